/*
 * Icon button for the top bar. init inflates fu_inc_top_icon into the view, and setIconId later
 * binds the image together with a click listener. That listener calls the stored UICallback with a
 * null argument.
 */
package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.framework.ui.R;
import com.norvarel.framework.ui.common.UICallback;

public class IconView extends TopBaseView {
    private ImageView ivIcon;
    private String text;
    private View rootView;
    private int iconId;
    private UICallback callback;

    public IconView(Context context) {
        super(context);
        init(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.fu_inc_top_icon, this);
    }

    /**
     * The callback can be set before or after the icon, because the listener reads the callback
     * field at click time.
     */
    public void set(UICallback callback, int iconId) {
        setCallback(callback);
        setIconId(iconId);
    }

    public void setCallback(UICallback callback) {
        this.callback = callback;
    }

    public void setIconId(int iconId) {
        // An id of 0 is ignored, which leaves any earlier icon and listener in place, or leaves
        // the image view unbound if none was set.
        if (iconId == 0) return;
        this.iconId = iconId;
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_web_top_icon);
        ivIcon.setImageResource(iconId);
        // A fresh listener is attached on each call with a non-zero id; while callback is null,
        // clicks do nothing.
        ivIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.action(null);
            }
        });
    }
}
