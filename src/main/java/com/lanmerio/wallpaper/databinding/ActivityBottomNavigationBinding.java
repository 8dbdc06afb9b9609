package com.lanmerio.wallpaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanmerio.wallpaper.R;

public abstract class ActivityBottomNavigationBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout all;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final FrameLayout flAd;

  @NonNull
  public final ViewPager viewPager;

  protected ActivityBottomNavigationBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FrameLayout all, BottomNavigationView bottomNavigationView, FrameLayout flAd, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.all = all;
    this.bottomNavigationView = bottomNavigationView;
    this.flAd = flAd;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityBottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityBottomNavigationBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_bottom_navigation, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityBottomNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityBottomNavigationBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_bottom_navigation, null, false, bindingComponent);
  }

  public static ActivityBottomNavigationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityBottomNavigationBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityBottomNavigationBinding)bind(bindingComponent, view, R.layout.activity_bottom_navigation);
  }
}
