/*
 * Checks an installed plugin by loading it in a separate LoadedPlugin built with an extra true
 * argument. Each check that fails throws VerifyException with a code: 4 when the load itself
 * throws, 1 for the class loader or the verification class, and 2 for the resources or the
 * verification asset. The class checked is the plugin package plus ".PLVerification". For example,
 * package com.example.foo needs the class com.example.foo.PLVerification. PluginFramework.install
 * creates one through hire and calls verify once.
 */
package com.norvarel.qukan.plugin.framework;

import android.content.Context;
import android.content.res.Resources;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.VerifyException;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.Reflector;
import com.norvarel.qukan.plugin.utils.StringUtil;

import java.io.InputStream;

class PluginInstallVerifier {


    private final InstalledPlugin installedPlugin;
    private final Context hostContext;

    private final static String PLUGIN_VERIFICATION_CLASS_SUFFIX = ".PLVerification";
    private final static String PLUGIN_VERIFICATION_RES_ASSET_SUFFIX = "_PLVerify.txt";
    private final static String PLUGIN_VERIFICATION_SO_LIB_FORMAT = "lib%s.so";
    private final static String PLUGIN_VERIFICATION_SO_CLAZZ_FORMAT = "com.norvarel.qukan.plugin.framework.pluginstub.NativeLibVerifier";
    /**
     * Holds the method name and parameter type for the reflective call in verifySoInstallation.
     */
    private final static Object[] SO_METHOD_META = new Object[]{"check", String.class};

    private PluginInstallVerifier(InstalledPlugin installedPlugin, Context hostContext) {
        this.installedPlugin = installedPlugin;
        this.hostContext = hostContext;
    }

    /**
     * 雇佣
     *
     * @param installedPlugin
     * @param hostContext
     * @return
     */
    public static PluginInstallVerifier hire(InstalledPlugin installedPlugin, Context hostContext) {
        return new PluginInstallVerifier(installedPlugin, hostContext);
    }

    /**
     * 校验插件是否安装成功
     */
    public void verify() throws VerifyException {
        //验证首先进行插件的加载
        LoadedPlugin loadedPlugin = null;
        try {
            // Any exception from building the plugin, checked or not, becomes code 4.
            loadedPlugin = new LoadedPlugin(AndPluginManager.getInstance(), installedPlugin, hostContext, true);
        } catch (Exception e) {
            e.printStackTrace();
            throw new VerifyException("plugin verify load error", e, 4);
        }
        ClassLoader pluginClassLoader = loadedPlugin.getPluginClassLoader();
        if (pluginClassLoader == null) {
            throw new VerifyException("create plugin classloader error", 1);
        }

        String pluginAndroidPkg = loadedPlugin.getPluginPackageName();
        String pluginVerificationClass = pluginAndroidPkg + PLUGIN_VERIFICATION_CLASS_SUFFIX;
        try {
            // Only whether the class exists matters here. The loaded class is discarded.
            pluginClassLoader.loadClass(pluginVerificationClass);
        } catch (Exception e) {
            throw new VerifyException("verification class not found in " + pluginAndroidPkg, e, 1);
        }

        Resources pluginResources = loadedPlugin.getPluginResources();
        if (pluginResources == null) {
            throw new VerifyException("create plugin resource error", 2);
        }
        InputStream verificationResStream = null;
        // The asset name is the package with StringUtil.getUnderlinePackageName applied, followed
        // by "_PLVerify.txt".
        String pluginVerificationRes = StringUtil.getUnderlinePackageName(pluginAndroidPkg) + PLUGIN_VERIFICATION_RES_ASSET_SUFFIX;
        try {
            verificationResStream = pluginResources.getAssets().open(pluginVerificationRes);
        } catch (Exception e) {
            throw new VerifyException("verification res not found in " + pluginAndroidPkg + " with " + pluginVerificationRes, e, 2);
        } finally {
            // Opening the stream is enough to prove the asset exists, so it is closed right away
            // in every case.
            IOUtils.closeQuietly(verificationResStream);
        }

    }

    /**
     * Loads NativeLibVerifier through the plugin's class loader and calls its static check(String)
     * with the package name. A false result or any exception becomes code 3. The throw inside the
     * try is caught and wrapped again with the same code.
     */
    private void verifySoInstallation(ClassLoader pluginClassLoader, String pluginAndroidPkg) throws VerifyException {
        try {
            Class<?> check = pluginClassLoader.loadClass(PLUGIN_VERIFICATION_SO_CLAZZ_FORMAT);
            Reflector reflector = Reflector.on(check);
            Boolean result = (Boolean) reflector.method((String) SO_METHOD_META[0], (Class) SO_METHOD_META[1]).call(pluginAndroidPkg);
            if (!result) {
                throw new VerifyException("verification so verify failed", 3);
            }
        } catch (Exception e) {
            throw new VerifyException("verification so verify failed", e, 3);
        }
    }
}
