/*
 * Typed holder for the privacy protect dialog, exposing its agree and disagree buttons, the scroll
 * view around the content, the title and content text views, and a bindable
 * PrivacyProtectViewModel slot. Subclasses implement setViewModel to store the model and schedule
 * a rebind. getViewModel returns whatever was last stored, or null before any set. The inflate
 * overloads build the tree from R.layout.dialog_privacy_protect, and the bind overloads adopt an
 * existing view of that layout. Each delegates to DataBindingUtil and uses the default component
 * when no component is passed.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel;

public abstract class DialogPrivacyProtectBinding extends ViewDataBinding {
  /**
   * The subclass reads this field on every rebind and click, so swapping it redirects later button
   * presses to the new model.
   */
  @Bindable
  protected PrivacyProtectViewModel mViewModel;

  @NonNull
  public final Button btAgree;

  @NonNull
  public final Button btDisagree;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  protected DialogPrivacyProtectBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btAgree, Button btDisagree, ScrollView svContent,
      TextView tvContent, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btAgree = btAgree;
    this.btDisagree = btDisagree;
    this.svContent = svContent;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  /**
   * Null is allowed; both text views then receive null values on the next rebind.
   */
  public abstract void setViewModel(@Nullable PrivacyProtectViewModel viewModel);

  @Nullable
  public PrivacyProtectViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DialogPrivacyProtectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogPrivacyProtectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot decides whether the inflated view is added to root at once; root may be null.
    return (DialogPrivacyProtectBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.dialog_privacy_protect, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DialogPrivacyProtectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogPrivacyProtectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates detached, with no parent and no attachment.
    return (DialogPrivacyProtectBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.dialog_privacy_protect, null, false, bindingComponent);
  }

  public static DialogPrivacyProtectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DialogPrivacyProtectBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Expects a view inflated from dialog_privacy_protect.
    return (DialogPrivacyProtectBinding)bind(bindingComponent, view, R.layout.dialog_privacy_protect);
  }
}
