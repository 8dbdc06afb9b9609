package com.norvarel.open.biz.login.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;

/**
 * Shared set-up of the login pages' fields and protocol line.
 */
public class HolderUtil {

    private static final String KEY_LOGIN_PHONE = "key_login_phone";

    /**
     * "我已阅读并同意《用户协议》和《隐私政策》", each title opening its clause. A null view is
     * skipped (the protocol line is optional in the layouts).
     */
    public static void setProtocol(TextView tvProtocol, String loginWay) {
        if (tvProtocol == null) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder("我已阅读并同意");
        appendClause(text, tvProtocol, loginWay, 1, "用户协议");
        text.append("和");
        appendClause(text, tvProtocol, loginWay, 2, "隐私政策");
        showProtocol(tvProtocol, text);
    }

    /**
     * The protocol line of carrier one-click sign-in, which adds the carrier's terms.
     */
    public static void setCmccProtocol(TextView tvProtocol, String loginWay) {
        if (tvProtocol == null) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder("我已阅读并同意");
        appendClause(text, tvProtocol, loginWay, 3, "中国移动认证服务条款");
        text.append("、");
        appendClause(text, tvProtocol, loginWay, 1, "用户协议");
        text.append("和");
        appendClause(text, tvProtocol, loginWay, 2, "隐私政策");
        showProtocol(tvProtocol, text);
    }

    private static void appendClause(SpannableStringBuilder text, TextView tvProtocol, String loginWay, int type, String title) {
        final Context context = tvProtocol.getContext();
        int colorRes = LoginUiUtils.getProvider().getHighLightTextColor();
        final int color = context.getResources().getColor(colorRes != 0 ? colorRes : R.color.login_light_color);
        int start = text.length();
        text.append("《").append(title).append("》");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ReportUtil.report(loginWay, "clause_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
                LoginUiUtils.getService().toClause(context, type, title);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void showProtocol(TextView tvProtocol, CharSequence text) {
        tvProtocol.setText(text);
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Hint shown at hintSize sp, typed text at textSize sp.
     */
    public static void changeTextSize(EditText editText, int hintSize, int textSize) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, editText.length() == 0 ? hintSize : textSize);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, s.length() == 0 ? hintSize : textSize);
            }
        });
    }

    /**
     * Phone keyboard, and the number grouped as "138 1234 5678" while typing (13 characters at
     * most; callers strip the spaces).
     */
    public static void usePhoneType(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        editText.addTextChangedListener(new TextWatcher() {
            private boolean formatting;
            private int deletedSpace = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                deletedSpace = (!formatting && count == 1 && after == 0 && s.charAt(start) == ' ') ? start : -1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                if (deletedSpace > 0) {
                    int at = deletedSpace;
                    deletedSpace = -1;
                    formatting = true;
                    s.delete(at - 1, at);
                    formatting = false;
                }
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    /**
     * Fills an empty phone field with the last number signed in with, when auto is true.
     */
    public static void autoEditPhoneNumber(Context context, EditText editText, boolean auto) {
        if (!auto || editText.length() > 0) {
            return;
        }
        String phone = PreferenceUtil.getString(context, KEY_LOGIN_PHONE, "");
        if (!TextUtils.isEmpty(phone)) {
            editText.setText(phone);
            editText.setSelection(editText.length());
        }
    }

    public static void savePhoneNumber(Context context, String phone) {
        PreferenceUtil.setParam(context, KEY_LOGIN_PHONE, phone);
    }

    public static void setHtml(TextView textView, String html) {
        textView.setText(Html.fromHtml(html));
    }
}
