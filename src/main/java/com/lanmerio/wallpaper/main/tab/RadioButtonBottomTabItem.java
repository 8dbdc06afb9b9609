/*
 * Implements a bottom tab as a RadioButton built in code, with bold 12sp centred text, a colour
 * selector and an icon above the text. Checked state syncs both ways. A click on the button calls
 * setChecked, and setChecked pushes the state back into the button through onCheckChanged. The
 * unchanged-value check in setChecked ends this loop.
 */
package com.lanmerio.wallpaper.main.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.RadioButton;

import com.blankj.utilcode.util.SizeUtils;
import com.lanmerio.wallpaper.R;

public class RadioButtonBottomTabItem extends BottomTabItem {

    private final RadioButton radioButton;

    public RadioButtonBottomTabItem(Context context, String text, @Nullable Drawable drawable) {
        super(context, text, drawable);

        radioButton = new RadioButton(context);
        radioButton.setText(text);
        radioButton.setTextSize(12);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTypeface(Typeface.DEFAULT_BOLD);
        // isChecked is still false here, because the base constructor does not set it.
        radioButton.setChecked(isChecked());

        if (drawable != null) {
            drawable.setBounds(0, 0, SizeUtils.dp2px(30), SizeUtils.dp2px(30));
        }
        radioButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // The negative padding pulls the label 3dp up toward the icon.
        radioButton.setCompoundDrawablePadding(-SizeUtils.dp2px(3));

        radioButton.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_main_tab));
        // With no radio circle and no background, only the icon and text remain, and 6dp of bottom
        // padding is added.
        radioButton.setButtonDrawable(null);
        radioButton.setBackground(null);
        radioButton.setPadding(0, 0, 0, SizeUtils.dp2px(6));
        // A user check goes through setChecked so listeners hear it; the onCheckChanged call that
        // follows sets the same value again, which CompoundButton ignores.
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> setChecked(isChecked));
    }

    public RadioButtonBottomTabItem(Context context, @StringRes int stringRes, @DrawableRes int drawableRes) {
        // Resolves the string and drawable from resources and delegates; a null drawable leaves
        // the button without an icon.
        this(context, context.getResources().getString(stringRes), ContextCompat.getDrawable(context, drawableRes));
    }

    @Override
    protected void onCheckChanged() {
        radioButton.setChecked(isChecked());
    }

    @Override
    public RadioButton getView() {
        return radioButton;
    }
}
