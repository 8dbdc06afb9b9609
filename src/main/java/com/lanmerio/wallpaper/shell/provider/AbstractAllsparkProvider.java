/*
 * Answers the app-wide identity and switch questions that the Allspark base library asks through
 * IAllsparkProvider. Most answers are fixed strings or numbers. The rest are read at call time
 * from App.get(), MultiDexApplication, the package manager or the switch service. Callback and
 * name-pair hooks answer null or do nothing. The class is abstract, and AllsparkProvider supplies
 * configInnoPushReceiver on top of it.
 */
package com.lanmerio.wallpaper.shell.provider;

import android.app.Application;
import android.text.TextUtils;

import com.brinotia.innotechpush.BrinotiaPushManager;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.open.qbase.IAllsparkProvider;
import com.norvarel.open.qbase.MultiDexApplication;
import com.norvarel.open.qbase.abswitch.IAppGConfigCallback;
import com.norvarel.open.qbase.abswitch.ISwitchService;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;
import com.norvarel.open.qbase.qapp.QAppBridge;
import com.sylelix.yodasdk.utils.DeviceInfo;

import java.util.ArrayList;

public abstract class AbstractAllsparkProvider implements IAllsparkProvider {

    /**
     * 平台运营id
     */
    @Override
    public int getPlatformId() {
        return getVersionAdminId();
    }

    /**
     * Parses the literal to the int 371; the 0 results are only reached if the literal were empty
     * or failed to parse.
     */
    private int getVersionAdminId() {
        if (TextUtils.isEmpty("371"))
            return 0;
        try {
            return Integer.valueOf("371");
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public boolean isDebugMode() {
        // Follows MultiDexApplication, the same source LoginKitProvider uses for its debug flag.
        return MultiDexApplication.isDebug();
    }

    /**
     * 渠道号
     */
    @Override
    public String getFlavor() {
        // The channel is read fresh on every call from AppUtil.getDtu on the global App context.
        return AppUtil.getDtu(App.get());
    }

    /**
     * 版本号
     */
    @Override
    public String getVersionName() {
        return DeviceInfo.getVersionName(App.get());
    }

    /**
     * 版本code
     */
    @Override
    public String getVersionCode() {
        // Reads versionCode of this app's own package; any exception during the lookup makes the
        // method return the string 0 instead.
        try {
            return String.valueOf(App.get().getPackageManager().getPackageInfo(App.get().getPackageName(), 0).versionCode);
        } catch (Exception e) {
        }
        return "0";
    }

    /**
     * 官后台，客户端标志展示，通过这个ID获取所有的开关
     */
    @Override
    public String globalConfigFlagAppId() {
        return MultiDexApplication.isDebug() ? "" : "";
    }

    /**
     * 管后台，客户端标志展示，通过这个ID获取所有的开关
     */
    @Override
    public ArrayList<NameValueUtils.NameValuePair> globalConfigFlagNamePair() {
        return null;
    }

    @Override
    public void attributionCallback(String attribution) {

    }

    @Override
    public IAppGConfigCallback getIAppGConfigCallback() {
        return null;
    }

    /**
     * 如果使用A/B测试，则提供A/B测试的appId
     */
    @Override
    public String abTestAppId() {
        return "";
    }

    /**
     * 如果使用A/B测试，则提供A/B测试的获取主题的appId
     */
    @Override
    public String abTestMaiDianTopic() {
        return "";
    }

    @Override
    public QAppBridge getQAppBridge() {
        return new QAppBridge();
    }

    @Override
    public void doInnoPushInit(Application application) {
        // Push SDK start-up is delegated to the BrinotiaPushManager singleton with the application
        // passed in.
        BrinotiaPushManager.getInstance().initPushSDK(application);
    }

    @Override
    public String appAccountID() {
        return "YOUR_APP_ID";
    }

    @Override
    public boolean isQRuntimeBridgeReport() {

        // A missing feature entry counts as enabled: null returns true, enable 0 returns false,
        // and any other enable value returns true.
        FeaturesItemModel featuresItem = QKServiceManager.get(ISwitchService.class).getFeaturesItem("mid_qruntime_bridge_report");
        return featuresItem == null || featuresItem.enable != 0;
    }

    @Override
    public String getAppName() {
        return "xindongbizhi";
    }

    @Override
    public String getInnoMainId() {
        return "xindongbizhi";
    }

    @Override
    public String getNativeId() {
        return "202";
    }

    @Override
    public String getBuildType() {
        return "release";
    }

    @Override
    public boolean isPerfDebugMode() {
        return false;
    }
}
