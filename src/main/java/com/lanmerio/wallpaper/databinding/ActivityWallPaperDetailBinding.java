/*
 * Typed holder for the wall paper detail screen's views, exposing its back button, RecyclerView
 * and SmartRefreshLayout as final fields set once at construction. The inflate overloads build the
 * view tree from R.layout.activity_wall_paper_detail, and the bind overloads wrap a view already
 * inflated from that layout. Both hand the work to DataBindingUtil and cast the result to this
 * type. Overloads without a component argument fill in DataBindingUtil.getDefaultComponent().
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

public abstract class ActivityWallPaperDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks. The three views arrive
   * already located in the inflated tree.
   */
  protected ActivityWallPaperDetailBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView btnBack, RecyclerView recyclerView,
      SmartRefreshLayout smartRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
  }

  @NonNull
  public static ActivityWallPaperDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWallPaperDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false, root only supplies layout params, and the returned binding's root
    // view is not added to it.
    return (ActivityWallPaperDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_wall_paper_detail, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityWallPaperDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWallPaperDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given, so the view is inflated detached and the caller must add getRoot()
    // itself.
    return (ActivityWallPaperDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_wall_paper_detail, null, false, bindingComponent);
  }

  public static ActivityWallPaperDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityWallPaperDetailBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must come from activity_wall_paper_detail, since that layout id decides which
    // binding is created for it.
    return (ActivityWallPaperDetailBinding)bind(bindingComponent, view, R.layout.activity_wall_paper_detail);
  }
}
