/*
 * AppCompat counterpart of the base activity: it sets the content from getLayoutId, then calls
 * init, initView and initData in that order. It can subscribe itself to the default EventBus once
 * a subclass opts in with registEventBus(true). The subscription is dropped from finish and again
 * from onDestroy, and onLowMemory is forwarded to the App instance.
 */
package com.norvarel.framework.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.model.BaseEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAppCompatActivity extends RxAppCompatActivity {

    protected Context context;
    /**
     * Stays false unless registEventBus(true) is called, so by default the bus is never touched.
     */
    private boolean eventBus;
    private EventBus bus = EventBus.getDefault();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a layout id of 0 or less no content view is set here, and a subclass can set one
        // itself, for example in init.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // Assigned after the content view is set and before the hooks run, so every hook can use
        // it.
        context = this;
        init();
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract int getLayoutId();

    /**
     * 初始化工作
     */
    protected void init() {

    }

    /**
     * 解绑view对象
     */
    protected void unBindView() {

    }

    @Override
    public void finish() {
        // Unbinding happens only when finish() is called; unregistering also happens in onDestroy.
        super.finish();
        unBindView();
        unregistEventBus();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        unregistEventBus();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        App.get().onLowMemory();
    }

    /**
     * Delivered on the main thread only while the activity is registered; subclasses handle events
     * by overriding onMessageEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(BaseEvent event) {
        onMessageEvent(event);
        switch (event.type) {
        }
    }

    protected void onMessageEvent(BaseEvent event) {

    }

    /**
     * 动态注册eventbus
     *
     * @param eventBus
     */
    protected void registEventBus(boolean eventBus) {
        this.eventBus = eventBus;
        registEventBus();
    }

    private void registEventBus() {
        if (!eventBus) {
            return;
        }
        // EventBus throws when a subscriber registers twice, so repeated opt-in calls are guarded
        // here.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }

    }

    /**
     * Reached from both finish and onDestroy, and skipped entirely while the opt-in flag is false.
     */
    private void unregistEventBus() {
        if (!eventBus) {
            return;
        }
        bus.unregister(this);
    }
}
