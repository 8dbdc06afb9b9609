/*
 * Gives the mine fragment's layout typed access to thirteen views: a SmartRefreshLayout root, a
 * CircleImageView avatar, a copy button, an ImageView, a LinearLayout, an ad FrameLayout and seven
 * AppCompatTextViews. The inflate overloads resolve the fragment_mine layout through
 * DataBindingUtil, the bind overloads wrap an existing view, and overloads without a
 * DataBindingComponent pass the default one. The concrete subclass finds each view and hands all
 * thirteen to the protected constructor, which stores them in public final fields so callers can
 * reach them without id lookups.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvarel.framework.ui.view.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanmerio.wallpaper.R;

public abstract class FragmentMineBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnCopy;

  @NonNull
  public final CircleImageView civAvatar;

  /**
   * A FrameLayout the subclass takes from slot 12 of its bindings array.
   */
  @NonNull
  public final FrameLayout flAd;

  @NonNull
  public final AppCompatImageView ivUserSetting;

  @NonNull
  public final LinearLayout llC;

  /**
   * Unlike the other fields, this comes from slot 0, the layout's root view.
   */
  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final AppCompatTextView tvAboutUs;

  @NonNull
  public final AppCompatTextView tvNickName;

  @NonNull
  public final AppCompatTextView tvPrivate;

  /**
   * The field name follows the view id in the layout and must keep that spelling to match it.
   */
  @NonNull
  public final AppCompatTextView tvPrivicyPolicy;

  @NonNull
  public final AppCompatTextView tvProblem;

  @NonNull
  public final AppCompatTextView tvUserId;

  @NonNull
  public final AppCompatTextView tvUserProtocol;

  /**
   * Parameters arrive in alphabetical field order, not layout order, so the subclass must pass
   * each view in this order; 0 is passed for _localFieldCount since nothing is observed.
   */
  protected FragmentMineBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btnCopy, CircleImageView civAvatar, FrameLayout flAd,
      AppCompatImageView ivUserSetting, LinearLayout llC, SmartRefreshLayout smartRefreshLayout,
      AppCompatTextView tvAboutUs, AppCompatTextView tvNickName, AppCompatTextView tvPrivate,
      AppCompatTextView tvPrivicyPolicy, AppCompatTextView tvProblem, AppCompatTextView tvUserId,
      AppCompatTextView tvUserProtocol) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCopy = btnCopy;
    this.civAvatar = civAvatar;
    this.flAd = flAd;
    this.ivUserSetting = ivUserSetting;
    this.llC = llC;
    this.smartRefreshLayout = smartRefreshLayout;
    this.tvAboutUs = tvAboutUs;
    this.tvNickName = tvNickName;
    this.tvPrivate = tvPrivate;
    this.tvPrivicyPolicy = tvPrivicyPolicy;
    this.tvProblem = tvProblem;
    this.tvUserId = tvUserId;
    this.tvUserProtocol = tvUserProtocol;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // Cast from the base type DataBindingUtil.inflate returns; with attachToRoot true the view is
    // added to root.
    return (FragmentMineBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_mine, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Creates the view without a parent, so the caller must attach it.
    return (FragmentMineBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_mine, null, false, bindingComponent);
  }

  public static FragmentMineBinding bind(@NonNull View view) {
    // Uses the default DataBindingComponent for an already inflated view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMineBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The base bind picks the binding class by the fragment_mine layout id, so the view must come
    // from that layout.
    return (FragmentMineBinding)bind(bindingComponent, view, R.layout.fragment_mine);
  }
}
