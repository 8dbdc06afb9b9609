package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.ui.R;

/**
 * Middle part of the top bar: a title and an optional subtitle (tv_subtitle, hidden until set).
 */
public abstract class TopCenterView extends LinearLayout {

    public TopCenterView(Context context) {
        super(context);
    }

    public TopCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setTitle(int title);

    public abstract void setTitle(String title);

    public abstract TextView getTextView();

    public void setSubTitle(int subTitle) {
        setSubTitle(getResources().getString(subTitle));
    }

    public void setSubTitle(String subTitle) {
        TextView subTitleView = findViewById(R.id.tv_subtitle);
        if (subTitleView != null) {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(VISIBLE);
        }
    }
}
