/*
 * Builds the WeChat login page on top of the base holder. The constructor names the page and binds
 * through the base CreateViewHolder, then, for new users, loads a guide animation and loops it.
 * The main button starts WeChat login once the agreement is ticked, and the other button asks the
 * listener to switch the login way. init runs the base setup, then styles the button and sets the
 * agreement text.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.ReportUtil;
import com.norvarel.open.biz.login.ui.widget.click.ViewClickEffectListener;

/**
 * v2版本的微信登录
 */
public class WechatLoginViewHolder extends V2BaseLoginViewHolder {

    @BindView(R2.id.tv_other_login)
    Button tvOtherLogin;
    @BindView(R2.id.tv_wechat_login)
    Button tvWechatLogin;


    public WechatLoginViewHolder(Context context,View view, OnLoginClickListener onLoginClickListener, boolean isNewPerson){
        // Set before CreateViewHolder, so the icon bounds and every report use this path.
        page = "/login/wechat";
        super.CreateViewHolder(context,view, onLoginClickListener, isNewPerson);

        if (this.isNewPerson){
            LottieAnimationView lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.lav);
            lottieAnimationView.setVisibility(View.VISIBLE);
            // The composition is loaded by URL and applied only in the result listener, where it
            // is set to restart and repeat indefinitely.
            LottieCompositionFactory.fromUrl(App.get(),"https://cdn.example/lottie/login_guide.json").addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition result) {
                    lottieAnimationView.setComposition(result);
                    lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
                    lottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
                    lottieAnimationView.setVisibility(View.VISIBLE);

                    lottieAnimationView.playAnimation();
                }
            });
        }
    }

    @Override
    public void init(){
        super.init();

        // tvOtherLogin is a required binding, so unlike the optional base views it has no null
        // check.
        tvOtherLogin.setOnTouchListener(new ViewClickEffectListener());
        customUI();

        HolderUtil.setProtocol(tvProtocol, "wechat_login");
    }

    private void customUI() {
        // A zero from the provider leaves the layout's own button background in place.
        if (btnBackground != 0){
            tvWechatLogin.setBackgroundResource(btnBackground);
        }
    }

    @Override
    public void selected() {
        super.selected();
        if (tvWechatLogin != null){
            KeyboardUtil.closeSoftKeyboard(tvWechatLogin);
        }
    }

    @OnClick(R2.id.tv_wechat_login)
    public void loginByWechat(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        ReportUtil.report(page,"login_click",JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        if (!checkProtocol()) {
            showProtocolToast();
            return;
        }
        if (onLoginClickListener != null) {
            onLoginClickListener.onWechatLogin();
        }
    }


    @OnClick(R2.id.tv_other_login)
    public void toOtherLogin() {
        // Reports first, then requests way 2 when LoginKit says fast login should be shown and way
        // 0 otherwise; nothing switches if no listener was given.
        ReportUtil.report(page, "to_other_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        if(onLoginClickListener != null) {
            if (LoginKit.get().shouldWeShowFastLogin()) {
                onLoginClickListener.onChangeLoginWay(2);
            } else {
                onLoginClickListener.onChangeLoginWay(0);
            }
        }
    }
}
