/*
 * A base bridge that web pages call into for native app behaviour. Almost every method is a hook
 * with an empty body or a default return (false, 0, null or an empty string), and a few are
 * abstract, so a subclass decides what each call really does. Only the permission and orientation
 * helpers hold real logic. checkPermissions tells whether every listed permission is held, and
 * requestPermissions asks the system only for the ones still missing. getRequestedOrientation
 * reports orientation in the Configuration value space, which setRequestedOrientation turns back
 * into an ActivityInfo request. The class holds no fields, so calls share no state and need no set
 * order.
 */
package com.norvarel.qukan.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.norvarel.framework.core.callback.ICallback;
import com.norvarel.framework.web.bridge.model.ResponseItem;
import com.norvarel.qukan.web.api.model.ApiRequest;
import com.norvarel.qukan.web.api.model.ApiResponse;
import com.norvarel.qukan.web.model.CallbackResult;
import com.norvarel.qukan.web.model.DownLoadResponseItem;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Subclasses must implement the abstract hooks and override the others they support; a hook left
 * alone answers with its default, which callers should treat as "not supported".
 */
public abstract class IH5LocaleBridge {
    /**
     * Drops the json argument and forwards to the deprecated no-argument hook, so a subclass that
     * overrides only the old method is still notified.
     */
    public void onH5RenderingCompleted(String json) {
        onH5RenderingCompleted();
    }

    /**
     * A null context or an empty permission name counts as not granted. Below API 23 (M)
     * permissions are granted at install time, so true is returned without asking the system.
     */
    private boolean isPermissionGranted(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context,
                    permission) == PackageManager.PERMISSION_GRANTED;
        }

        return true;
    }

    /**
     * Returns true only when every entry is granted. A null or empty array gives false rather than
     * a vacuous true, and an empty string entry also gives false through isPermissionGranted.
     */
    public boolean checkPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }

        if (permissions == null || permissions.length == 0) {
            return false;
        }

        // Stops at the first permission that is not held; for example {granted, denied, granted}
        // returns false after checking the second entry.
        for (String p : permissions) {
            if (!isPermissionGranted(context, p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks only for the permissions that are still missing. A null activity or an empty array does
     * nothing, and below API 23 no prompt is made because runtime permissions do not exist there.
     * The user's answer arrives in the activity's onRequestPermissionsResult with request code
     * 10004, so that handler must match this code.
     */
    public void requestPermissions(Activity activity, String[] permissions) {
        if (activity == null) {
            return;
        }

        if (permissions == null || permissions.length == 0) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> list = new ArrayList<>();
            for (String p : permissions) {
                // Empty names are skipped here, so they are never passed on to the system request.
                if (!TextUtils.isEmpty(p) && !isPermissionGranted(activity, p)) {
                    list.add(p);
                }
            }
            // When everything is already granted, no request is sent, so no dialog appears and no
            // result callback fires.
            if (list.isEmpty()) {
                return;
            }
            ActivityCompat.requestPermissions(activity, list.toArray(new String[list.size()]), 10004);
        }
    }

    /**
     * Returns the current configuration orientation, not the value last requested:
     * ORIENTATION_PORTRAIT (1), ORIENTATION_LANDSCAPE (2) or ORIENTATION_UNDEFINED (0). It returns
     * -1 when there is no activity.
     */
    public int getRequestedOrientation(Activity activity) {
        if (activity == null) {
            return -1;
        }
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Takes the Configuration.ORIENTATION_* value the page asks for (as getRequestedOrientation
     * reports it) and requests the matching ActivityInfo.SCREEN_ORIENTATION_*; any other value
     * leaves the orientation unspecified. A null activity is ignored.
     */
    public void setRequestedOrientation(Activity activity, int orientation) {
        if (activity == null) {
            return;
        }
        // Example: 2 (landscape) requests SCREEN_ORIENTATION_LANDSCAPE, while -1 from a
        // null-activity read falls to UNSPECIFIED, which lifts any orientation lock.
        activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Implementations report the dialog's outcome through onResult; the base class never calls it.
     */
    public abstract void showSendCommentDialog(String params, ICallback<String> onResult);

    public abstract void callRefreshHide();

    /**
     * Reached through the String overload above; override onH5RenderingCompletedV2 for the newer
     * notification instead.
     */
    @Deprecated
    public void onH5RenderingCompleted() {
    }

    /**
     * Independent of the two hooks above; neither one forwards here.
     */
    public void onH5RenderingCompletedV2(String json) {
    }

    public boolean jumpWxSweep() {
        return false;
    }

    public void pageBack() {
    }

    public void loadPageFinish() {
    }

    public void logReport(Object params) {

    }

    public void postNativeLog(Object params) {

    }

    /**
     * Defaults to null, while getMemberId defaults to an empty string, so callers have to handle
     * both kinds of "absent" value.
     */
    public String getDistinctId() {
        return null;
    }

    public void notifyFreeAmount(int coin) {

    }

    public void openBlackListNativePage() {

    }

    /**
     * Passes the outcome of a rebind, with extra data whose type is left to the implementation.
     */
    public interface RebindWechatInternalCallback {
        void onResult(boolean res, Object extra);
    }

    /**
     * The default body never calls the callback; an override must call onResult, or the caller
     * gets no answer.
     */
    public void rebindWechatAsync(RebindWechatInternalCallback callback) {
    }

    /**
     * Abstract, so every subclass must handle reward visibility given the scroll state and the
     * interval value.
     */
    public abstract void rewardIsView(boolean isScrolled, int timeInterval);

    public void getTopicDetail() {
    }

    public int handleGoodsResult(String params) {
        return 0;
    }

    public String getMemberId() {
        return "";
    }

    /**
     * Like getToken below, returns null when no subclass provides a value.
     */
    public String getTk() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public int stepErrorHandle() {
        return 0;
    }

    public boolean checkAppExist(String appKey) {
        return false;
    }

    public void checkAuthUpgrade(Object params) {
    }

    public int displayLike(String params) {
        return 0;
    }

    public int isDangerAndroid() {
        return 0;
    }

    public Object getAuthDeviceInfo(Object params) {
        return null;
    }

    public Object checkPlugin(Object params) {
        return null;
    }

    public int isTimeVersion(int duration) {
        return 0;
    }

    /**
     * Returns null by default, so callers must check for null before reading the result's fields.
     */
    public ApiResponse.AuthTypesResult getLoanAuthTypes(Object params) {
        return null;
    }

    public boolean getTargetApkLaunch(Object params) {
        return false;
    }

    public String isCPCVersion(String json) {
        return "";
    }

    public String decodeCpcResBody(String url, String resBody) {
        return "";
    }

    public String encodeCpcReqId(String url, String cpcId) {
        return "";
    }

    public String encodeCpcReqBody(String url, String cpcId) {
        return "";
    }

    public void preloadArtDetail(String params) {

    }

    public ApiResponse.LocalContacts getLocalContacts(Object params) {
        return null;
    }

    public boolean isPluginExist(String pluginId) {
        return false;
    }

    public String queryPluginInfo(String pluginId) {
        return "";
    }

    public String queryPluginInfos() {
        return "";
    }

    public boolean enableSwitchFeature(String key) {
        return false;
    }

    public String getSwitchFeature(String key) {
        return "";
    }

    public String getRecommendVideos() {
        return "";
    }

    public void preloadRecommendVideo(String json) {
    }

    /**
     * The default read returns null and the write does nothing, so a read after a write still
     * gives null unless both are overridden.
     */
    public String newReadCache(String key) {
        return null;
    }

    public void newWriteCache(String key, String value) {

    }

    public boolean enableAuthorRecommendation(String json) {
        return false;
    }

    public boolean deleteDestFile(Object params) {
        return false;
    }

    public void linkReport(Object params) {
    }

    /**
     * Returns false by default, which callers can read as "the alert was not handled".
     */
    public boolean eventAlert(String eventName, String eventDesc, String eventExtra, long eventTime, int red) {
        return false;
    }

    public void linkSyncStatus(Object params) {

    }

    public void reportNew(ApiRequest.ReportItem item) {

    }

    public boolean isWebHeadViewHide() {
        return false;
    }

    public void registerTraceNodes(Object params) {
    }

    public Object getCommonMsg() {
        return null;
    }

    public String getLinkTraceId() {
        return null;
    }

    public String h5ParamsDoSign(Object params) {
        return "";
    }

    public void refreshBalloon(Object params) {
    }

    public Object qttMonitorSdkInit() {
        return null;
    }

    public String getABSupportAndroid(String abTest) {
        return "";
    }

    public boolean newsDetailAdToSdk() {
        return false;
    }

    /**
     * As with the other callback-taking hooks here, the default never calls iCallback.
     */
    public void getPreloadData(String params, ICallback<String> iCallback) {
    }

    public String userGradeSkin() {
        return "";
    }

    public void login() {
    }

    public void keyboardAction(String params) {
    }

    public void installShortCut(int type) {
    }

    public boolean hasShortCut() {
        return false;
    }

    /**
     * The default never reports a ResponseItem; an override has to call iCallback itself.
     */
    public void getOauthCode(Object params, ICallback<ResponseItem> iCallback) {

    }

    public void openPrivateChat() {
    }

    public boolean isHasJsSdk() {
        return false;
    }

    /**
     * Callers waiting for the Integer result get nothing unless a subclass overrides this.
     */
    public void downloadFile(Object params, ICallback<Integer> iCallback) {

    }

    public void toast(String message) {
    }

    public String getSignInPromptConfig() {
        return "";
    }

    public boolean isShowSignInPrompt() {
        return false;
    }

    public void onH5Notify(String params) {
    }

    public void openviewFromRecommend(String key, String url, String title, String id, String extra, String type, int position) {
    }

    public void usersSendSMS(Object params) {
    }

    public void changeSignInNotice(Object params) {

    }

    public boolean isOpenSignInNotice() {
        return false;
    }

    public void onOpenSignInRemind() {

    }

    public boolean isTaskShowSignInNotice() {
        return false;
    }

    public void goSignInDetailPage() {
    }

    public void onSignInSuccess() {

    }

    public void showPopup(String text, String url) {

    }

    /**
     * Progress or result items of type DownLoadResponseItem reach the caller only through an
     * override.
     */
    public void downloadApk(Object obj, ICallback<DownLoadResponseItem> iCallback) {

    }

    public boolean callQruntime(String params) {
        return false;
    }

    public void hidePopup() {

    }

    public void chargeReward(ICallback<JSONObject> simpleCallback) {
    }

    public void openCommentDialog(String params, ICallback<Integer> iCallback) {

    }

    public void fastPublish(String params, ICallback<String> iCallback) {
    }

    public void fastPublishVideo(String params, ICallback<String> iCallback) {

    }

    public void fastPublishImageVideo(String params, ICallback<String> iCallback) {

    }

    public void isSpecialShowBlankTimer(int currentImageIndex) {
    }

    public void readTimerRewardTime(int stayTime) {

    }

    public boolean isCoinVersion() {
        return false;
    }

    public void shareAudio() {
    }

    public void scrollShowTitle(String params) {

    }

    /**
     * Implementations should answer with one of the IShareCallback.Status codes; the default stays
     * silent.
     */
    public void share(String type, String content, IShareCallback iCallback) {

    }

    /**
     * Returns 0 by default; the meaning of other return values is left to the subclass.
     */
    public int copyToClipboard(String text) {
        return 0;
    }

    public String getDownloadProgressV2(String params) {
        return "";
    }

    public String downloadAndInstallV2(Activity activity, String params) {
        return "";
    }

    public void rewardMessageBox(int type) {
    }

    public void openOcrRecognition(Object params, ICallback<JSONObject> iCallback) {

    }

    public void openFaceRecognition(Object params, ICallback<JSONObject> iCallback) {

    }

    public void checkAppIfInstalled(Object params, ICallback<CallbackResult> iCallback) {
    }

    public void checkAndReequestSdcardPermission() {
    }

    public void goWebActivity(String url) {
    }

    public void router(String url) {
    }

    public String onArtShowBigImageClick(String params) {
        return null;
    }

    public String redPacketStatus() {
        return "";
    }

    public String redPacketReward(String params) {
        return "";
    }

    public void oneKeyReward(int coin) {

    }

    public boolean isPure() {
        return false;
    }

    public void gotoAuthorList() {

    }

    /**
     * localRead returns null, whereas readPreference returns an empty string by default, so the
     * two storage hooks report "missing" differently.
     */
    public String localRead(String key) {
        return null;
    }

    public void localWrite(String key, String value) {

    }

    public void localClear(String key) {

    }

    public void changePlayVideo(String json) {
    }

    public int missionAbLogin() {
        return 0;
    }

    public int personAbLogin() {
        return 0;
    }

    public void getContacts(String callback) {

    }

    public void addressAuthorization(String params) {

    }

    public void getFreeRewardStatus(String callback, ICallback<Integer> iCallback) {
    }

    public void handleReset(String data) {
    }

    public void openAccountAuthPlatform(Object params, ICallback<Integer> iCallback) {
    }

    public boolean isGoldCoinDouble() {
        return false;
    }

    public void hasCompleteGoldCoinDouble() {
    }

    public void showDetailPraiseGuide() {
    }

    public String getH5GlobalConfig() {
        return "";
    }

    public void addCalendarEvent(String params) {

    }

    public void openWebviewFromHtml(String title, String url) {

    }

    public void setWebTitle(String title) {
    }

    public void addTopicReport(String url) {

    }

    public void gotoDetailActivity(String requestUrl, String requestTitle) {
    }

    public void writePreference(String key, String value) {

    }

    /**
     * The default is an empty string, not null.
     */
    public String readPreference(String key) {
        return "";
    }

    public void withdrawCash(String message) {

    }

    public void onWinInMall(String params) {

    }

    public void openCollectionList(String id) {

    }

    /**
     * Implementations report through ShareApkCallBack.callBack with one of its SHARE_RESULT_*
     * codes.
     */
    public void shareDownApk(ApiRequest.ShareApkParams shareApkParams, ShareApkCallBack shareApkCallBack) {
    }

    public void getContentBridge(String requestUrl, ICallback<String> iCallback) {
    }

    public boolean isCSIOpen() {
        return false;
    }

    public boolean isCommunityPullNewVersion() {
        return false;
    }

    public void openRecommend(Object params) {

    }

    public void sendVideoInfo(String requestUrl) {
    }

    /**
     * The like state is reported asynchronously through isLikeCallBack, but only by an override.
     */
    public void getAsynIsLike(String callback, IsLikeCallBack isLikeCallBack) {

    }

    /**
     * Both asynchronous data hooks return null by default.
     */
    public String askAsynDataEncrypt(String callback, String host, String path, boolean back) {
        return null;
    }

    public void activeKingCard(String orderId) {
    }

    public String askAsynData(String callbackId, String base, String url) {
        return null;
    }

    public void launchMiniProgram(String type, int env, String ext, String appid, String path) {
    }

    public void sendNextVideo(String requestUrl) {
    }

    public void sendTopHeight(int height) {

    }

    public void tjcsLiveInfo() {
    }

    public void setCanRefresh(String canRefresh) {
    }

    public void isOpenBox() {
    }

    public void setWebStatusBarColor(String colorStr) {
    }

    public void setContentHeight(int height1, int height2) {
    }

    public void setNewsHeight(int height) {
    }

    public void installApk(String url) {
    }

    /**
     * Receives a share's final status plus the item id that was shared.
     */
    public interface IShareCallback {
        void onResult(@IShareCallback.Status int status, String itemId);

        /**
         * Lint limits the status argument to these three values: 0 fail, 1 success, 2 cancel.
         */
        @IntDef({IShareCallback.Status.STATUS_FAIL,
                IShareCallback.Status.STATUS_SUCCESS,
                IShareCallback.Status.STATUS_CANCEL})
        @interface Status {
            int STATUS_FAIL = 0;
            int STATUS_SUCCESS = 1;
            int STATUS_CANCEL = 2;
        }
    }

    /**
     * An abstract class rather than an interface, so it can carry the shared result-code
     * constants.
     */
    public static abstract class ShareApkCallBack {
        public static final int SHARE_RESULT_SHARE_SUCCESS = 1;//分享成功
        public static final int SHARE_RESULT_DOWNLOAD_FAIL = 2;//下载失败
        /**
         * Code 3 means the share itself failed, separate from a failed download (2).
         */
        public static final int SHARE_RESULT_SHARE_FAIL = 3;
        /**
         * The parameter carries a SHARE_RESULT_* code, not a share channel, despite the
         * annotation's name.
         */
        public abstract void callBack(@ShareType int shareType);

        /**
         * Limits callBack's argument to the three SHARE_RESULT_* constants above.
         */
        @IntDef(value = {
                ShareApkCallBack.SHARE_RESULT_SHARE_SUCCESS,
                ShareApkCallBack.SHARE_RESULT_DOWNLOAD_FAIL,
                ShareApkCallBack.SHARE_RESULT_SHARE_FAIL
        })
        public @interface ShareType {
        }
    }

    /**
     * Receives one boolean answer from getAsynIsLike.
     */
    public interface IsLikeCallBack {
        void isLike(boolean like);
    }

    /**
     * Reports whether a free reward is available; getFreeRewardStatus reports through an
     * ICallback<Integer> instead of this type.
     */
    public interface FreeRewardCallback {
        void result(boolean hasReward);
    }
}
