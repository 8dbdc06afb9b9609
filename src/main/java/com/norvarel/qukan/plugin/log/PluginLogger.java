/*
 * Turns plugin lifecycle events into flat property maps and hands each one to a reporter that the
 * host injects. The static addLog overloads and addError all end in the five-argument addLog. That
 * method builds the base fields with buildParams and adds cost, success type, error text and
 * platform id. It then forwards the map to the ReportInject held by the singleton. injectReporter
 * must run before events are logged; until then each event only produces a warning and is dropped.
 */
package com.norvarel.qukan.plugin.log;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.Configure;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginLogger {
    private static final int ACTION = 4;


    private static final String TIME_COST = "cost";

    private Map<PluginLogEntity, Map<String, Pair<String, Object>>> map = new ConcurrentHashMap<>();

    private List<Pair<String, Pair<String, Object>>> performanceMap = Collections.synchronizedList(new ArrayList<Pair<String, Pair<String, Object>>>());

    private static final int CMD = 10015;
    private static final int METRIC = 900;

    private PluginLogger() {
    }

    /**
     * Holder idiom: INSTANCE is created when Inner is first used, and JVM class initialization
     * makes that creation happen once.
     */
    private static class Inner {
        private static final PluginLogger INSTANCE = new PluginLogger();
    }

    private ReportInject reportInject;

    public static PluginLogger getInstance() {
        return Inner.INSTANCE;
    }

    public void injectReporter(ReportInject reportInject) {
        this.reportInject = reportInject;
    }

    /**
     * Walks the cause chain, writing one line per level. An exception with message a caused by one
     * with message b yields "l0::a\nl1::b\n". The 40-level cap ends the loop even if the causes
     * form a cycle.
     */
    private static String getErrorMsg(Throwable e) {
        StringBuilder stringBuilder = new StringBuilder();
        int k = 0;
        while (e != null && k < 40) {
            stringBuilder.append("l").append(k).append("::").append(e.getMessage()).append("\n");
            e = e.getCause();
            k++;
        }
        return stringBuilder.toString();
    }


    private static class LogException extends Exception {
        public LogException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static void addLog(PluginLogEntity pluginEntity, String event, long logDuration) {
        addLog(pluginEntity, event, null, logDuration);
    }

    /**
     * Wraps errMsg in a LogException so plain error strings take the throwable path: type 0, err
     * set to the event, and msg set to "l0::" plus errMsg plus a newline.
     */
    public static void addError(PluginLogEntity pluginEntity, String event,String errMsg, long logDuration) {
        addLog(pluginEntity, event, new LogException(errMsg), logDuration);
    }

    public static void addLog(PluginLogEntity pluginEntity, String event,Throwable throwable, long logDuration) {
        addLog(pluginEntity, event, throwable, logDuration, null);
    }

    /**
     * A negative logDuration leaves out the cost key. exportMap is merged last, so its entries
     * replace any built-in key of the same name, type included.
     */
    public static void addLog(PluginLogEntity pluginEntity, String event, Throwable throwable, long logDuration, Map<String, Object> exportMap) {
        HashMap<String, Object> props = buildParams(pluginEntity, event);
        if (logDuration >= 0) props.put(TIME_COST, logDuration);
        int type;
        if (throwable == null) {
            type = 1;
        } else {
            type = 0;
        }
        props.put("type", type);
        if (throwable != null) {
            props.put("err", event);
            try {
                props.put("msg", getErrorMsg(throwable));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final Configure configure = AndPluginManager.getInstance().getConfigure();
        props.put("platformId", configure == null ? "unknow" : configure.platformId);
        if (exportMap != null && exportMap.size() > 0) {
            props.putAll(exportMap);
        }
        PluginLogger logger = Inner.INSTANCE;
        if (logger.reportInject != null) {
            logger.reportInject.report(props);
        } else {
            PluginLogUtil.log("log", "warning : report inject is null");
        }
    }

    @NonNull
    private static HashMap<String, Object> buildParams(PluginLogEntity plugin, String event) {
        HashMap<String, Object> props = new HashMap<>(8);
        if (plugin != null) {
            props.put("p_n", plugin.pluginName);
            props.put("p_v", plugin.pluginVersion);
            props.put("p_md5", plugin.pluginMd5);
        }
        props.put("selectId", LogCons.mappingSelectId(event));
        props.put("event", event);
        return props;
    }


}
