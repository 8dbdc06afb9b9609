/*
 * Typed holder for the permission tips dialog, giving direct access to its agree and reject
 * buttons, its title and content text views, and a bindable PermissionTipsViewModel slot.
 * Subclasses implement setViewModel to store the model and schedule a rebind. getViewModel returns
 * whatever was last stored, or null before any set. The inflate overloads build the tree from
 * R.layout.dialog_permission_tips, and the bind overloads adopt an existing view of that layout.
 * Each delegates to DataBindingUtil and uses the default component when none is supplied.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.main.splash.permission.PermissionTipsViewModel;

public abstract class DialogPermissionTipsBinding extends ViewDataBinding {
  /**
   * The subclass reads this field on every rebind and every click, so replacing it changes what
   * later clicks call.
   */
  @Bindable
  protected PermissionTipsViewModel mViewModel;

  @NonNull
  public final Button btAgree;

  @NonNull
  public final Button btReject;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  protected DialogPermissionTipsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btAgree, Button btReject, TextView tvContent, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btAgree = btAgree;
    this.btReject = btReject;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  /**
   * Null is allowed; both text views then receive null text on the next rebind.
   */
  public abstract void setViewModel(@Nullable PermissionTipsViewModel viewModel);

  @Nullable
  public PermissionTipsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DialogPermissionTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogPermissionTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot decides whether the inflated dialog view is added to root at once.
    return (DialogPermissionTipsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.dialog_permission_tips, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DialogPermissionTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogPermissionTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (DialogPermissionTipsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.dialog_permission_tips, null, false, bindingComponent);
  }

  public static DialogPermissionTipsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DialogPermissionTipsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Expects a view inflated from dialog_permission_tips.
    return (DialogPermissionTipsBinding)bind(bindingComponent, view, R.layout.dialog_permission_tips);
  }
}
