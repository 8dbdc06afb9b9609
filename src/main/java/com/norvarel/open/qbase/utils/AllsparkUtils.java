/*
 * Static facade over two services looked up through QKServiceManager: IAllsparkProvider for app
 * identity, build info, bridges and push setup, and IPerfProvider for performance-monitoring
 * settings. Each public method fetches its provider through a lazy cached getter and delegates to
 * it. When the provider is absent, the method returns a fixed fallback instead, or does nothing
 * for the void methods. The fallbacks are mostly empty strings, 0, false or null, but some differ:
 * isQRuntimeBridgeReport and isTraceDebugable return true, and the white-host list and perf rate
 * come from DynamicConfigImpl's defaults.
 */
package com.norvarel.open.qbase.utils;

import android.app.Application;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.open.qbase.IAllsparkProvider;
import com.norvarel.open.qbase.abswitch.IAppGConfigCallback;
import com.norvarel.open.qbase.perf.IPerfProvider;
import com.norvarel.open.qbase.qapp.QAppBridge;
import com.norvarel.open.qbase.trace.DynamicConfigImpl;

import java.util.ArrayList;

public class AllsparkUtils {

    /**
     * Cached once a lookup returns non-null; while it stays null, every call repeats the lookup.
     */
    private static IAllsparkProvider allSparkProvider;
    private static IPerfProvider perfProvider;


    private static IAllsparkProvider getAllSparkProvider() {
        // The fields are not synchronized, so concurrent first calls may each perform the lookup
        // and the last write is kept.
        if (allSparkProvider == null) {
            allSparkProvider = QKServiceManager.get(IAllsparkProvider.class);
        }
        return allSparkProvider;
    }

    public static int getPlatformId() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            // Returns 0 when no provider is registered.
            return 0;
        }
        return iAllsparkProvider.getPlatformId();
    }

    public static String getNativeId() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return "";
        }
        return iAllsparkProvider.getNativeId();
    }

    public static String getInnoMainId() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return "";
        }
        return iAllsparkProvider.getInnoMainId();
    }

    public static String getAppName() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return "";
        }
        return iAllsparkProvider.getAppName();
    }

    public static boolean isDebugMode() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return false;
        }
        return iAllsparkProvider.isDebugMode();
    }

    public static boolean isPerfDebugMode() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return false;
        }
        return iAllsparkProvider.isPerfDebugMode();
    }

    public static String getFlavor() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return "";
        }
        return iAllsparkProvider.getFlavor();
    }

    public static String getBuildType() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return "";
        }
        return iAllsparkProvider.getBuildType();
    }

    public static String getVersionName() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return "";
        }
        return iAllsparkProvider.getVersionName();
    }

    public static String getVersionCode() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return "";
        }
        return iAllsparkProvider.getVersionCode();
    }

    public static String globalConfigFlagAppId() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return "";
        }
        return iAllsparkProvider.globalConfigFlagAppId();
    }

    public static String getAbTestAppId() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return "";
        }
        return iAllsparkProvider.abTestAppId();
    }

    public static String appAccountID() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return "";
        }
        return iAllsparkProvider.appAccountID();
    }

    public static String abTestMaiDianTopic() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            return "";
        }
        return iAllsparkProvider.abTestMaiDianTopic();
    }

    public static QAppBridge getQAppBridge() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            // With no provider, each call builds a fresh default QAppBridge. With a provider that
            // returns a null bridge, the method throws instead, and it calls getQAppBridge twice.
            return new QAppBridge();
        }
        if(iAllsparkProvider.getQAppBridge() == null){
            throw new RuntimeException("h5 bridge must be set!!!");
        }
        return iAllsparkProvider.getQAppBridge();
    }

    public static ArrayList<NameValueUtils.NameValuePair> getGlobalConfigFlagNamePair() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            // Returns null here, so callers must check before iterating.
            return null;
        }
        return iAllsparkProvider.globalConfigFlagNamePair();
    }

    public static IAppGConfigCallback getIAppGConfigCallback() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            // Returns null here, so callers must handle a missing callback.
            return null;
        }
        return iAllsparkProvider.getIAppGConfigCallback();
    }

    public static void attributionCallback(String result) {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            // Without a provider the result string is discarded.
            return;
        }
         iAllsparkProvider.attributionCallback(result);
    }

    public static void doInnoPushInit(Application application) {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            // Without a provider, push initialization is skipped entirely.
            return;
        }
        iAllsparkProvider.doInnoPushInit(application);
    }

    public static void configInnoPushReceiver(Application application) {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            // Without a provider, receiver configuration is skipped, just as doInnoPushInit skips
            // initialization.
            return;
        }
        iAllsparkProvider.configInnoPushReceiver(application);
    }

    public static boolean isQRuntimeBridgeReport() {
        IAllsparkProvider iAllsparkProvider = getAllSparkProvider();
        if(iAllsparkProvider == null){
            // Reporting stays on by default when no provider is registered.
            return true;
        }
        return iAllsparkProvider.isQRuntimeBridgeReport();
    }

    private static IPerfProvider getPerfProvider() {
        // Same lazy caching as getAllSparkProvider, retried while the lookup returns null.
        if (perfProvider == null)
            perfProvider = QKServiceManager.get(IPerfProvider.class);
        return perfProvider;
    }

    public static String getWhiteNetHost() {
        IPerfProvider iPerfProvider = getPerfProvider();
        if (iPerfProvider == null) {
            // This is the same list DynamicConfigImpl falls back to when given an empty host
            // string.
            return DynamicConfigImpl.DEFAULT_WHIT_HOST;
        }
        return iPerfProvider.getWhiteNetHost();
    }

    public static int getPerfRate() {
        IPerfProvider iPerfProvider = getPerfProvider();
        if (iPerfProvider == null) {
            // Returns 1000, a value DynamicConfigImpl keeps unchanged, which gives roughly ten
            // percent sampling.
            return DynamicConfigImpl.PERF_PERCENT10;
        }
        return iPerfProvider.getPerfRate();
    }

    public static boolean isTraceDebugable() {
        IPerfProvider iPerfProvider = getPerfProvider();
        if (iPerfProvider == null) {
            // Defaults to true without a provider, while isTraceLogable defaults to false.
            return true;
        }
        return iPerfProvider.isTraceDebugable();
    }

    public static boolean isTraceLogable() {
        IPerfProvider iPerfProvider = getPerfProvider();
        if (iPerfProvider == null) {
            return false;
        }
        return iPerfProvider.isTraceLogable();
    }

    public static String getPkgVersion() {
        IPerfProvider iPerfProvider = getPerfProvider();
        if (iPerfProvider == null) {
            // An empty string here would be returned by DynamicConfigImpl as the version if passed
            // to it.
            return "";
        }
        return iPerfProvider.getPkgVersion();
    }

    public static String getPkgName() {
        IPerfProvider iPerfProvider = getPerfProvider();
        if (iPerfProvider == null) {
            // Same empty-string result as getPkgVersion when no perf provider is registered.
            return "";
        }
        return iPerfProvider.getPkgName();
    }
}
