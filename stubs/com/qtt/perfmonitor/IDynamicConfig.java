// Stand-in for the performance monitor's config interface (not served): the monitor reads its
// switches and values through it.
package com.qtt.perfmonitor;

public interface IDynamicConfig {

    int get(String key, int defaultValue);

    String get(String key, String defaultValue);

    boolean get(String key, boolean defaultValue);

    long get(String key, long defaultValue);

    float get(String key, float defaultValue);

    boolean isAnrEnable();

    boolean isFPSEnable();

    boolean isTraceEnable();
}
