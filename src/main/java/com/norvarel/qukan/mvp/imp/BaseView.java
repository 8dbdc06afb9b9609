/*
 * Base for a presenter's page view that holds the presenter weakly, so the view never keeps the
 * fragment alive; its activity and arguments come through the presenter and are null once the
 * presenter is gone or the activity is unusable. The lifecycle hooks are empty defaults that the
 * presenter calls.
 */
package com.norvarel.qukan.mvp.imp;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qukan.mvp.PageView;

import java.lang.ref.WeakReference;

public abstract class BaseView<P extends BasePresenter> implements PageView {
    private final WeakReference<P> ownerRef;

    public BaseView(P presenter) {
        // Construction requires a usable activity; otherwise IllegalArgumentException is thrown.
        if (presenter.checkActivity() == null)
            throw new IllegalArgumentException("activity is invalid");
        ownerRef = new WeakReference<P>(presenter);
    }

    @Override
    public void bindViews(View container) {

    }

    public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // A positive layout id is inflated without attaching, since the presenter adds the result
        // itself; otherwise getContentView, null by default, must supply the view or
        // IllegalStateException is thrown.
        int layoutId = getLayoutId();
        if (layoutId > 0)
            return inflater.inflate(layoutId, container, false);
        View view = getContentView();
        if (view == null) {
            throw new IllegalStateException("contentView by 'getContentView()' is null ");
        }
        return view;
    }


    @Nullable
    public P getPresenter() {
        return ownerRef.get();
    }

    @Override
    public final Activity getActivity() {
        P owner = getPresenter();
        if (owner == null) return null;
        return owner.checkActivity();
    }

    @Override
    public Bundle getFragmentArguments() {
        P owner = getPresenter();
        if (owner == null) return null;
        return owner.getArguments();
    }

    @Override
    public void toastMsg(String message) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onViewStart() {

    }

    @Override
    public void onViewResume() {

    }

    @Override
    public void onViewPause() {

    }

    @Override
    public void onViewStop() {

    }

    @Override
    public void onViewDestroy() {

    }
}
