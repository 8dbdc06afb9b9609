package com.norvarel.framework.ui.topbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norvarel.framework.util.ContextUtil;

/**
 * Base of the top bar's item views.
 */
public class TopBaseView extends LinearLayout implements TopLeftView {

    public TopBaseView(Context context) {
        super(context);
    }

    public TopBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Finishes the activity this view lives in, if any.
     */
    @Override
    public void finish() {
        Activity activity = ContextUtil.getActivity(this);
        if (activity != null) {
            activity.finish();
        }
    }
}
