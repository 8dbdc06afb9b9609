package com.norvarel.qukan.plugin.framework.compatibility;

import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Stands in for LayoutInflater's constructor cache on Android 6 and older, which looks views up
 * by class name alone: a plugin view and a host view of the same name would share an entry. Only
 * the framework's own views are cached here; app and plugin views are looked up each time.
 */
public class InflaterSysCacheConstructorMap extends HashMap<String, Constructor<? extends View>> {

    @Override
    public Constructor<? extends View> put(String key, Constructor<? extends View> value) {
        if (value != null && value.getDeclaringClass().getClassLoader() == View.class.getClassLoader()) {
            return super.put(key, value);
        }
        return null;
    }
}
