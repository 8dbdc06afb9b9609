/*
 * Gives each named preference file typed get and set helpers. Each constant maps to a preference
 * file named by its lowercased constant name, and every accessor passes that file name, the key
 * and the value or default to PreferenceUtil with the application context. Values written through
 * one constant are only visible through that same constant.
 */
package com.norvarel.qkbase.main.utils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;

public enum Sp {

    /**
     * The lowercased name is the file name, so BASE reads and writes the "base" file; renaming a
     * constant moves its data to a different file.
     */
    BASE,//"base"
    PERSON,
    CONTENT,
    GROWTH,//"growth"
    VERSION,
    QNET,//"qnet"
    QPERF;

    public String getName() {
        throw new AbstractMethodError("name is null ！");
    }

    /* String */
    public void setString(String key, String value) {
        // Derived on every call rather than cached, e.g. GROWTH.setString("k", "v") writes "v"
        // under "k" in the "growth" file.
        String spName = name().toLowerCase();
        PreferenceUtil.putString(App.get(), spName, key, value);
    }

    public String getString(String key, String def) {
        String spName = name().toLowerCase();
        // Returns def when the key is absent from this constant's file.
        return PreferenceUtil.getString(App.get(), spName, key, def);
    }

    /* Int */
    public void setInt(String key, int value) {
        String spName = name().toLowerCase();
        PreferenceUtil.putInt(App.get(), spName, key, value);
    }

    public int getInt(String key, int def) {
        String spName = name().toLowerCase();
        return PreferenceUtil.getInt(App.get(), spName, key, def);
    }

    /* Boolean */
    public void setBoolean(String key, Boolean value) {
        String spName = name().toLowerCase();
        PreferenceUtil.putBoolean(App.get(), spName, key, value);
    }

    public Boolean getBoolean(String key, Boolean def) {
        String spName = name().toLowerCase();
        // Boxed Boolean, Float and Long are used for values and defaults, unlike the primitive int
        // pair above.
        return PreferenceUtil.getBoolean(App.get(), spName, key, def);
    }

    /* Float */
    public void setFloat(String key, Float value) {
        String spName = name().toLowerCase();
        PreferenceUtil.putFloat(App.get(), spName, key, value);
    }

    public Float getFloat(String key, Float def) {
        String spName = name().toLowerCase();
        return PreferenceUtil.getFloat(App.get(), spName, key, def);
    }

    /* Long */
    public void setLong(String key, Long value) {
        String spName = name().toLowerCase();
        PreferenceUtil.putLong(App.get(), spName, key, value);
    }

    public Long getLong(String key, Long def) {
        String spName = name().toLowerCase();
        return PreferenceUtil.getLong(App.get(), spName, key, def);
    }

    /* Other */
    private <T> T getDefault(final String key, T defaultValue) {
        return (T) PreferenceUtil.getParam(App.get(), key, defaultValue);
    }
}
