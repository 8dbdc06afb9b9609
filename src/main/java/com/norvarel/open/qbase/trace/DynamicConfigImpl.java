/*
 * Supplies the performance monitor's configuration values by key, and for most keys simply hands
 * back the caller's default. The constructor clamps the sampling rate into 1 to 10000 and draws
 * one random id from 0 to 9999 for the instance. The two boolean switch keys both compare that id
 * with the rate, so one instance always gives both the same answer. The string getter returns the
 * process name, the version and an excluded-host list, using a built-in list when none was
 * supplied. The ANR, FPS and trace enable flags are hard-wired to true.
 */
package com.norvarel.open.qbase.trace;

import android.text.TextUtils;

import com.qtt.perfmonitor.IDynamicConfig;

import java.util.Random;

public class DynamicConfigImpl implements IDynamicConfig {
    public final static int PERF_PERCENT10 = 1000;
    /**
     * Semicolon-separated host list; AllsparkUtils also returns it when no perf provider is
     * registered.
     */
    public final static String DEFAULT_WHIT_HOST = "test-logserver.perf.example;ddd.perf.example;";
    private static final String TAG = "QPerf.DynamicConfigImpl";
    // 随机数最大值
    private static final int MAX_SEED = 10000;
    // 进程别名
    private String mPkgName;
    // 版本号
    private String mPkgVersion;
    // 白名单数据，自带白名单
    private final String mWhiteNetHost;
    // 随机id，0 - 9999
    private final int mRandomId;
    // 性能监控触发比例，默认：百分之十。
    private final int mPerfRate;

    public DynamicConfigImpl(String pkgName, String pkgVersion, int perfRate, String whiteNetHost) {
        mPkgName = pkgName;
        mPkgVersion = pkgVersion;
        // Non-positive rates become 1000 and rates above 10000 are capped, so -5 gives 1000 and
        // 20000 gives 10000.
        if (perfRate <= 0) {
            perfRate = PERF_PERCENT10;
        } else if (perfRate > MAX_SEED) {
            perfRate = MAX_SEED;
        }
        mPerfRate = perfRate;
        mWhiteNetHost = whiteNetHost;
        // Drawn once per instance, so the sampling decision stays fixed for the object's lifetime.
        mRandomId = new Random().nextInt(MAX_SEED); // 0 - 9999
    }

    @Override
    public int get(String key, int defaultValue) {
        // Every branch, matched or not, returns defaultValue, so int lookups never differ from the
        // caller's default.
        if (ExptEnum.clicfg_qperf_trace_fps_time_slice.name().equals(key)) {
            // Flow 时间片
            return defaultValue;
        } else if (ExptEnum.clicfg_qperf_trace_evil_method_threshold.name().equals(key)) {
            // 慢方法阈值
            return defaultValue;
        } else if (ExptEnum.clicfg_qperf_net_max_call_num.name().equals(key)) {
            // 单包报告网络请求记录数
            return defaultValue;
        } else if (ExptEnum.clicfg_qperf_net_report_rate.name().equals(key)) {
            // 请求耗时采样率
            return defaultValue;
        }

        return defaultValue;
    }

    @Override
    public String get(String key, String defaultValue) {
        if (ExptEnum.clicfg_qperf_process.name().equals(key)) {
            return mPkgName;
        } else if (ExptEnum.clicfg_qperf_version.name().equals(key)) {
            return mPkgVersion;
        } else if (ExptEnum.clicfg_qperf_net_host_exclude.name().equals(key)) {
            // 排除的网络host名单，未设置时使用默认名单
            if (TextUtils.isEmpty(mWhiteNetHost)) {
                return DEFAULT_WHIT_HOST;
            } else {
                return mWhiteNetHost;
            }
        }
        return defaultValue;
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        if (ExptEnum.clicfg_qperf_trace_switch.name().equals(key)) {
            // ANR，FPS，TRACE性能监控开关
            return mRandomId <= mPerfRate;
        } else if (ExptEnum.clicfg_qperf_net_switch.name().equals(key)) {
            // 网络监控开关
            return mRandomId <= mPerfRate;
        }
        return defaultValue;
    }

    @Override
    public long get(String key, long defaultValue) {
        return defaultValue;
    }

    @Override
    public float get(String key, float defaultValue) {
        return defaultValue;
    }

    /**
     * ANR监控开关
     */
    @Override
    public boolean isAnrEnable() {
        return true;
    }

    /**
     * FPS 监控开关
     */
    @Override
    public boolean isFPSEnable() {
        return true;
    }

    /**
     * TRACE 监控开关
     */
    @Override
    public boolean isTraceEnable() {
        return true;
    }
}
