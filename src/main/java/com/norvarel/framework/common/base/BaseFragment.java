/*
 * Base support fragment that inflates its layout once and reuses it whenever the view is
 * recreated. It runs initData only the first time the view exists while the fragment is visible.
 * Subclass state goes out through onSaveState into the arguments under FIELD_EXTRAS, and comes
 * back through onRestoreState in onActivityCreated, so it outlives view destruction. When opted
 * in, the fragment is subscribed to the default EventBus between onStart and onStop.
 */
package com.norvarel.framework.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.model.BaseEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends RxFragment {

    /**
     * Key in the arguments bundle that carries the state bundle built by onSaveState.
     */
    private static final String FIELD_EXTRAS = "field_extras";
    protected Context context;
    /**
     * Last state bundle saved or restored; it is written again when getView is null at save time.
     */
    Bundle savedState;
    private View rootView;
    private boolean isVisible;
    /**
     * Set once a view exists, so lazyLoad cannot call initData before initView has run.
     */
    private boolean isInited;
    /**
     * Cleared after the first initData call, which makes initData a one-time step for each
     * fragment instance.
     */
    private boolean isFirstLoad = true;
    private boolean eventBus;
    private EventBus bus = EventBus.getDefault();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreStateFromArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The cached rootView is reused across onDestroyView and onCreateView cycles, so
        // initParams and inflation happen once, while initView runs on every call.
        if (rootView == null) {
            initParams();
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        isInited = true;
        initView(rootView);
        lazyLoad();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Example: a pager sets the hint to true before the view exists; lazyLoad then does
            // nothing because isInited is false, and the later onCreateView call loads the data
            // instead.
            lazyLoad();
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    private void lazyLoad() {
        // initData runs only once the view is created and the fragment is visible to the user.
        if (isFirstLoad && isInited && getUserVisibleHint()) {
            initData();
            isFirstLoad = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows the started state, and registEventBus(boolean) only sets the flag,
        // so opting in takes effect at the next onStart.
        registEventBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregistEventBus();
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    /**
     * 观察者解绑等工作
     */
    protected void unBindView() {

    }

    protected abstract void initData();

    protected void initParams() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // State is copied into the arguments before unBindView, so it survives the view's
        // recreation.
        saveStateToArguments();
        unBindView();
        unregistEventBus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }

    private void saveStateToArguments() {
        // Without a view, no new bundle is built and the previous savedState is written again.
        if (getView() != null) {
            savedState = saveState();
        }
        if (savedState != null) {
            Bundle bundle = getArguments();
            // A fragment created without arguments gets no state persistence.
            if (bundle != null)
                bundle.putBundle(FIELD_EXTRAS, savedState);
        }
    }

    private boolean restoreStateFromArguments() {
        Bundle bundle = getArguments();
        if (bundle == null)
            return false;
        // Called from onActivityCreated, this returns true only when an earlier save left a
        // bundle, which is then handed to onRestoreState.
        savedState = bundle.getBundle(FIELD_EXTRAS);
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

    private Bundle saveState() {
        Bundle state = new Bundle();
        onSaveState(state);
        return state;
    }

    protected void onSaveState(Bundle outState) {

    }

    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Events whose isValid returns false are dropped before any handling.
        if (!event.isValid()) {
            return;
        }
        switch (event.type) {
        }
    }

    /**
     * 动态注册eventbus
     *
     * @param eventBus
     */
    protected void registEventBus(boolean eventBus) {
        this.eventBus = eventBus;
    }

    private void registEventBus() {
        if (!eventBus) {
            return;
        }
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    private void unregistEventBus() {
        if (!eventBus) {
            return;
        }
        bus.unregister(this);

    }
}
