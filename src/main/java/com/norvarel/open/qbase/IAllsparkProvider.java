/*
 * Contract through which the host app hands the qbase module what it cannot know itself. It covers
 * push initialisation and receiver setup, debug switches, platform and build identity values, the
 * QAppBridge, and global-config and A/B-test settings. It also supplies a config callback and
 * receives attribution data through attributionCallback.
 */
package com.norvarel.open.qbase;

import android.app.Application;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.open.qbase.abswitch.IAppGConfigCallback;
import com.norvarel.open.qbase.qapp.QAppBridge;

import java.util.ArrayList;

public interface IAllsparkProvider {

    void doInnoPushInit(Application application);

    void configInnoPushReceiver(Application application);

    boolean isDebugMode();

    boolean isPerfDebugMode();

    boolean isQRuntimeBridgeReport();

    int getPlatformId();

    String getNativeId();

    String getInnoMainId();

    String getAppName();

    String getBuildType();

    String getVersionName();

    String getVersionCode();

    String getFlavor();

    QAppBridge getQAppBridge();

    String globalConfigFlagAppId();

    ArrayList<NameValueUtils.NameValuePair> globalConfigFlagNamePair();

    String appAccountID();

    String abTestAppId();

    String abTestMaiDianTopic();

    IAppGConfigCallback getIAppGConfigCallback();

    void attributionCallback(String data);
}
