/*
 * Gives the category fragment's layout typed access to a SmartRefreshLayout, a TabLayout and a
 * ViewPager. Every inflate and bind factory ends in DataBindingUtil with the
 * fragment_content_category layout id, and the overloads without a DataBindingComponent pass the
 * default one. The concrete subclass locates the views and hands them to the protected
 * constructor, so callers read public final fields instead of looking views up by id.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanmerio.wallpaper.R;

public abstract class FragmentContentCategoryBinding extends ViewDataBinding {
  /**
   * The subclass fills this from slot 0 of its bindings array, which holds the layout's root view.
   */
  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Only the subclass calls this; _localFieldCount tells the base class how many observed local
   * fields to track, and the subclass passes 0.
   */
  protected FragmentContentCategoryBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, SmartRefreshLayout smartRefreshLayout, TabLayout tabLayout,
      ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.smartRefreshLayout = smartRefreshLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentContentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentContentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast is needed because DataBindingUtil.inflate is typed to the base class; with
    // attachToRoot true the new view is added to root.
    return (FragmentContentCategoryBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_content_category, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentContentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentContentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with false leaves the new view detached and without parent layout parameters.
    return (FragmentContentCategoryBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_content_category, null, false, bindingComponent);
  }

  public static FragmentContentCategoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentContentCategoryBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from fragment_content_category instead of inflating a new one.
    return (FragmentContentCategoryBinding)bind(bindingComponent, view, R.layout.fragment_content_category);
  }
}
