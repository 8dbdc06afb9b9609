package com.norvarel.framework.ui.topbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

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
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
