/*
 * Holds all installed versions of one named plugin in comparator order and picks which one to
 * load. add skips entries already present and re-sorts after each insertion, so index 0 holds the
 * first plugin by PluginComparator. loadPlugin prefers a plugin already loaded under this name,
 * then the exact requested version, then the first version in sorted order that loads. Outer calls
 * are logged with a return code.
 */
package com.norvarel.qukan.plugin.framework;

import android.text.TextUtils;

import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.strategy.PluginComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class InstalledPluginList {
    private String name;
    private List<InstalledPlugin> installedPlugins;

    public InstalledPluginList(String name){
        this.name = name;
        // The synchronized list makes single calls atomic, but the contains check, the add and the
        // sort in add are separate steps.
        this.installedPlugins = Collections.synchronizedList(new ArrayList<InstalledPlugin>());
    }

    public void add(InstalledPlugin plugin) {
        if(installedPlugins.contains(plugin)){
            return;
        }
        installedPlugins.add(plugin);
        Collections.sort(installedPlugins, new PluginComparator());
    }

    private InstalledPlugin get(String version){
        final int size = installedPlugins.size();
        for(int i=0;i<size;i++){
            InstalledPlugin installedPlugin = installedPlugins.get(i);
            // TextUtils.equals treats two nulls as equal, so a null version matches an entry whose
            // version is null.
            if(TextUtils.equals(version, installedPlugin.version)){
                return installedPlugin;
            }
        }
        return null;
    }

    /**
     * Synchronized on this list, so two threads loading the same plugin name run one after the
     * other.
     */
    public synchronized LoadedPlugin loadPlugin(String version, boolean isInnerInvoked) throws LoadException {

        //埋点代码
        final PluginLogEntity pluginLogEntity = PluginLogEntity.make(name, version);

        //已加载的插件直接返回
        final LoadedPlugin loadedPlugin = LoadedPluginManager.getInstance().getLoadedPluginByPluginName(name);
        if(loadedPlugin != null){
            if(!isInnerInvoked){
                final HashMap<String, Object> extraMap = new HashMap<>();
                // Code "1" marks the return of an already loaded plugin, and "2" a fresh load;
                // inner calls are not logged.
                extraMap.put("outer_load_return","1");
                PluginLogger.addLog(pluginLogEntity, "plugin_load_outer", null, 0L, extraMap);
            }
            return loadedPlugin;
        }
        if(!TextUtils.isEmpty(version)){
            final InstalledPlugin toLoad = get(version);
            if(toLoad != null){
                if(!isInnerInvoked){
                    final HashMap<String, Object> extraMap = new HashMap<>();
                    extraMap.put("outer_load_return","2");
                    PluginLogger.addLog(pluginLogEntity, "plugin_load_outer", null, 0L, extraMap);
                }
                // A failure of the exact version is thrown to the caller here and does not fall
                // back to other versions.
                return toLoad.loadPlugin();
            }
        }
        final int size = installedPlugins.size();
        // Example: with list [v3, v2], a request for "v4" and nothing loaded, there is no exact
        // match, so v3 is tried; if it throws, v2 is tried. LoadException is thrown only when both
        // fail or return null.
        for(int i=0; i<size; i++){
            final InstalledPlugin toLoad = installedPlugins.get(i);
            try {
                final LoadedPlugin toLoadPlugin = toLoad.loadPlugin();
                if(toLoadPlugin != null ) {
                    if (!isInnerInvoked) {
                        final HashMap<String, Object> extraMap = new HashMap<>();
                        extraMap.put("outer_load_return","2");
                        PluginLogger.addLog(pluginLogEntity, "plugin_load_outer", null, 0L, extraMap);
                    }
                    return toLoadPlugin;
                }
            } catch (LoadException e) {
                e.printStackTrace();
            }
        }
        throw new LoadException();
    }

    public String getName() {
        return name;
    }

    public List<InstalledPlugin> getList() {
        return installedPlugins;
    }

    public InstalledPlugin get(){
        // Returns the first entry in sorted order, or null for an empty list.
        if(installedPlugins.size()>0){
            return installedPlugins.get(0);
        }
        return null;
    }

    /**
     * Reports the flag of that first entry only; an empty list gives false.
     */
    public boolean isHotLoad(){
        InstalledPlugin i = get();
        if(i==null){
            return false;
        }
        return i.isHotLoad();
    }
}
