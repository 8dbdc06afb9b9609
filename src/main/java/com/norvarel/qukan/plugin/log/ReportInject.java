package com.norvarel.qukan.plugin.log;

import java.util.Map;

/**
 * The host's way to send plugin events on (see PluginLogger).
 */
public interface ReportInject {

    void report(Map<String, Object> props);
}
