/*
 * Registers a loaded plugin's fragment routes and service implementations with the host's router
 * and service registries. inject first checks the independence flag, then adds the router matcher,
 * then the SPI services. If SPI registration throws, the router matcher that was just added is
 * removed again before the exception is rethrown. The two public helpers register routes and lazy
 * SPI matchers from a plain name, version and mapping, without needing a loaded plugin. inject is
 * synchronized on the class, so registrations made through it never interleave.
 */
package com.norvarel.qukan.plugin.framework;

import android.text.TextUtils;

import com.norvarel.framework.core.service.LazyEmptyArgsServiceCreator;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.router.MatcherRegistry;
import com.norvarel.framework.router.matcher.PluginFragmentExplicitMatcher;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.utils.CollectionUtil;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.util.List;
import java.util.Map;

public class Injection {
    //如果第二位是1，则是独立进程，不注入
    public static synchronized void inject(LoadedPlugin plugin) throws LoadException {
        if (plugin == null) {
            return;
        }
        int v = plugin.getIndependent();
        // Only bit value 2 is tested: a getIndependent() of 0 or 1 injects, while 2 or 3 skips all
        // registration and returns without error.
        if ((v & 2) == 0) {
            injectInternal(plugin);
        }
    }

    private static void injectInternal(LoadedPlugin plugin) throws LoadException {
        // Routes are registered before services so that a service failure can undo them; a null
        // result means no route was added and there is nothing to revert.
        InjectionRouterMatcher pluginFragmentExplicitMatcher = injectRouter(plugin);
        try {
            injectSpi(plugin);
        }catch (LoadException e){
            if(pluginFragmentExplicitMatcher!= null){
                revertRouterInjection(pluginFragmentExplicitMatcher);
            }
            throw e;
        }
    }

    private static void injectSpi(LoadedPlugin plugin) throws LoadException {

        if (plugin == null) {
            return;
        }
        /**
         * 注入spi服务，
         */
        Map<String, String> pluginSpiMap = plugin.getSpis();
        if (pluginSpiMap == null || pluginSpiMap.isEmpty()) {
            PluginLogUtil.log("QkAndPlugin", "plugin without spi.");
            return;
        }
        // Each key becomes a service key and each value a class name loaded through the plugin's
        // own class loader; the service is then created lazily from that class with no constructor
        // arguments.
        for (Map.Entry<String, String> entry : pluginSpiMap.entrySet()) {
            if(!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())){
                Class c;
                try {
                    c = plugin.getPluginClassLoader().loadClass(entry.getValue());
                } catch (ClassNotFoundException e) {
                    // The thrown LoadException carries only this fixed message, not the class name
                    // or the original exception.
                    throw new LoadException("can't inject spi class");
                }
                QKServiceManager.add(entry.getKey(), new LazyEmptyArgsServiceCreator(c, false));
            }
            else {
                PluginLogUtil.log("QkAndPlugin", "plugin with invalid spi, k:"+entry.getKey()+" v:"+entry.getValue()+" plugin: "+plugin.getPluginPackageName());
                // An entry with an empty key or value ends the loop, so later entries in the map
                // are not registered, while entries registered before it stay registered.
                break;
            }
            
        }
    }

    //获取fragment映射，添加到matcher中
    private static InjectionRouterMatcher injectRouter(LoadedPlugin plugin) {

        if(plugin == null){
            return null;
        }
        Map<String, String> schemeFragmentMapping = plugin.getSchemeFragmentMapping();
        if (schemeFragmentMapping == null || schemeFragmentMapping.isEmpty()) {
            PluginLogUtil.log("QkAndPlugin", "plugin without fragmentMapping.");
            return null;
        }
        InjectionRouterMatcher mExplicitMatcher = null;

        // Any earlier matcher registered under the same plugin name is removed first, so
        // re-injecting a plugin replaces its routes instead of adding a second matcher. The loop
        // casts every registered matcher to InjectionRouterMatcher, so the list must hold only
        // that type.
        List<PluginFragmentExplicitMatcher> pluginFragmentExplicitMatcher = MatcherRegistry.getPluginFragmentExplicitMatcher();
        if (pluginFragmentExplicitMatcher != null && pluginFragmentExplicitMatcher.size() > 0) {
            for (PluginFragmentExplicitMatcher explicitMatcher : pluginFragmentExplicitMatcher) {
                if (plugin.getName().equals(((InjectionRouterMatcher) explicitMatcher).getName())) {
                    mExplicitMatcher = (InjectionRouterMatcher) explicitMatcher;
                    break;
                }
            }
            if (mExplicitMatcher != null) {
                pluginFragmentExplicitMatcher.remove(mExplicitMatcher);
            }
        }
        mExplicitMatcher = new InjectionRouterMatcher(plugin.getName(), plugin.getVersion(), plugin.getPluginPackageName(), schemeFragmentMapping);
        MatcherRegistry.addPluginFragmentExplicitMatcher(mExplicitMatcher);
        return mExplicitMatcher;
    }

    private static void revertRouterInjection(InjectionRouterMatcher pluginFragmentExplicitMatcher) {

        List<PluginFragmentExplicitMatcher> explicitMatchers = MatcherRegistry.getPluginFragmentExplicitMatcher();
        if (explicitMatchers != null && explicitMatchers.size() > 0) {
            explicitMatchers.remove(pluginFragmentExplicitMatcher);
        }
    }

    /**
     * Unlike the plugin-based path, this does not remove an existing matcher with the same name;
     * an empty or null mapping adds nothing.
     */
    public static void injectRouter(String name,String version, String packageName, Map<String, String> fragmentMapping) {
        if (CollectionUtil.checkEmpty(fragmentMapping)) {
            return;
        }
        InjectionRouterMatcher matcher = new InjectionRouterMatcher(name,version, packageName, fragmentMapping);
        MatcherRegistry.addPluginFragmentExplicitMatcher(matcher);
    }

    /**
     * Nothing is loaded here; the matcher loads the plugin later, when a requested service key is
     * present in spiMap.
     */
    public static void injectConfigSpi(String name,String version, Map<String,String> spiMap) {
        InjectionSpiMatcher matcher = new InjectionSpiMatcher(name,version, spiMap);
        QKServiceManager.registerMatchService(matcher);
    }
}
