/*
 * Connects a V2BaseLoginViewHolder to the views under a root view. The constructor looks up eight
 * optional views, storing null for any the layout lacks, and hooks the WeChat alternative text to
 * the holder's LoginByWechat. unbind reverses this by clearing every field and that listener, and
 * it may run only once.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;

public class V2BaseLoginViewHolder_ViewBinding implements Unbinder {
  private V2BaseLoginViewHolder target;

  /**
   * Kept so that unbind can detach the click listener; it stays null when the layout has no such
   * view.
   */
  private View tvOtherWayWechatView;

  @UiThread
  public V2BaseLoginViewHolder_ViewBinding(final V2BaseLoginViewHolder target, View source) {
    this.target = target;

    View view;
    // findViewById with castView tolerates a missing view, so the listener is attached only when
    // the view exists. DebouncingOnClickListener filters rapid repeat clicks before LoginByWechat
    // runs.
    view = source.findViewById(R.id.tv_other_way_wechat);
    target.tvOtherWayWechat = Utils.castView(view, R.id.tv_other_way_wechat, "field 'tvOtherWayWechat'", TextView.class);
    if (view != null) {
      tvOtherWayWechatView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.LoginByWechat(p0);
        }
      });
    }



    target.tvOtherWayAlipay = Utils.findOptionalViewAsType(source, R.id.tv_other_way_alipay, "field 'tvOtherWayAlipay'", TextView.class);
    target.tvProtocol = Utils.findOptionalViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    target.rlAlipay = Utils.findOptionalViewAsType(source, R.id.rl_other_way_alipay, "field 'rlAlipay'", RelativeLayout.class);
    target.rlWechat = Utils.findOptionalViewAsType(source, R.id.rl_other_way_wechat, "field 'rlWechat'", RelativeLayout.class);
    target.tvLastLoginWechat = Utils.findOptionalViewAsType(source, R.id.tv_lastlogin_wechat, "field 'tvLastLoginWechat'", TextView.class);
    target.tvLastLoginAlipay = Utils.findOptionalViewAsType(source, R.id.tv_lastlogin_alipay, "field 'tvLastLoginAlipay'", TextView.class);
    target.llOtherWay = Utils.findOptionalViewAsType(source, R.id.ll_other_way, "field 'llOtherWay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    V2BaseLoginViewHolder target = this.target;
    // Nulling target first makes any second unbind throw here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOtherWayWechat = null;
    target.tvOtherWayAlipay = null;
    target.tvProtocol = null;
    target.rlAlipay = null;
    target.rlWechat = null;
    target.tvLastLoginWechat = null;
    target.tvLastLoginAlipay = null;
    target.llOtherWay = null;

    if (tvOtherWayWechatView != null) {
      tvOtherWayWechatView.setOnClickListener(null);
      tvOtherWayWechatView = null;
    }

  }
}
