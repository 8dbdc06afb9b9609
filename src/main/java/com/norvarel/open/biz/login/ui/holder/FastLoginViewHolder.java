/*
 * Drives the one-tap fast login page, using the phone number supplied by FastLoginService. init
 * shows that number masked, with a typeface span on the visible digits, then applies provider
 * customization and the carrier protocol text. The login button goes through a double-click guard,
 * reporting and the protocol check before calling onLoginClickListener.onFastLogin. The
 * other-login button asks the listener to switch login method.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.open.biz.login.fastlogin.FastLoginService;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import com.norvarel.open.biz.login.ui.util.ReportUtil;
import com.norvarel.open.biz.login.ui.widget.click.ViewClickEffectListener;
import com.norvarel.qukan.utils.FontsUtil;

/**
 * 快速登录页面
 * 目前快速登录只有中国移动的
 */

public class FastLoginViewHolder extends V2BaseLoginViewHolder {

    @BindView(R.id.fast_login_title)
    TextView fastLoginTitle;
    @BindView(R.id.fast_login_img)
    ImageView fastLoginImg;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.img_app_icon)
    ImageView imgAppIcon;
    @BindView(R.id.tv_cmcc_login)
    Button tvCmccLogin;
    @BindView(R.id.tv_other_login)
    Button tvOtherLogin;

    /**
     * 快速登录页面
     */
    public FastLoginViewHolder(Context context, View view, OnLoginClickListener listener, boolean isCache) {
        // The page path is set before CreateViewHolder so it is ready for creation and for the
        // reports.
        page = "/login/fast";
        super.CreateViewHolder(context, view, listener, isCache);
    }

    @Override
    public void init() {
        super.init();
        tvOtherLogin.setOnTouchListener(new ViewClickEffectListener());
        customUI();
        String phone = FastLoginService.get().getSecurityphone();
        // Only an 11-character number is masked; otherwise tvPhone keeps its layout text. For
        // example, "13812345678" becomes "138 **** 5678" (13 characters). Spans 0–3 cover "138"
        // and 9–13 cover "5678".
        if (phone != null && phone.length() == 11)
        {
            //设置显示的押码手机号
            phone = phone.substring(0, 3).concat(" **** ").concat(phone.substring(7));
            SpannableStringBuilder builder = new SpannableStringBuilder(phone);
            builder.setSpan(
                    FontsUtil.getInstance(context).getCharTypefaceSpan(),
                    0,
                    3,
                    (Spannable.SPAN_INCLUSIVE_EXCLUSIVE));
            builder.setSpan(
                    FontsUtil.getInstance(context).getCharTypefaceSpan(),
                    9,
                    builder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvPhone.setText(builder);
        }
        HolderUtil.setCmccProtocol(tvProtocol, "fast_login");
    }

    /**
     * 需要在此处处理一下自定义ui事件
     */
    private void customUI() {
        // Provider values of 0, null or empty mean no customization, and the layout default stays.
        int logoRes = LoginUiUtils.getProvider().getAppLogo();
        //判断是否设置了设置图标,如果没有则用默认图标
        logoRes = logoRes == 0 ? R.mipmap.icon_login_logo : logoRes;
        imgAppIcon.setImageResource(logoRes);
        String content = LoginUiUtils.getProvider().getFastLoginTitle();
        if (content != null && !content.equals("")) {
            HolderUtil.setHtml(fastLoginTitle, content);
            fastLoginTitle.setVisibility(View.VISIBLE);
        }
        int inflateResId = LoginUiUtils.getProvider().getFastLoginDrawable();
        if (inflateResId != 0) {
            fastLoginImg.setImageResource(inflateResId);
            fastLoginImg.setVisibility(View.VISIBLE);
        }
        //设置登录按钮样式
        if (btnBackground != 0) {
            tvCmccLogin.setBackgroundResource(btnBackground);
        }
        // This runs last, so a background or new-person mode hides the icon, title and image even
        // when the provider set them above.
        if (hasBackGround || isNewPerson) {
            imgAppIcon.setVisibility(View.GONE);
            fastLoginTitle.setVisibility(View.GONE);
            fastLoginImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void selected() {
        super.selected();
        // Null-checked because the bound button is null once bindings are cleared.
        if (null != tvCmccLogin) {
            KeyboardUtil.closeSoftKeyboard(tvCmccLogin);
        }
    }

    @OnClick(R.id.tv_cmcc_login)
    public void loginByCmcc(View view) {
        // Here the guard runs before reporting, so an ignored double tap is not reported.
        if (ClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        ReportUtil.report(page, "login_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        if (!checkProtocol()) {
            showProtocolToast();
            return;
        }
        if (onLoginClickListener != null) {
            onLoginClickListener.onFastLogin();
        }
    }

    @OnClick(R.id.tv_other_login)
    public void toOtherLogin() {
        ReportUtil.report(page, "to_other_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        // Switching login method needs neither the protocol check nor a double-click guard.
        if (onLoginClickListener != null) {
            onLoginClickListener.onChangeLoginWay(0);
        }
    }
}
