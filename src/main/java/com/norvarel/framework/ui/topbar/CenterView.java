/*
 * Center slot of the top bar: it inflates fu_inc_top_center into itself and routes title text to
 * the TextView found there.
 */
package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvarel.framework.ui.R;

public class CenterView extends TopCenterView {
    private TopCenterView topCenterView;
    private TextView titleView;

    public CenterView(Context context) {
        super(context);
        init(context);
    }

    public CenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        // Inflating with this view as root attaches the layout and returns that root, so
        // topCenterView is this view itself.
        topCenterView = (TopCenterView) inflate(context, R.layout.fu_inc_top_center, this);
        titleView = topCenterView.findViewById(R.id.tv_top_center);
    }

    @Override
    public void setTitle(int title) {
        setTitle(getResources().getString(title));
    }

    @Override
    public void setTitle(String title) {
        // titleView is null when the inflated layout has no tv_top_center, and in that case the
        // title is dropped.
        if (titleView != null)
            titleView.setText(title);
    }

    @Override
    public TextView getTextView() {
        return titleView;
    }
}
