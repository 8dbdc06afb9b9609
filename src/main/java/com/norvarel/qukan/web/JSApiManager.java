/*
 * Maps the names that web pages call through the JavaScript bridge to the Java API classes that
 * handle them. init() passes each call name and its handler class to JSApiResolver.put, one call
 * per name. nameSpace() passes each API class to JSApiResolver.nameSpace with a namespace string,
 * which is empty for every class except JsEchoApi. The static maps table and getClass(String) are
 * a lookup that this class only reads and never fills.
 */
package com.norvarel.qukan.web;

import com.norvarel.framework.web.bridge.JSApiResolver;
import com.norvarel.qukan.web.api.BasicApi;
import com.norvarel.qukan.web.api.EventApi;
import com.norvarel.qukan.web.api.ExtendsApi;
import com.norvarel.qukan.web.api.JsApi;
import com.norvarel.qukan.web.api.JsEchoApi;
import com.norvarel.qukan.web.api.KingCardApi;
import com.norvarel.qukan.web.api.MediaApi;
import com.norvarel.qukan.web.api.SearchApi;
import com.norvarel.qukan.web.api.SecurityApi;
import com.norvarel.qukan.web.api.ShareApi;
import com.norvarel.qukan.web.api.SystemApi;
import com.norvarel.qukan.web.api.TrackerApi;
import com.norvarel.qukan.web.api.UIApi;
import com.norvarel.qukan.web.api.UserApi;

import java.util.HashMap;
import java.util.Map;

public class JSApiManager {

    /**
     * Static, so all instances share one table, keyed by call name; nothing in this class ever
     * adds to it.
     */
    private static final Map<String, Class<?>> maps = new HashMap<>();

    /**
     * Overloads rather than overrides Object.getClass(), since it takes a String; it returns the
     * class stored for path, or null when the path has no entry.
     */
    public Class<?> getClass(String path) {
        // With a HashMap, get alone would already return null for a missing key, so containsKey
        // only separates that case explicitly; a key mapped to a null value would also yield null.
        if (maps.containsKey(path)) {
            return maps.get(path);
        }
        return null;
    }

    /**
     * Each put call pairs one bridge call name with the class that serves it, so a new bridge
     * method needs a line here naming its class. Most names go to BasicApi, and the rest are
     * grouped by area (UI, media, tracking, search, security, user, share). Names differing only
     * by a suffix, such as queryPluginInfos and queryPluginInfo or onH5RenderingCompleted and
     * onH5RenderingCompletedV2, are separate keys and may be routed separately.
     */
    public void init() {

        JSApiResolver.put("queryPluginInfos", BasicApi.class);
        JSApiResolver.put("openCommentDialog", BasicApi.class);
        JSApiResolver.put("showDetailPraiseGuide", UIApi.class);
        JSApiResolver.put("oneKeyReward", BasicApi.class);
        JSApiResolver.put("chargeReward", BasicApi.class);
        JSApiResolver.put("requestPermissions", BasicApi.class);
        JSApiResolver.put("addCalendarEvent", BasicApi.class);
        JSApiResolver.put("hasShortCut", BasicApi.class);
        JSApiResolver.put("openBlackListNativePage", BasicApi.class);
        JSApiResolver.put("personAbLogin", BasicApi.class);
        JSApiResolver.put("getABSupportAndroid", BasicApi.class);
        JSApiResolver.put("downloadAndInstallV2", BasicApi.class);
        JSApiResolver.put("shareDownApk", BasicApi.class);
        JSApiResolver.put("rewardMessageBox", BasicApi.class);
        JSApiResolver.put("encodeCpcReqBody", BasicApi.class);
        // Both showPopup and hidePopup are routed to UIApi, so the paired calls share one handler
        // class.
        JSApiResolver.put("showPopup", UIApi.class);
        JSApiResolver.put("checkPlugin", BasicApi.class);
        JSApiResolver.put("openviewFromRecommend", MediaApi.class);
        JSApiResolver.put("isTimeVersion", BasicApi.class);
        JSApiResolver.put("writePreference", SearchApi.class);
        JSApiResolver.put("getOauthCode", BasicApi.class);
        JSApiResolver.put("userGradeSkin", BasicApi.class);
        JSApiResolver.put("isCSIOpen", BasicApi.class);
        JSApiResolver.put("askAsynDataEncrypt", BasicApi.class);
        JSApiResolver.put("callQruntime", BasicApi.class);
        JSApiResolver.put("changePlayVideo", MediaApi.class);
        JSApiResolver.put("redPacketStatus", BasicApi.class);
        JSApiResolver.put("deleteDestFile", BasicApi.class);
        JSApiResolver.put("pageBack", SearchApi.class);
        JSApiResolver.put("onArtShowBigImageClick", BasicApi.class);
        JSApiResolver.put("installApk", BasicApi.class);
        JSApiResolver.put("openRecommend", MediaApi.class);
        JSApiResolver.put("askAsynData", BasicApi.class);
        JSApiResolver.put("downloadFile", BasicApi.class);
        JSApiResolver.put("preloadRecommendVideo", MediaApi.class);
        // The tracing and reporting calls (registerTraceNodes, getLinkTraceId, logReport,
        // linkSyncStatus, linkReport, report, sendReadBehavior) all go to TrackerApi.
        JSApiResolver.put("registerTraceNodes", TrackerApi.class);
        JSApiResolver.put("isOpenSignInNotice", BasicApi.class);
        JSApiResolver.put("newsDetailAdToSdk", BasicApi.class);
        JSApiResolver.put("isWebHeadViewHide", BasicApi.class);
        JSApiResolver.put("stepErrorHandle", BasicApi.class);
        JSApiResolver.put("getLoanAuthTypes", BasicApi.class);
        JSApiResolver.put("encodeCpcReqId", BasicApi.class);
        JSApiResolver.put("getCommonMsg", BasicApi.class);
        JSApiResolver.put("getDownloadProgressV2", BasicApi.class);
        JSApiResolver.put("getLinkTraceId", TrackerApi.class);
        JSApiResolver.put("handleReset", BasicApi.class);
        JSApiResolver.put("checkAndReequestSdcardPermission", BasicApi.class);
        JSApiResolver.put("isCoinVersion", BasicApi.class);
        JSApiResolver.put("enableSwitchFeature", BasicApi.class);
        JSApiResolver.put("getAsynIsLike", BasicApi.class);
        JSApiResolver.put("notifyFreeAmount", BasicApi.class);
        JSApiResolver.put("usersSendSMS", BasicApi.class);
        JSApiResolver.put("login", BasicApi.class);
        JSApiResolver.put("logReport", TrackerApi.class);
        JSApiResolver.put("loadPageFinish", EventApi.class);
        JSApiResolver.put("displayLike", MediaApi.class);
        JSApiResolver.put("rewardIsView", BasicApi.class);
        JSApiResolver.put("readTimerRewardTime", BasicApi.class);
        JSApiResolver.put("linkSyncStatus", TrackerApi.class);
        JSApiResolver.put("openWebviewFromHtml", BasicApi.class);
        JSApiResolver.put("getTopicDetail", BasicApi.class);
        JSApiResolver.put("share", ShareApi.class);
        JSApiResolver.put("postNativeLog", BasicApi.class);
        JSApiResolver.put("fastPublishVideo", BasicApi.class);
        JSApiResolver.put("handleGoodsResult", BasicApi.class);
        JSApiResolver.put("sendTopHeight", UIApi.class);
        JSApiResolver.put("checkAppExist", BasicApi.class);
        JSApiResolver.put("getContentBridge", BasicApi.class);
        JSApiResolver.put("redPacketReward", BasicApi.class);
        JSApiResolver.put("addTopicReport", BasicApi.class);
        JSApiResolver.put("checkAppIfInstalled", BasicApi.class);
        JSApiResolver.put("qttMonitorSdkInit", BasicApi.class);
        JSApiResolver.put("openCollectionList", MediaApi.class);
        JSApiResolver.put("linkReport", TrackerApi.class);
        JSApiResolver.put("setNewsHeight", BasicApi.class);
        // testNoArgAsyn, testSyn, testAsyn and testNoArgSyn are all routed to JsApi, which handles
        // only these test names and callProgress.
        JSApiResolver.put("testNoArgAsyn", JsApi.class);
        JSApiResolver.put("localWrite", BasicApi.class);
        JSApiResolver.put("getToken", BasicApi.class);
        JSApiResolver.put("isDangerAndroid", SecurityApi.class);
        JSApiResolver.put("report", TrackerApi.class);
        JSApiResolver.put("installShortCut", BasicApi.class);
        JSApiResolver.put("withdrawCash", BasicApi.class);
        JSApiResolver.put("getFreeRewardStatus", BasicApi.class);
        JSApiResolver.put("getSignInPromptConfig", BasicApi.class);
        JSApiResolver.put("isCPCVersion", BasicApi.class);
        JSApiResolver.put("scrollShowTitle", UIApi.class);
        JSApiResolver.put("localClear", BasicApi.class);
        JSApiResolver.put("isGoldCoinDouble", BasicApi.class);
        JSApiResolver.put("keyboardAction", SearchApi.class);
        JSApiResolver.put("hidePopup", UIApi.class);
        JSApiResolver.put("localRead", BasicApi.class);
        JSApiResolver.put("gotoAuthorList", BasicApi.class);
        JSApiResolver.put("setCanRefresh", BasicApi.class);
        JSApiResolver.put("isShowSignInPrompt", BasicApi.class);
        JSApiResolver.put("getPreloadData", BasicApi.class);
        JSApiResolver.put("router", BasicApi.class);
        JSApiResolver.put("rebindWechatAsync", BasicApi.class);
        JSApiResolver.put("enableAuthorRecommendation", BasicApi.class);
        JSApiResolver.put("getRequestedOrientation", BasicApi.class);
        JSApiResolver.put("refreshBalloon", UIApi.class);
        JSApiResolver.put("copyToClipboard", BasicApi.class);
        JSApiResolver.put("setContentHeight", BasicApi.class);
        JSApiResolver.put("getH5GlobalConfig", BasicApi.class);
        JSApiResolver.put("sendReadBehavior", TrackerApi.class);
        JSApiResolver.put("openAccountAuthPlatform", BasicApi.class);
        JSApiResolver.put("isCommunityPullNewVersion", TrackerApi.class);
        JSApiResolver.put("getTargetApkLaunch", BasicApi.class);
        JSApiResolver.put("newWriteCache", BasicApi.class);
        JSApiResolver.put("getAuthDeviceInfo", BasicApi.class);
        JSApiResolver.put("signInH5", UserApi.class);
        JSApiResolver.put("getRecommendVideos", BasicApi.class);
        JSApiResolver.put("openFaceRecognition", BasicApi.class);
        JSApiResolver.put("checkPermissions", BasicApi.class);
        JSApiResolver.put("fastPublishImageVideo", BasicApi.class);
        JSApiResolver.put("checkAuthUpgrade", BasicApi.class);
        JSApiResolver.put("addressAuthorization", BasicApi.class);
        JSApiResolver.put("activeKingCard", KingCardApi.class);
        JSApiResolver.put("callRefreshHide", BasicApi.class);
        JSApiResolver.put("queryPluginInfo", BasicApi.class);
        JSApiResolver.put("isOpenBox", BasicApi.class);
        JSApiResolver.put("onWinInMall", BasicApi.class);
        JSApiResolver.put("toast", BasicApi.class);
        JSApiResolver.put("goWebActivity", BasicApi.class);
        JSApiResolver.put("hasCompleteGoldCoinDouble", BasicApi.class);
        JSApiResolver.put("getTk", SecurityApi.class);
        JSApiResolver.put("onH5RenderingCompleted", BasicApi.class);
        JSApiResolver.put("launchMiniProgram", BasicApi.class);
        JSApiResolver.put("gotoDetailActivity", SearchApi.class);
        JSApiResolver.put("downloadApk", BasicApi.class);
        JSApiResolver.put("setRequestedOrientation", BasicApi.class);
        JSApiResolver.put("sendNextVideo", MediaApi.class);
        JSApiResolver.put("getSyncAB", BasicApi.class);
        // syn and asyn are the only names routed to JsEchoApi, the one class that nameSpace()
        // registers under a non-empty namespace.
        JSApiResolver.put("syn", JsEchoApi.class);
        JSApiResolver.put("missionAbLogin", BasicApi.class);
        JSApiResolver.put("goSignInDetailPage", BasicApi.class);
        JSApiResolver.put("openPrivateChat", BasicApi.class);
        JSApiResolver.put("jumpWxSweep", BasicApi.class);
        JSApiResolver.put("getDistinctId", SecurityApi.class);
        JSApiResolver.put("getContacts", BasicApi.class);
        JSApiResolver.put("onSignInSuccess", BasicApi.class);
        JSApiResolver.put("callProgress", JsApi.class);
        JSApiResolver.put("h5ParamsDoSign", BasicApi.class);
        JSApiResolver.put("changeSignInNotice", BasicApi.class);
        JSApiResolver.put("showSendCommentDialog", BasicApi.class);
        JSApiResolver.put("getSwitchFeature", BasicApi.class);
        JSApiResolver.put("setWebStatusBarColor", BasicApi.class);
        JSApiResolver.put("onH5Notify", BasicApi.class);
        JSApiResolver.put("isSpecialShowBlankTimer", BasicApi.class);
        JSApiResolver.put("testSyn", JsApi.class);
        JSApiResolver.put("eventAlert", BasicApi.class);
        JSApiResolver.put("onH5RenderingCompletedV2", BasicApi.class);
        JSApiResolver.put("openOcrRecognition", BasicApi.class);
        JSApiResolver.put("testAsyn", JsApi.class);
        JSApiResolver.put("isPure", BasicApi.class);
        JSApiResolver.put("sendVideoInfo", MediaApi.class);
        JSApiResolver.put("asyn", JsEchoApi.class);
        JSApiResolver.put("onOpenSignInRemind", BasicApi.class);
        JSApiResolver.put("isTaskShowSignInNotice", BasicApi.class);
        JSApiResolver.put("tjcsLiveInfo", MediaApi.class);
        JSApiResolver.put("testNoArgSyn", JsApi.class);
        JSApiResolver.put("getMemberId", UserApi.class);
        JSApiResolver.put("isCleanUser", BasicApi.class);
        JSApiResolver.put("getLocalContacts", BasicApi.class);
        JSApiResolver.put("shareAudio", ShareApi.class);
        JSApiResolver.put("isHasJsSdk", BasicApi.class);
        JSApiResolver.put("decodeCpcResBody", BasicApi.class);
        JSApiResolver.put("newReadCache", BasicApi.class);
        JSApiResolver.put("readPreference", SearchApi.class);
        JSApiResolver.put("setWebTitle", BasicApi.class);
        JSApiResolver.put("fastPublish", BasicApi.class);
        JSApiResolver.put("isPluginExist", BasicApi.class);
        JSApiResolver.put("preloadArtDetail", BasicApi.class);
    }

    /**
     * Registers 14 API classes with the resolver. SystemApi and ExtendsApi appear only here and in
     * no put call in init(), so any names they serve are not routed to them by init().
     */
    public void nameSpace() {
        // An empty string is passed as the namespace for every class except JsEchoApi.
        JSApiResolver.nameSpace(SystemApi.class, "");
        JSApiResolver.nameSpace(MediaApi.class, "");
        JSApiResolver.nameSpace(BasicApi.class, "");
        JSApiResolver.nameSpace(UIApi.class, "");
        JSApiResolver.nameSpace(UserApi.class, "");
        JSApiResolver.nameSpace(JsApi.class, "");
        JSApiResolver.nameSpace(SearchApi.class, "");
        // JsEchoApi gets the namespace echo instead of an empty string, which sets it apart from
        // all other registered classes.
        JSApiResolver.nameSpace(JsEchoApi.class, "echo");
        JSApiResolver.nameSpace(KingCardApi.class, "");
        JSApiResolver.nameSpace(ExtendsApi.class, "");
        JSApiResolver.nameSpace(TrackerApi.class, "");
        JSApiResolver.nameSpace(SecurityApi.class, "");
        JSApiResolver.nameSpace(EventApi.class, "");
        JSApiResolver.nameSpace(ShareApi.class, "");
    }
}
