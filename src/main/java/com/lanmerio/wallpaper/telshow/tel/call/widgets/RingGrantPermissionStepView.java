/*
 * Custom frame view that shows a permission-step tips card: a background image loaded from a
 * network address, a close icon and a container of numbered step badges. buildStepContainerView
 * rebuilds that container for a given step count and current step. setStepContainerVisible shows
 * or hides the container afterward. The root view and the close icon both get this view as their
 * click listener.
 */
package com.lanmerio.wallpaper.telshow.tel.call.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.widgets.FilletBtView;
import com.lanmerio.wallpaper.R;

/**
 *授权权限步骤
 */

public class RingGrantPermissionStepView extends FrameLayout implements View.OnClickListener {
    private NetworkImageView mBgImage;
    private ConstraintLayout mRootView;
    private ImageView mClose;
    private LinearLayout mStepContainer;

    public RingGrantPermissionStepView(@NonNull Context context) {
        this(context, null);
    }

    public RingGrantPermissionStepView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingGrantPermissionStepView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this FrameLayout, so
        // the findViewById calls that follow search those children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ring_view_grant_permission_step, this);
        mRootView = view.findViewById(R.id.root_view);
        mStepContainer = view.findViewById(R.id.ll_step_container);
        mBgImage = view.findViewById(R.id.iv_background);
        mClose = view.findViewById(R.id.iv_close);
        mRootView.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mStepContainer.setVisibility(VISIBLE);
        mBgImage.setImage("https://static-oss.example/png/bumblebee_ring_bg_permission_step_tips.png");
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setStepContainerVisible(boolean visible) {
        mStepContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * num 共多少步  index 当前第几步
     *
     * @param num
     * @param index
     */
    public void buildStepContainerView(int num, int index) {
        // The step count must be positive and index must lie in [0, num); otherwise the existing
        // badges stay untouched. For example num=3, index=3 returns here.
        if (mStepContainer == null || num <= 0 || index < 0 || index >= num) {
            return;
        }

        // Old badges are removed first, so calling this again replaces the row rather than
        // appending to it.
        mStepContainer.removeAllViews();
        int color = getContext().getResources().getColor(R.color.ring_blue_FF3575E2);
        for (int i = 0; i < num; i++) {
            FilletBtView filletBtView = new FilletBtView(getContext());
            filletBtView.setFillet(ScreenUtil.dip2px(22));
            // For num=3 and index=1 this gives badges "1", "2" and "3", where only "2" is filled
            // with the blue color and has white text. The others are white with blue text.
            if (i != index) {
                filletBtView.setBgColor(Color.WHITE, Color.WHITE);
                filletBtView.setTextColor(color);
            } else {
                filletBtView.setBgColor(color, color);
                filletBtView.setTextColor(Color.WHITE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(22), ScreenUtil.dip2px(22));
            // Only badges after the first get the 4dp left margin, so spacing appears between
            // badges and not before the first one.
            if (i != 0) {
                params.leftMargin = ScreenUtil.dip2px(4);
            } else {
                params.leftMargin = 0;
            }
            filletBtView.setTextSize(15);
            filletBtView.setGravity(Gravity.CENTER);
            filletBtView.setText((i + 1) + "");
            mStepContainer.addView(filletBtView, i, params);
        }
        // The container is shown even if setStepContainerVisible(false) was called earlier.
        mStepContainer.setVisibility(VISIBLE);
    }
}
