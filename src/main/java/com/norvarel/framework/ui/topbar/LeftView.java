/*
 * Back button for the top bar: a click on the rl_top_back area goes to the listener stored by
 * setOnClickListener, or to the inherited finish() when none is stored.
 */
package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvarel.framework.ui.R;

public class LeftView extends TopBaseView {
    private ImageView iv_web_top_back;
    private RelativeLayout rl_top_back;
    private View rootView;
    private OnClickListener listener;

    public LeftView(Context context) {
        super(context);
        init(context);
    }

    public LeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.fu_inc_top_left, this);
        rl_top_back = (RelativeLayout) rootView.findViewById(R.id.rl_top_back);
        iv_web_top_back = (ImageView) rootView.findViewById(R.id.iv_web_top_back);

        // The listener receives rootView rather than the tapped child; rootView is this view,
        // because inflate with a root returns that root.
        rl_top_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(rootView);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Overridden to store the listener instead of registering it on this view, so only taps on the
     * back area reach it; passing null brings back the finish() behaviour.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
