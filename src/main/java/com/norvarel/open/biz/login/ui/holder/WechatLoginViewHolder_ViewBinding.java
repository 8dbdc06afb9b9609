/*
 * Binds the two required buttons of WechatLoginViewHolder after the base binding has filled the
 * shared optional views. Their clicks go through debouncing listeners to loginByWechat and
 * toOtherLogin. unbind clears these two views and listeners, then hands over to the base unbind.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;

public class WechatLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
  private WechatLoginViewHolder target;

  private View tvWechatLoginView;

  private View tvOtherLoginView;

  @UiThread
  public WechatLoginViewHolder_ViewBinding(final WechatLoginViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the view, and its message names the field and
    // method. The listeners are therefore attached without a null check.
    view = Utils.findRequiredView(source, R.id.tv_wechat_login, "field 'tvWechatLogin' and method 'loginByWechat'");
    target.tvWechatLogin = Utils.castView(view, R.id.tv_wechat_login, "field 'tvWechatLogin'", Button.class);
    tvWechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByWechat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_other_login, "field 'tvOtherLogin' and method 'toOtherLogin'");
    target.tvOtherLogin = Utils.castView(view, R.id.tv_other_login, "field 'tvOtherLogin'", Button.class);
    tvOtherLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toOtherLogin();
      }
    });
  }

  @Override
  public void unbind() {
    WechatLoginViewHolder target = this.target;
    // A repeated unbind throws here, before the base unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWechatLogin = null;
    target.tvOtherLogin = null;

    tvWechatLoginView.setOnClickListener(null);
    tvWechatLoginView = null;
    tvOtherLoginView.setOnClickListener(null);
    tvOtherLoginView = null;

    // Called last, so the shared base fields are cleared after this class's own.
    super.unbind();
  }
}
