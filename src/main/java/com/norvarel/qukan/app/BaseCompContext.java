/*
 * Component context that keeps the host (system) Application and props alongside a component
 * Application and props built by createComponentApplication and createComponentProps.
 * attachApplication must run first: it stores the system objects, builds the component ones,
 * points any LifeCallbackManager at the system Application, and attaches the component Application
 * to the host's base context. Before that, every getter returns null and getPackageName throws.
 */
package com.norvarel.qukan.app;

import android.app.Application;
import android.support.annotation.CallSuper;

import com.norvarel.qukan.BuildProps;
import com.norvarel.qukan.CommonCompContext;
import com.norvarel.qukan.basic.QkAppProps;

/**
 * 组件上下文基类,持有系统与组件的 Application 及配置
 */

public abstract class BaseCompContext<CA extends BaseApplication, T extends BuildProps> extends CommonCompContext<Application, Application, T, QkAppProps> {

    private T compProps = null;

    private Application compApplication;

    private Application systemApplication;

    private QkAppProps systemProps;

    private LifeCallbackManager manager;

    public BaseCompContext(String appTag, String appKey) {
        super(appTag, appKey);
    }

    @Override
    public boolean isLoggable() {
        return super.isLoggable();
    }

    @Override
    public boolean isDebugMode() {
        return super.isDebugMode();
    }

    public void setLifeCallbackManager(LifeCallbackManager manager) {
        this.manager = manager;
    }

    public LifeCallbackManager getLifeCallbackManager() {
        return manager;
    }

    @Override
    @CallSuper
    public void attachApplication(Application app, QkAppProps props, String qkUserId, String mobileId) {
        this.systemApplication = app;
        this.systemProps = props;
        // The system fields are assigned first, so factory code can already read
        // getSystemApplication and getSystemProps. Both factories receive the same component name,
        // user id and mobile id.
        this.compApplication = createComponentApplication(getComponentName(), qkUserId, mobileId);
        this.compProps = createComponentProps(getComponentName(), qkUserId, mobileId);
        // The manager must be set through setLifeCallbackManager before this call to receive the
        // system Application; if it is set later it holds none, and its register calls do nothing.
        if (manager != null) {
            manager.setSysApplication(app);
        }
        // 需要实现 BaseApplication 接口
        if (compApplication != null) {
            ((BaseApplication) compApplication).attachBaseContext(app);
        }
    }

    @Override
    public Application getSystemApplication() {
        return systemApplication;
    }

    @Override
    public Application getComponentApplication() {
        return compApplication;
    }

    @Override
    public T getComponentProps() {
        return compProps;
    }

    /**
     * Dereferences the system Application, so calling this before attachApplication throws a
     * NullPointerException.
     */
    @Override
    public String getPackageName() {
        return systemApplication.getPackageName();
    }

    @Override
    public QkAppProps getSystemProps() {
        return systemProps;
    }
}
