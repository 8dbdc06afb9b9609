package com.norvarel.open.biz.login.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.RegexUtil;
import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.activity.GraphVerifyDialog;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import com.norvarel.open.biz.login.ui.util.ReportUtil;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

/**
 * 手机验证码登录: the number, an SMS code asked for through the image captcha dialog (again after
 * 60 s at the earliest), then sign-in.
 */
public class PhoneLoginViewHolder extends V2BaseLoginViewHolder {

    private static final long SMS_INTERVAL_MS = 60_000;

    public ClearEditText edtLoginPhone;
    private final ClearEditText edtSmsCode;
    private final TextView tvGetSmsCode;
    private final Button btnConfirm;
    private int smsId;
    private CountDownTimer smsTimer;

    public PhoneLoginViewHolder(Context context, View view, OnLoginClickListener listener, boolean isNewPerson) {
        // Set before CreateViewHolder, which picks the protocol icon bounds by page.
        page = "/login/phone";
        super.CreateViewHolder(context, view, listener, isNewPerson);
        edtLoginPhone = view.findViewById(R.id.edt_login_phone);
        edtSmsCode = view.findViewById(R.id.edt_sms_code);
        tvGetSmsCode = view.findViewById(R.id.tv_get_sms_code);
        btnConfirm = view.findViewById(R.id.btn_confirm);
    }

    @Override
    public void init() {
        super.init();
        HolderUtil.setProtocol(tvProtocol, "tel_login");
        HolderUtil.usePhoneType(edtLoginPhone);
        HolderUtil.changeTextSize(edtLoginPhone, 16, 20);
        if (btnBackground != 0) {
            btnConfirm.setBackgroundResource(btnBackground);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirm();
            }
        };
        edtLoginPhone.addTextChangedListener(watcher);
        edtSmsCode.addTextChangedListener(watcher);
        updateConfirm();
        tvGetSmsCode.setOnClickListener(this::getSmsCode);
        btnConfirm.setOnClickListener(this::login);
    }

    @Override
    public void selected() {
        super.selected();
        HolderUtil.autoEditPhoneNumber(context, edtLoginPhone, true);
    }

    @Override
    public void release() {
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        super.release();
    }

    private String phone() {
        return edtLoginPhone.getText().toString().replace(" ", "");
    }

    private void updateConfirm() {
        btnConfirm.setEnabled(phone().length() == 11 && edtSmsCode.length() > 0 && smsId != 0);
    }

    private void getSmsCode(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        ReportUtil.report(page, "get_sms_code_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        if (!checkProtocol()) {
            showProtocolToast();
            return;
        }
        String phone = phone();
        if (!RegexUtil.isMobileNO(phone)) {
            LoginUiUtils.showToast(context, "请输入正确的手机号");
            return;
        }
        new GraphVerifyDialog((Activity) context, phone, LoginKit.USE_WAY_LOGIN, id -> {
            smsId = id;
            startSmsTimer();
            updateConfirm();
            edtSmsCode.requestFocus();
        }).show();
    }

    private void startSmsTimer() {
        tvGetSmsCode.setEnabled(false);
        smsTimer = new CountDownTimer(SMS_INTERVAL_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetSmsCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                tvGetSmsCode.setEnabled(true);
                tvGetSmsCode.setText("获取验证码");
            }
        }.start();
    }

    private void login(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        ReportUtil.report(page, "login_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        if (!checkProtocol()) {
            showProtocolToast();
            return;
        }
        String phone = phone();
        String code = edtSmsCode.getText().toString().trim();
        if (!RegexUtil.isMobileNO(phone) || TextUtils.isEmpty(code)) {
            return;
        }
        HolderUtil.savePhoneNumber(context, phone);
        if (onLoginClickListener != null) {
            onLoginClickListener.onLoginInPhone(phone, code, smsId);
        }
    }
}
