/*
 * Wires GraphVerifyDialog's @BindView fields and @OnClick methods to the views in its layout. The
 * constructor looks up each required view by id, stores it in the dialog's field and attaches
 * debounced click listeners. The close icon calls onViewClicked, while the captcha image and the
 * refresh frame both call getImageCode. unbind reverses this by nulling the fields and detaching
 * the three listeners, and it may run only once.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.roundPwdView.RoundPwdView;

public class GraphVerifyDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private GraphVerifyDialog target;

    /**
     * Kept so unbind can detach the click listeners after the dialog's fields are nulled.
     */
    private View viewIvVerifyClose;
    private View viewIvCode;
    private View viewRlRefresh;

    @UiThread
    public GraphVerifyDialog_ViewBinding(GraphVerifyDialog target) {
        // Binds against the dialog's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GraphVerifyDialog_ViewBinding(final GraphVerifyDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the text names the field
        // and method for that error message.
        view = Utils.findRequiredView(source, R.id.iv_verify_close, "field 'ivVerifyClose' and method 'onViewClicked'");
        target.ivVerifyClose = Utils.castView(view, R.id.iv_verify_close, "field 'ivVerifyClose'", ImageView.class);
        viewIvVerifyClose = view;
        // The debouncing listener ignores rapid repeat taps, so a quick double tap on the close
        // icon does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.rlViewContainer = Utils.findRequiredViewAsType(source, R.id.rl_view_container, "field 'rlViewContainer'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Both the image and the refresh frame route to getImageCode, so tapping either one
        // reloads the captcha.
        view = Utils.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'getImageCode'");
        target.ivCode = Utils.castView(view, R.id.iv_code, "field 'ivCode'", ImageView.class);
        viewIvCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getImageCode();
            }
        });
        target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_refresh, "field 'rlRefresh' and method 'getImageCode'");
        target.rlRefresh = Utils.castView(view, R.id.rl_refresh, "field 'rlRefresh'", FrameLayout.class);
        viewRlRefresh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getImageCode();
            }
        });
        target.llGraphVerification = Utils.findRequiredViewAsType(source, R.id.ll_graph_verification, "field 'llGraphVerification'", LinearLayout.class);
        target.rpvNormal = Utils.findRequiredViewAsType(source, R.id.rpv_normal, "field 'rpvNormal'", RoundPwdView.class);
        target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
        target.svRoot = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'svRoot'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GraphVerifyDialog target = this.target;
        // A second call throws instead of silently doing nothing, because the target is cleared on
        // the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivVerifyClose = null;
        target.rlViewContainer = null;
        target.tvTitle = null;
        target.ivCode = null;
        target.ivRefresh = null;
        target.rlRefresh = null;
        target.llGraphVerification = null;
        target.rpvNormal = null;
        target.tvPrompt = null;
        target.svRoot = null;

        // Listeners are removed through the stored views, not the target's fields, which were just
        // nulled.
        viewIvVerifyClose.setOnClickListener(null);
        viewIvVerifyClose = null;
        viewIvCode.setOnClickListener(null);
        viewIvCode = null;
        viewRlRefresh.setOnClickListener(null);
        viewRlRefresh = null;
    }
}
