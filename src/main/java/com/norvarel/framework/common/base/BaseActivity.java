/*
 * Base activity that inflates the layout from getLayoutId and then runs the init, initView and
 * initData hooks in that order. It can also subscribe itself to the default EventBus. Registration
 * is opt-in through registEventBus(true), and the subscription is undone from finish and from
 * onDestroy. Low-memory callbacks are forwarded to the App instance.
 */
package com.norvarel.framework.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.model.BaseEvent;
import com.trello.rxlifecycle2.components.RxActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends RxActivity {

    protected Context context;
    /**
     * Opt-in flag that defaults to false; while it is false, neither registration nor
     * unregistration touches the bus.
     */
    private boolean eventBus;
    private EventBus bus = EventBus.getDefault();
    private View rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 or less skips inflation, so rootView stays null and initView receives
        // null.
        if (getLayoutId() > 0) {
            rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            setContentView(rootView);
        }
        // context is set before the hooks run, so init, initView and initData can all use it.
        context = this;
        init();
        initView(rootView);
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
     * 解绑view等对象
     */
    protected void unBindView() {
    }

    @Override
    public void finish() {
        // Unbinding happens only when finish() is called; onDestroy also unregisters the event bus.
        super.finish();
        unBindView();
        unregistEventBus();
    }

    protected abstract void initView(View rootView);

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
     * Delivered on the main thread, and only after the activity has opted in through
     * registEventBus(true); subclasses react through onMessageEvent.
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
        // EventBus throws if the same subscriber is registered twice, so this check makes a
        // repeated registEventBus(true) call harmless.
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
