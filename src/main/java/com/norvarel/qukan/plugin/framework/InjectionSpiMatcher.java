/*
 * Acts as a deferred trigger registered with the service manager. When a service key listed in
 * spiMap is requested, match loads the named plugin version so that its services can be
 * registered. Two matchers are equal when they carry the same non-empty plugin name.
 */
package com.norvarel.qukan.plugin.framework;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.service.ServiceMatcher;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.utils.CollectionUtil;

import java.util.Map;

public class InjectionSpiMatcher implements ServiceMatcher {

    private String pluginName;
    private String pluginVersion;
    private Map<String, String> spiMap;

    public InjectionSpiMatcher(String pluginName, String pluginVersion, Map<String, String> spiMap) {
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.spiMap = spiMap;
    }

    @Override
    public void match(String serviceKey) {
        // Keys absent from spiMap, or mapped to an empty value, leave the plugin unloaded; load
        // failures are only printed.
        if(TextUtils.isEmpty(serviceKey) || CollectionUtil.checkEmpty(spiMap) || TextUtils.isEmpty(spiMap.get(serviceKey))){
            return;
        }
        try {
            InstalledPluginManager.getInstance().loadPlugin(pluginName, pluginVersion, false);
        } catch (LoadException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // A matcher whose name is null or empty is never equal to anything, not even itself.
        if(obj == null){
            return false;
        }else if(TextUtils.isEmpty(pluginName)){
            return false;
        }
        if(obj instanceof InjectionSpiMatcher){
            return pluginName.equals(((InjectionSpiMatcher)obj).pluginName);
        }
        return false;
    }
}
