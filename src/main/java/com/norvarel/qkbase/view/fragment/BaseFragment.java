/*
 * Base class for plugin fragments. It inflates its layout once and reuses the root view when the
 * view is re-created, calling onBindViewOrData a single time. It calls onLazyBindViewOrData once,
 * after onActivityCreated has run and the user-visible hint is true. A state Bundle filled by
 * onSaveState is kept in the arguments and handed to onRestoreState on the next activity creation;
 * onFirstTimeLaunched runs when none exists. Visibility from the lifecycle, the hint, hidden state
 * and window attachment is folded into one flag, and a listener hears each change. The fragment
 * also owns its HTTP holders and Rx disposables and releases them on view and fragment
 * destruction.
 */
package com.norvarel.qkbase.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.http.napi.HttpHolder;
import com.norvarel.qukan.basic.QkAppProps;
import com.norvarel.qukan.plugin.framework.runtime.fragment.PluginV4Fragment;
import com.norvarel.qukan.utils.http.DefaultHttpHolderManager;
import com.norvarel.qukan.utils.http.HttpHolderManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类
 */

public abstract class BaseFragment extends PluginV4Fragment implements HttpHolderManager, View.OnAttachStateChangeListener {

    /**
     * Lazy-bind guards: isPrepared turns on in onActivityCreated, and isLazyLoaded turns on after
     * the lazy bind has run.
     */
    private boolean isLazyLoaded;
    private boolean isPrepared;
    protected Activity mFragmentActivity;
    /**
     * 保存数据状态的bundle
     */
    Bundle savedState;
    //fragment根视图
    public View fragmentRootView;
    /**
     * Tracks HTTP holders so that abortAllHttpRequest in onDestroy can abort what is still
     * running.
     */
    private final DefaultHttpHolderManager mDefaultHttpManager = new DefaultHttpHolderManager();
    /**
     * Created on the first addDisposable; cleared but kept in onDestroyView so it can be filled
     * again.
     */
    private CompositeDisposable mCompositeDisposable;
    private OnFragmentChangedListener mListener;
    /**
     * mActivityVisible follows onStart/onStop; mVisible is the last combined result reported to
     * the listener.
     */
    private boolean mActivityVisible = false, mVisible = false;
    private int fragmentTag;

    public void setFragmentChangedListener(OnFragmentChangedListener listener) {
        mListener = listener;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            mFragmentActivity = activity;
        }
        // The listener fires only when the combined flag changes, so calls from both onAttach
        // overloads are harmless.
        checkFragmentVisibility(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mFragmentActivity = (Activity) context;
        }
        checkFragmentVisibility(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        checkFragmentVisibility(false);
    }


    @Override
    public final void addHttpHolder(HttpHolder holder) {
        mDefaultHttpManager.addHttpHolder(holder);
    }

    @Override
    public final void removeHttpHolder(HttpHolder holder) {
        mDefaultHttpManager.removeHttpHolder(holder);
    }

    @Override
    public final void abortAllHttpRequest() {
        mDefaultHttpManager.abortAllHttpRequest();
    }

    /**
     * 请返回 layout.xml 的 ID
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * 在这里绑定视图以及数据, 仅调用一次
     */
    @UiThread
    protected abstract void onBindViewOrData();


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //尝试恢复数据
        boolean hasSavedState = restoreStateFromArguments();
        if (!hasSavedState) {
            //如果第一次启动
            onFirstTimeLaunched();
        }
        // Marked prepared only after state is restored; if the hint is already true, as for
        // fragments outside a pager, the lazy bind runs right here.
        isPrepared = true;
        lazyLoad();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A zero id fails fast instead of inflating nothing.
        int layoutResId = getLayoutResId();
        if (layoutResId == 0) {
            throw new IllegalArgumentException("setContentViewLayoutId() returned 0, which is not allowed");
        }
        // The root survives onDestroyView because nothing clears it, so later view creations reuse
        // it and skip onBindViewOrData; it is first removed from its old parent, since a View that
        // has a parent can't be added to another.
        if (fragmentRootView == null) {
            fragmentRootView = inflater.inflate(layoutResId, container, false);
            onBindViewOrData();
        } else {
            ViewGroup p = (ViewGroup) fragmentRootView.getParent();
            if (p != null) {
                p.removeView(fragmentRootView);
            }
        }

        return fragmentRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // Lets window attach and detach feed the visibility check.
            view.addOnAttachStateChangeListener(this);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pagers may call this before the activity is created; lazyLoad then waits for isPrepared.
        super.setUserVisibleHint(isVisibleToUser);
        //当前 Fragment 是否可见
        checkFragmentVisibility(isVisibleToUser);
        lazyLoad();
    }


    @Override
    public void onViewAttachedToWindow(View v) {
        checkFragmentVisibility(true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Unregisters itself, so this listener sees a single detach; onViewCreated adds it again
        // when the view is created again.
        if (v != null) {
            v.removeOnAttachStateChangeListener(this);
        }
        checkFragmentVisibility(false);
    }

    @UiThread
    protected abstract void onLazyBindViewOrData();

    /**
     * Runs the lazy bind at most once per instance; the flag is set after the call, so if
     * onLazyBindViewOrData throws, it can run again.
     */
    private void lazyLoad() {
        if (getUserVisibleHint() && isPrepared && !isLazyLoaded) {
            onLazyBindViewOrData();
            isLazyLoaded = true;
        }
    }


    /**
     * 第一次 fragment 加载时调用的方法
     */
    protected void onFirstTimeLaunched() {

    }

    /**
     * 恢复数据
     */
    protected void onRestoreState(Bundle bundle) {

    }


    /**
     * 存储数据，在 onSaveInstanceState 和 onDestroyView 时调用
     */
    protected void onSaveState(Bundle bundle) {

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mirrors the state into the arguments, which the framework saves together with the
        // fragment.
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving here too keeps the state for when the fragment later gets a new view; clearing
        // disposables then ends subscriptions tied to this view.
        saveStateToArguments();
        unDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        abortAllHttpRequest();
        monitorLeak();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        System.gc();
    }


    /**
     * A new snapshot is taken only while a view exists; otherwise the last one is written again.
     * Without an arguments Bundle nothing is stored, and the next onActivityCreated treats the
     * fragment as first launched.
     */
    private void saveStateToArguments() {
        if (getView() != null) {
            savedState = saveState();
        }
        if (savedState != null) {
            final Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            bundle.putBundle("field_extras", savedState);
        }
    }

    /**
     * Returns true only when the arguments hold a "field_extras" Bundle, after passing it to
     * onRestoreState.
     */
    private boolean restoreStateFromArguments() {
        final Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }
        savedState = bundle.getBundle("field_extras");
        if (savedState != null) {
            restoreState();
            return true;
        }
        return false;
    }

    private void restoreState() {
        if (savedState != null) {
            onRestoreState(savedState);
        }
    }

    /**
     * Each save starts from an empty Bundle, so keys that onSaveState stops writing don't linger.
     */
    private Bundle saveState() {
        Bundle state = new Bundle();
        onSaveState(state);
        return state;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before the check so that the started part of the condition is already true when it
        // is recomputed.
        mActivityVisible = true;
        checkFragmentVisibility(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkFragmentVisibility(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivityVisible = false;
        checkFragmentVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isVisible() is false while hidden, so the recomputation follows the new hidden state.
        checkFragmentVisibility(!hidden);
    }


    /**
     * checkFragmentVisibility 检查当前 Fragment 是否可见
     */
    private void checkFragmentVisibility(boolean userVisibleHint) {
        // The argument is not read; the result is recomputed from the started state, isVisible()
        // and the hint. For example, after onStop it is false, so a fragment that was visible
        // reports false once.
        boolean activityVisible = mActivityVisible;
        boolean parentVisible = super.isVisible();
        boolean userVisible = getUserVisibleHint();
        boolean actuallyVisible = activityVisible && parentVisible && userVisible;
        if (actuallyVisible != mVisible) {
            mVisible = actuallyVisible;
            if (mListener != null) {
                mListener.onVisibilityChanged(this, mVisible);
            }
        }
    }


    public void startActivity(Class<? extends Activity> clz) {
        startActivity(clz, null);
    }

    public void startActivity(Class<? extends Activity> clz, Bundle bundle) {
        // Extras are copied into the Intent only when a Bundle is given.
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivity4Res(Class<? extends Activity> clz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result returns through this fragment's onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode);
    }

    private void monitorLeak() {
        // Only when isDebugMode() is true: looks up a class and a static method by name and passes
        // the host activity; any failure, such as the class being absent, is printed and ignored.
        if (QkAppProps.isDebugMode()) {
            try {
                Class c = Class.forName("com.norvarel.qukan.qkquality.app.QualityApplication");
                Method m = c.getMethod("setRefWatcherObject", Context.class);
                m.invoke(null, mFragmentActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void addDisposable(Disposable disposable) {
        // Created on demand; null disposables are ignored.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        if (disposable != null) mCompositeDisposable.add(disposable);
    }

    public void unDisposable() {
        if (mCompositeDisposable != null) {
            // clear() disposes every added Disposable but leaves the container usable for later
            // additions.
            mCompositeDisposable.clear();
        }
    }

    public void removeDisposable(Disposable disposable) {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.remove(disposable);
        }
    }


    @Nullable
    public <T extends View> T findViewById(@IdRes int id) {
        // Searches the cached root, so it returns null before onCreateView; the cast is unchecked,
        // so a wrong T fails at the caller's assignment.
        if (null == fragmentRootView) {
            return null;
        }
        return (T) this.fragmentRootView.findViewById(id);
    }


    /**
     * 当前Fragment是否显示中
     */
    public boolean isFragmentVisible() {
        // Returns the last value computed by checkFragmentVisibility, not a fresh check.
        return mVisible;
    }


    /**
     * 用来监控 fragment 生命周期
     */
    public interface FragmentLifeObserve {

        void onFragmentResume();

        void onFragmentPause();

        void onFragmentLeave();

        void onFragmentUserVisibleHint(boolean isFragmentVisible);
    }

}
