package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.RegexUtil;
import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码: the phone number, an SMS code asked for through the image captcha dialog, and the new
 * password (6 characters at least).
 */
public class JFFindPwdActivity extends LoginBaseActivity {

    private static final String EXTRA_PHONE = "phone";

    private EditText edtPhone;
    private EditText edtCode;
    private EditText edtPwd;
    private int smsId;

    /**
     * @param phone URL-encoded number to start with, or ""
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, JFFindPwdActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutView() {
        // The form is built in initWidgets.
        return 0;
    }

    @Override
    public void initWidgets() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("找回密码");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(title);

        edtPhone = new EditText(this);
        edtPhone.setHint("请输入手机号");
        HolderUtil.usePhoneType(edtPhone);
        String phone = getIntent().getStringExtra(EXTRA_PHONE);
        if (!TextUtils.isEmpty(phone)) {
            edtPhone.setText(URLDecoder.decode(phone));
        }
        root.addView(edtPhone);

        LinearLayout codeRow = new LinearLayout(this);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        edtCode = new EditText(this);
        edtCode.setHint("请输入验证码");
        edtCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeRow.addView(edtCode, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView getCode = new TextView(this);
        getCode.setText("获取验证码");
        getCode.setOnClickListener(this::getSmsCode);
        codeRow.addView(getCode);
        root.addView(codeRow);

        edtPwd = new EditText(this);
        edtPwd.setHint("请设置新密码");
        edtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(edtPwd);

        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> resetPassword());
        root.addView(confirm);

        setContentView(root);
    }

    private String phone() {
        return edtPhone.getText().toString().replace(" ", "");
    }

    private void getSmsCode(View view) {
        String phone = phone();
        if (!RegexUtil.isMobileNO(phone)) {
            LoginUiUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        new GraphVerifyDialog(this, phone, LoginKit.USE_WAY_FIND_PWD, id -> {
            smsId = id;
            edtCode.requestFocus();
        }).show();
    }

    private void resetPassword() {
        String phone = phone();
        String code = edtCode.getText().toString().trim();
        String password = edtPwd.getText().toString();
        if (!RegexUtil.isMobileNO(phone)) {
            LoginUiUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        if (smsId == 0 || TextUtils.isEmpty(code)) {
            LoginUiUtils.showToast(this, "请输入验证码");
            return;
        }
        if (password.length() < 6) {
            LoginUiUtils.showToast(this, "密码至少6位");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("captcha", code);
        params.put("captcha_id", String.valueOf(smsId));
        params.put("password", password);
        LoginKit.get().resetPassword(this, params, new IRequestCallback<GeneralResponse<Object>>() {
            @Override
            public void onSuccess(GeneralResponse<Object> response) {
                LoginUiUtils.showToast(JFFindPwdActivity.this, "密码设置成功");
                finish();
            }

            @Override
            public void onFailed(Throwable throwable) {
                if (throwable instanceof LoginApiException) {
                    LoginUiUtils.showToast(JFFindPwdActivity.this, throwable);
                } else {
                    LoginUiUtils.showToast(JFFindPwdActivity.this, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
