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
import android.widget.FrameLayout;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.main.splash.SplashViewModel;

/**
 * Holds the views of fragment_splash: the open-screen ad container and the close button whose
 * text counts down.
 */
public abstract class FragmentSplashBinding extends ViewDataBinding {
  @NonNull
  public final Button btClose;

  @NonNull
  public final FrameLayout flAdContainer;

  @Bindable
  protected SplashViewModel mViewModel;

  protected FragmentSplashBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btClose, FrameLayout flAdContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btClose = btClose;
    this.flAdContainer = flAdContainer;
  }

  public abstract void setViewModel(@Nullable SplashViewModel viewModel);

  @Nullable
  public SplashViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentSplashBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_splash, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentSplashBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_splash, null, false, bindingComponent);
  }

  public static FragmentSplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSplashBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentSplashBinding)bind(bindingComponent, view, R.layout.fragment_splash);
  }
}
