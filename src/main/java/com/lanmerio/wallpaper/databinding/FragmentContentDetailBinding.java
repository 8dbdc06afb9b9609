/*
 * Gives the detail fragment's layout typed access to a back button ImageView, a RecyclerView and a
 * SmartRefreshLayout. All inflate overloads resolve the fragment_content_detail layout through
 * DataBindingUtil, and the bind overloads wrap a view that already exists; the overloads without a
 * DataBindingComponent fall back to the default one. The concrete subclass finds each view and
 * passes it to the protected constructor, which stores it in a public final field.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanmerio.wallpaper.R;

public abstract class FragmentContentDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final RecyclerView mRecyclerView;

  /**
   * Comes from slot 0 of the subclass's bindings array, the layout's root.
   */
  @NonNull
  public final SmartRefreshLayout mRefreshLayout;

  /**
   * Called only by the subclass, which passes 0 for _localFieldCount since it observes no fields.
   */
  protected FragmentContentDetailBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView btnBack, RecyclerView mRecyclerView,
      SmartRefreshLayout mRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.mRecyclerView = mRecyclerView;
    this.mRefreshLayout = mRefreshLayout;
  }

  @NonNull
  public static FragmentContentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentContentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // Cast from the base type DataBindingUtil returns; attachToRoot decides whether the inflated
    // view is added to root.
    return (FragmentContentDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_content_detail, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentContentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentContentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent the view is created unattached, and the caller must add it to a hierarchy
    // itself.
    return (FragmentContentDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_content_detail, null, false, bindingComponent);
  }

  public static FragmentContentDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentContentDetailBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The base bind uses the layout id to choose this binding class for an already inflated view.
    return (FragmentContentDetailBinding)bind(bindingComponent, view, R.layout.fragment_content_detail);
  }
}
