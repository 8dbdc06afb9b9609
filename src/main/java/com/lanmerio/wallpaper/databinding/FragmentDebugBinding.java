/*
 * Gives the debug fragment's layout typed access to a RecyclerView and a title TextView; the root
 * view gets no public field. The inflate overloads resolve fragment_content_debug...
 * fragment_debug through DataBindingUtil, the bind overloads wrap an existing view, and each
 * overload without a DataBindingComponent forwards the default one. The concrete subclass supplies
 * both views to the protected constructor.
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
import android.widget.TextView;

import com.lanmerio.wallpaper.R;

public abstract class FragmentDebugBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only the subclass calls this, passing 0 for _localFieldCount because it observes no fields.
   */
  protected FragmentDebugBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView mRecyclerView, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mRecyclerView = mRecyclerView;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // Cast from the base type DataBindingUtil.inflate returns; root may be null, and attachToRoot
    // says whether the new view joins it.
    return (FragmentDebugBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_debug, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // The new view is detached, so the caller is responsible for adding it to a parent.
    return (FragmentDebugBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_debug, null, false, bindingComponent);
  }

  public static FragmentDebugBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDebugBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Reuses a view already inflated from fragment_debug instead of creating one.
    return (FragmentDebugBinding)bind(bindingComponent, view, R.layout.fragment_debug);
  }
}
