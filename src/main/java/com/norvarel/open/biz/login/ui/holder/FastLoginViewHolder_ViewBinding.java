package com.norvarel.open.biz.login.ui.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;

/**
 * ButterKnife binding of FastLoginViewHolder, in the form its annotation processor generates: the
 * super constructor binds the shared fields first, and unbind clears this class's fields before
 * calling super.
 */
public class FastLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
  private FastLoginViewHolder target;

  private View tvCmccLoginView;

  private View tvOtherLoginView;

  @UiThread
  public FastLoginViewHolder_ViewBinding(final FastLoginViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.fastLoginTitle = Utils.findRequiredViewAsType(source, R.id.fast_login_title, "field 'fastLoginTitle'", TextView.class);
    target.fastLoginImg = Utils.findRequiredViewAsType(source, R.id.fast_login_img, "field 'fastLoginImg'", ImageView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.imgAppIcon = Utils.findRequiredViewAsType(source, R.id.img_app_icon, "field 'imgAppIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_cmcc_login, "field 'tvCmccLogin' and method 'loginByCmcc'");
    target.tvCmccLogin = Utils.castView(view, R.id.tv_cmcc_login, "field 'tvCmccLogin'", Button.class);
    tvCmccLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByCmcc(p0);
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
    FastLoginViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fastLoginTitle = null;
    target.fastLoginImg = null;
    target.tvPhone = null;
    target.imgAppIcon = null;
    target.tvCmccLogin = null;
    target.tvOtherLogin = null;

    tvCmccLoginView.setOnClickListener(null);
    tvCmccLoginView = null;
    tvOtherLoginView.setOnClickListener(null);
    tvOtherLoginView = null;

    super.unbind();
  }
}
