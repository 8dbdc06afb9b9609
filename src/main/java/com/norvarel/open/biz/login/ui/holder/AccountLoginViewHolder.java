/*
 * Drives the password login page, with a phone field and a password field whose views are bound by
 * AccountLoginViewHolder_ViewBinding. Every text change in either field re-checks whether the
 * confirm button may be enabled. A confirm click goes through reporting, a double-click guard, the
 * protocol check and a phone regex check. It then saves the number and passes phone and password
 * to onLoginClickListener.onLoginInAccount. Focus changes recolour the underline views and report
 * input, and the show-password label toggles password masking while keeping the selection.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.RegexUtil;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.activity.JFFindPwdActivity;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.ReportUtil;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * 密码登录
 */

public class AccountLoginViewHolder extends V2BaseLoginViewHolder {

    /**
     * Bound view fields are filled by the binding constructor and set back to null by its unbind.
     */
    @BindView(R.id.edt_login_phone)
    ClearEditText edtLoginPhone;
    @BindView(R.id.edt_login_pwd)
    ClearEditText edtLoginPwd;
    @BindView(R.id.tv_to_phone_login)
    TextView tvToPhoneLogin;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_show_pwd)
    TextView tvShowPwd;
    @BindView(R.id.login_title)
    TextView loginTitle;
    @BindView(R.id.view_line_1)
    View viewLine1;
    @BindView(R.id.view_line_2)
    View viewLine2;

    /**
     * Nothing in this class sets this to true, so init always starts with the confirm button
     * disabled.
     */
    private boolean isEnabled = false;

    public AccountLoginViewHolder(Context context, View view, OnLoginClickListener listener, boolean isCache) {
        // The page path is set before CreateViewHolder, so it is in place for anything run during
        // creation and for every report call below.
        page = "/login/account";
        super.CreateViewHolder(context, view, listener, isCache);
    }

    @Override
    public void init() {
        super.init();
        // customUI runs after super.init, because it reads customization values such as
        // btnBackground and editCursor.
        customUI();
        HolderUtil.setProtocol(tvProtocol, "account_login");
        HolderUtil.changeTextSize(edtLoginPhone, 16, 20);
        HolderUtil.changeTextSize(edtLoginPwd, 16, 20);
        HolderUtil.usePhoneType(edtLoginPhone);
        edtLoginPhone.setTypeface(Typeface.createFromAsset(App.get().getAssets(), "fonts/qtt_num_typeface.ttf"));
        btnConfirm.setEnabled(isEnabled);
    }

    @OnTextChanged(value = {R.id.edt_login_pwd, R.id.edt_login_phone}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        setEnabled();
    }

    private void customUI() {
        // A value of 0 for a resource customization means none was given, so the layout default is
        // kept.
        if (btnBackground != 0) {
            btnConfirm.setBackgroundResource(btnBackground);
        }
        if (editCursor != 0) {
            try {
                // The cursor drawable is set through the private TextView field
                // mCursorDrawableRes. If that field cannot be found or set, the exception is
                // swallowed and the default cursor stays.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(edtLoginPhone, editCursor);
                f.set(edtLoginPwd, editCursor);
            } catch (Exception ignored) {

            }
        }
        if (hasBackGround) {
            loginTitle.setVisibility(View.GONE);
        }
        if (accountLoginText != 0) {
            btnConfirm.setText(accountLoginText);
        }
    }

    private void setEnabled() {
        // While the page is not shown, the button state is left untouched.
        if (!isShow) {
            return;
        }
        //防止粘贴时包含空格
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        String password = edtLoginPwd.getText().toString();
        // Only lengths are checked here. For example, "138 0013 8000" becomes "13800138000" (11
        // characters), and with password "abc123" (6 characters) the button is enabled. A
        // 5-character password disables it.
        if (phone.length() != 11 || password.length() < 6) {
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setEnabled(true);
        }
    }

    @Override
    public void selected() {
        super.selected();
        //帐号、密码登录增加联想功能
        int selectNum = PreferenceUtil.getInt(context, "key_select_num");
        // A stored count above 1 turns on phone-number suggestions. At 1 or below, focus is
        // cleared from the phone field instead.
        HolderUtil.autoEditPhoneNumber(context, edtLoginPhone, selectNum > 1);
        if (selectNum <= 1) {
            edtLoginPhone.clearFocus();
        }
    }

    @OnClick(R.id.btn_confirm)
    public void loginByAccount(View view) {
        // The report is sent before the double-click guard, so taps that are later ignored are
        // still counted.
        ReportUtil.report(page, "login_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        if (ClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        if (!checkProtocol()) {
            showProtocolToast();
            return;
        }
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        // A number that fails the regex ends the click silently, even when the button was enabled
        // by length alone.
        if (!RegexUtil.isMobileNO(phone)) {
            return;
        }
        String password = edtLoginPwd.getText().toString();
        // The number is saved even when no listener is set.
        HolderUtil.savePhoneNumber(context, phone);
        if (onLoginClickListener != null) {
            onLoginClickListener.onLoginInAccount(phone, password);
        }
    }

    @OnFocusChange({R.id.edt_login_phone, R.id.edt_login_pwd})
    public void focusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edt_login_pwd) {
            // Forwards focus to the field's own onFocusChange, because the binding's focus
            // listener occupies the view's single listener slot. The password field is reported
            // when it loses focus, and the phone field when it gains focus.
            edtLoginPwd.onFocusChange(v, hasFocus);
            if (hasFocus) {
                viewLine2.setBackgroundColor(context.getResources().getColor(highLightColor));
            } else {
                ReportUtil.inputReport(page, "pwd", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
                viewLine2.setBackgroundColor(context.getResources().getColor(R.color.login_line_color));
            }
        } else if(v.getId() == R.id.edt_login_phone) {
            edtLoginPhone.onFocusChange(v, hasFocus);
            if(hasFocus){
                ReportUtil.inputReport(page, "phone", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
                viewLine1.setBackgroundColor(context.getResources().getColor(highLightColor));
            } else{
                viewLine1.setBackgroundColor(context.getResources().getColor(R.color.login_line_color));
            }
        }
    }

    @OnClick(R.id.tv_to_phone_login)
    public void toPhoneLogin() {
        ReportUtil.report(page, "to_phone_login", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        if (onLoginClickListener != null) {
            // Uses the same switch code, 0, as the other-login button on the fast login page.
            onLoginClickListener.onChangeLoginWay(0);
        }
    }

    @OnClick(R.id.find_pwd)
    public void toFindPwd() {
        ReportUtil.report(page, "find_pwd_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        // An invalid number becomes an empty string, so only a valid number is passed,
        // URL-encoded, to the find-password page.
        phone = RegexUtil.isMobileNO(phone) ? phone : "";
        JFFindPwdActivity.start(context, URLEncoder.encode(phone));
    }

    @OnClick(R.id.tv_show_pwd)
    public void trigger() {
        ReportUtil.report(page, "show_pwd_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        // The selection is captured first because changing the transformation method can move the
        // cursor.
        int startSelection = edtLoginPwd.getSelectionStart();
        int endSelection = edtLoginPwd.getSelectionEnd();
        // The label text itself records the state: while it reads "显示密码", the password is masked.
        // Either way, text size is 14sp when the field is empty and 18sp otherwise.
        if ("显示密码".equals(tvShowPwd.getText().toString())) {
            edtLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            tvShowPwd.setText("隐藏密码");
        } else {
            edtLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            tvShowPwd.setText("显示密码");
        }
        CharSequence text = edtLoginPwd.getText();
        if (text != null && text.length() > 0) {
            // The selection is restored only when the field has text and both saved indices are
            // non-negative.
            if (startSelection >= 0 && endSelection >= 0) {
                edtLoginPwd.setSelection(startSelection, endSelection);
            }
        }
        if (!edtLoginPwd.hasFocusable()) {
            edtLoginPwd.requestFocus();
        }
    }
}
