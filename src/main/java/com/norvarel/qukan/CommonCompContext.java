/*
 * An abstract base that binds a named component to a host application and two property sets.
 * attachApplication must run first: it stores the host application, system props and variant
 * names, then builds the component application and props through the two abstract factories. Until
 * it runs, getPackageName throws NullPointerException and the getters return null. It then
 * reflectively calls ContextWrapper.attachBaseContext on the component application, passing the
 * host's base context. The component application then shares that base context instead of being
 * attached by the framework.
 */
package com.norvarel.qukan;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("All")
public abstract class CommonCompContext<SA extends Application, CA extends Application, T extends BuildProps, S extends BuildProps> implements ComponentContext<SA, CA, T, S> {
    private final String componentName;
    private final String componentVersion;
    private SA systemApplication;
    private CA compApplication;
    private S systemProps;
    /**
     * Stays null until attachApplication calls createComponentProps.
     */
    private T compProps = null;
    private String flavorVariant;
    private String buildTypeVariant;

    public CommonCompContext(final String componentName, final @Nullable String componentVersion) {
        this.componentName = componentName;
        this.componentVersion = componentVersion;
    }

    @Override
    public String getComponentName() {
        return componentName;
    }

    @Override
    public String getComponentVersion() {
        return componentVersion;
    }

    @Override
    public String getPackageName() {
        return this.systemApplication.getPackageName();
    }

    @Override
    public void attachApplication(@NonNull SA systemApplication, @NonNull S systemProps, @NonNull String flavorVariant, @NonNull String buildTypeVariant) {
        this.systemApplication = systemApplication;
        this.systemProps = systemProps;
        this.flavorVariant = flavorVariant;
        this.buildTypeVariant = buildTypeVariant;

        // The factories run after the variant fields are set, and they receive the same values as
        // arguments.
        compApplication = createComponentApplication(componentName, this.flavorVariant, this.buildTypeVariant);
        compProps = createComponentProps(componentName, this.flavorVariant, this.buildTypeVariant);

        // The three reflective exceptions are printed and swallowed, so the component application
        // can be left without a base context. A null component application makes invoke throw
        // NullPointerException, which is not caught here.
        try {
            if (null == mMethod) {
                mMethod = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            }
            mMethod.setAccessible(true);
            mMethod.invoke(compApplication, systemApplication.getBaseContext());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached once and shared by all instances and subclasses, so the reflective lookup runs only
     * on the first attach.
     */
    private static Method mMethod;

    @Override
    public boolean isDebugMode() {
        // Reads the "_is_debug_mode" entry from the system props, passing false as the default.
        return getSystemProps().getProp("_is_debug_mode", false);
    }

    @Override
    public boolean isLoggable() {
        return getSystemProps().getProp("_is_loggable", false);
    }

    @Override
    public SA getSystemApplication() {
        return this.systemApplication;
    }

    @Override
    public CA getComponentApplication() {
        return this.compApplication;
    }

    @Override
    public T getComponentProps() {
        return this.compProps;
    }

    @Override
    public S getSystemProps() {
        return this.systemProps;
    }

    /**
     * Called from attachApplication with the component name and the variant strings it just
     * stored.
     */
    protected abstract CA createComponentApplication(final String componentName, final @Nullable String flavorVariant, final @Nullable String buildTypeVariant);

    protected abstract T createComponentProps(final String componentName, final @Nullable String flavorVariant, final @Nullable String buildTypeVariant);
}
