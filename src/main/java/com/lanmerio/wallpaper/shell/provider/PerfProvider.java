/*
 * Configures performance tracing: both log switches are off and the rate is fixed at 1000. The
 * module name, the empty version and the whitelisted report hosts are fixed strings. Unlike most
 * providers here, it is registered without singleton = true.
 */
package com.lanmerio.wallpaper.shell.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.perf.IPerfProvider;

/**
 * Perf 提供者
 */
@QkServiceDeclare(api = IPerfProvider.class)
public class PerfProvider implements IPerfProvider {
    /**
     * 是否开启日志
     */
    @Override
    public boolean isTraceLogable() {
        return false;
    }

    /**
     * 是否输出调试日志
     */
    @Override
    public boolean isTraceDebugable() {
        return false;
    }

    /**
     * 打印性能
     */
    @Override
    public int getPerfRate() {
        return 1000;
    }

    /**
     * 模块包名
     */
    @Override
    public String getPkgName() {
        return "com.lanmerio.wallpaper.common";
    }

    /**
     * 模块版本
     */
    @Override
    public String getPkgVersion() {
        return "";
    }

    /**
     * 上报的白名单 host，以分号相隔
     */
    @Override
    public String getWhiteNetHost() {
        // The string holds two hosts and ends with a semicolon after the second one.
        return "test-logserver.test.example;cmd.tracker.example;";
    }
}
