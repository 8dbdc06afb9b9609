/*
 * Connects AccountLoginViewHolder to the views of its layout. Each required view is found by id,
 * cast into the holder's field, and given focus, text or click listeners that call back into
 * holder methods. Views that carry listeners are also kept here so unbind can detach them. The
 * superclass binds first in the constructor and is unbound last, and unbind may run only once.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

public class AccountLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
  /**
   * Holds the holder until unbind; null means the bindings were already cleared.
   */
  private AccountLoginViewHolder target;

  /**
   * Listener-bearing views are stored separately from the holder's fields, so listeners can still
   * be removed after those fields are nulled.
   */
  private View edtLoginPhoneView;
  private TextWatcher edtLoginPhoneTextWatcher;
  private View edtLoginPwdView;
  private TextWatcher edtLoginPwdTextWatcher;
  private View tvToPhoneLoginView;
  private View btnConfirmView;
  private View tvShowPwdView;
  private View findPwdView;

  @UiThread
  public AccountLoginViewHolder_ViewBinding(final AccountLoginViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with a message built from this description when the id is missing.
    // castView then checks the view is a ClearEditText.
    view = Utils.findRequiredView(source, R.id.edt_login_phone, "field 'edtLoginPhone', method 'focusChange', and method 'afterTextChanged'");
    target.edtLoginPhone = Utils.castView(view, R.id.edt_login_phone, "field 'edtLoginPhone'", ClearEditText.class);
    edtLoginPhoneView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    // Only afterTextChanged forwards, and both edit fields call the same holder method.
    edtLoginPhoneTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(edtLoginPhoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.edt_login_pwd, "field 'edtLoginPwd', method 'focusChange', and method 'afterTextChanged'");
    target.edtLoginPwd = Utils.castView(view, R.id.edt_login_pwd, "field 'edtLoginPwd'", ClearEditText.class);
    edtLoginPwdView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    edtLoginPwdTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(edtLoginPwdTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_to_phone_login, "field 'tvToPhoneLogin' and method 'toPhoneLogin'");
    target.tvToPhoneLogin = Utils.castView(view, R.id.tv_to_phone_login, "field 'tvToPhoneLogin'", TextView.class);
    tvToPhoneLoginView = view;
    // A DebouncingOnClickListener filters repeated clicks before doClick reaches the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPhoneLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'loginByAccount'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed so the holder can use its id for its own double-click check.
        target.loginByAccount(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'trigger'");
    target.tvShowPwd = Utils.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
    tvShowPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trigger();
      }
    });
    // These views carry no listeners, so they are not kept for unbind.
    target.loginTitle = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'loginTitle'", TextView.class);
    target.viewLine1 = Utils.findRequiredView(source, R.id.view_line_1, "field 'viewLine1'");
    target.viewLine2 = Utils.findRequiredView(source, R.id.view_line_2, "field 'viewLine2'");
    // find_pwd has no field in the holder; its view is kept only to detach the click listener.
    view = Utils.findRequiredView(source, R.id.find_pwd, "method 'toFindPwd'");
    findPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFindPwd();
      }
    });
  }

  @Override
  public void unbind() {
    AccountLoginViewHolder target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtLoginPhone = null;
    target.edtLoginPwd = null;
    target.tvToPhoneLogin = null;
    target.btnConfirm = null;
    target.tvShowPwd = null;
    target.loginTitle = null;
    target.viewLine1 = null;
    target.viewLine2 = null;

    // Text watchers are removed by identity, so the stored instance must be the same one that was
    // added.
    edtLoginPhoneView.setOnFocusChangeListener(null);
    ((TextView) edtLoginPhoneView).removeTextChangedListener(edtLoginPhoneTextWatcher);
    edtLoginPhoneTextWatcher = null;
    edtLoginPhoneView = null;
    edtLoginPwdView.setOnFocusChangeListener(null);
    ((TextView) edtLoginPwdView).removeTextChangedListener(edtLoginPwdTextWatcher);
    edtLoginPwdTextWatcher = null;
    edtLoginPwdView = null;
    tvToPhoneLoginView.setOnClickListener(null);
    tvToPhoneLoginView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    tvShowPwdView.setOnClickListener(null);
    tvShowPwdView = null;
    findPwdView.setOnClickListener(null);
    findPwdView = null;

    // The superclass is unbound last, mirroring the constructor where it binds first.
    super.unbind();
  }
}
