/*
 * Gives callers host-supplied bridge services. A context, the H5 bridge, a native id and the
 * web-view activity class all come from one lazily looked-up IBridgeProvider, while the two ad
 * providers are built by reflection from class names. Each getter catches lookup failures, logs
 * them and returns null instead of throwing, so callers must handle null results. The provider
 * reference is static and shared by every getter.
 */
package com.norvarel.bridge;

import android.content.Context;
import android.util.Log;

import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.function.ad.IBiddingAdProvider;
import com.norvarel.bridge.function.ad.ICpcNativeProvider;
import com.norvarel.framework.core.service.QKServiceManager;

public class BridgeUtil {
    private static final String TAG = BridgeUtil.class.getName();

    private static IBridgeProvider bridgeProvider;

    private static ICpcNativeProvider cpcNativeProvider;

    private static IBiddingAdProvider biddingAdProvider;

    /**
     * Looks up IBridgeProvider from QKServiceManager on first use and keeps it. While the lookup
     * yields null it is retried on each call, and the getters below then hit a
     * NullPointerException that their Exception branch catches.
     */
    private static IBridgeProvider getProvider() {
        if (bridgeProvider == null) {
            bridgeProvider = QKServiceManager.get(IBridgeProvider.class);
        }
        return bridgeProvider;
    }


    /**
     * 获取上下文
     *
     * @return
     */
    public static Context getContext() {

        Context context = null;

        try {
            context = getProvider().getContext();
        } catch (Exception exception) {
            Log.e(TAG, "hey! context not provided!");
        } catch (ExceptionInInitializerError error) {
            error.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
        }

        return context;
    }

    /**
     * 获取桥
     *
     * @return
     */
    public static IH5Bridge getH5Bridge() {
        IH5Bridge bridge = null;
        try {
            bridge = getProvider().getH5bridge();
        } catch (Exception exception) {
            Log.e(TAG, "hey! IH5Bridge not provided!");
        } catch (ExceptionInInitializerError error) {
            error.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
        }
        return bridge;
    }

    /**
     * 获取业务方指定的NativeId
     *
     * @return
     */
    public static String getNativeId() {
        String id = null;
        try {
            id = getProvider().getNativeId();
        } catch (Exception exception) {
            Log.e(TAG, "hey! getNativeId not provided!");
            // Unlike the other getters, an Exception here returns a placeholder message string
            // rather than null; an initialiser error still returns null.
            id = "业务忘记填 NativeId 了!";
        } catch (ExceptionInInitializerError error) {
            error.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
        }
        return id;
    }

    /**
     * 获取webViwAc
     *
     * @return
     */
    public static Class getWebViewActivityClass(int id) {
        Class activity = null;
        try {
            activity = getProvider().getWebViewActivityClassForIntent(id);
        } catch (Exception exception) {
            Log.e(TAG, "hey! WebViewActivityClass not provided!");
        } catch (ExceptionInInitializerError error) {
            error.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
        }
        return activity;
    }

    public static String getInnoPackageName() {
        // Reads the field directly instead of calling getProvider, so it returns an empty string
        // until one of the other getters has loaded the provider.
        if (bridgeProvider == null) {
            return "";
        } else {
            return bridgeProvider.getInnoPackageName();
        }
    }

    public static ICpcNativeProvider getCpcNativeProvider() {
        // While the field is null, each call loads the class by name and returns a fresh instance
        // from its no-argument constructor; a missing class or failed construction is logged and
        // gives null.
        if (cpcNativeProvider == null) {
            try {
                Class<?> iPremierCpcInterface = Class.forName("com.iclicash.advlib.ui.front.CpcAdApi");
                return (ICpcNativeProvider) iPremierCpcInterface.newInstance();
            } catch (Exception e) {
                Log.e(TAG, "hey! ICpcNativeProvider not provided!");
            } catch (ExceptionInInitializerError error) {
                error.printStackTrace();
                Log.e(TAG, "hey! ICpcNativeProvider not provided!");
            }
        } else {
            return cpcNativeProvider;
        }
        return null;
    }

    public static IBiddingAdProvider getBiddingAdProvider() {
        // Same reflective pattern as getCpcNativeProvider, applied to the bidding ad class.
        if (biddingAdProvider == null) {
            try {
                Class<?> iBiddingAdProvider = Class.forName("com.iclicash.advlib.ui.front.BiddingAdApi");
                return (IBiddingAdProvider) iBiddingAdProvider.newInstance();
            } catch (Exception e) {
                Log.e(TAG, "hey! IBiddingAdProvider not provided!");
            } catch (ExceptionInInitializerError error) {
                error.printStackTrace();
                Log.e(TAG, "hey! IBiddingAdProvider not provided!");
            }
        } else {
            return biddingAdProvider;
        }
        return null;
    }
}
