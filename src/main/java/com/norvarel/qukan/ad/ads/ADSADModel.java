/*
 * Holds one ad's data parsed from a JSON object and carries out what happens when that ad is shown
 * or clicked. parseJSON fills the fields, recordImpression and reportClickLog fire each tracking
 * URL as a background GET through LogThread, and handleClick picks a deep link when dpUrl is set
 * and otherwise falls back to handleOtherClick. That method either downloads an apk (action 0) or
 * routes to an in-app web page. Apk downloads go through downloadFile with a Range header and
 * BreakPointDownload, and results come back through a FileDownloadResponse subclass to the
 * optional onDownloadListener. downloadTagUrl marks a download in flight so an existing apk file
 * is not treated as complete while it is still being written.
 */
package com.norvarel.qukan.ad.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.ConvertUtil;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NAPIModule;
import com.norvarel.framework.http.napi.handler.FileRequestHandler;
import com.norvarel.framework.http.napi.util.Util;
import com.norvarel.framework.http.support.BreakPointFile;
import com.norvarel.framework.router.Router;
import com.norvarel.qukan.ad.ADExtrasCache;
import com.norvarel.qukan.ad.AdTypeEnum;
import com.norvarel.qukan.ad.AdUtils;
import com.norvarel.qukan.ad.report.AdsReportModel;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADSADModel {

    /**
     * JSON keys read by parseJSON; FIELD_APP_ID maps to the key "adid" and fills the adid field,
     * and the FIELD_REPORT_MODEL object is handed to AdsReportModel.parse.
     */
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_DESC = "desc";
    public static final String FIELD_ICON = "icon";
    public static final String FIELD_IMAGE = "image";
    public static final String FIELD_VIEW_SHOW_LOG_URL = "viewShowLogUrl";
    public static final String FIELD_VIEW_CLICK_LOG_URL = "viewClickLogUrl";
    public static final String FIELD_C_URL = "c_url";
    public static final String FIELD_AD_TYPE = "ad_type";
    public static final String FIELD_APP_ID = "adid";
    public static final String FIELD_SLOT_ID = "slotid";
    public static final String FIELD_DP_URL = "dp_url";
    public static final String FIELD_DP_CURL = "dp_curl";
    public static final String FIELD_DOWNLOAD_URL = "download_url";
    public static final String FIELD_PACKAGE_NAME = "package_name";
    public static final String FIELD_VIDEO_TYPE = "video_type";// 视频广告的视频素材类型
    public static final String FIELD_ACTION = "video_action";// 视频广告的点击跳转动作
    public static final String FIELD_VIDEO_DOWN_URLS = "video_down_urls";// 视频广告的下载地址
    public static final String FIELD_VIDEO_DOWN_START_URLS = "video_down_start_urls";// 视频广告的下载开始地址
    public static final String FIELD_VIDEO_INST_URLS = "video_inst_urls";// 视频广告的安装地址
    public static final String FIELD_L_AD_TYPE = "l_ad_type";
    public static final String FIELD_EXT_URLS = "ext_urls";
    public static final String FIELD_EXT_AD_TYPE = "ext_ad_type";
    public static final String FIELD_EXT_NEED_TRACE = "ext_need_trace";
    public static final String FIELD_EXT_APP_MD5 = "ext_app_md5";
    public static final String FIELD_EXT_APP_NAME = "ext_app_name";
    public static final String FIELD_REPORT_MODEL = "report_model";

    /**
     * handleOtherClick compares action against the literal 0, which equals this value, to choose
     * the download branch.
     */
    public static final int ACTION_DOWNLOAD = 0;

    private String title;//广告标题
    private String desc;//广告正文
    private String icon;//icon图片
    private String image;//图片
    /**
     * Stays null when the JSON array is missing or empty, in which case recordImpression returns
     * without recording anything.
     */
    private String[] viewShowLogUrl;//曝光地址
    private String[] viewClickLogUrl;//点击地址
    private String cUrl;
    private String adType; //广告类型
    private String lAdType;
    private String adid; //广告id
    private String slotid; //广告位id

    /**
     * parseJSON keeps every entry here, empty ones included, but only the non-empty ones are also
     * appended to multiPicUrls.
     */
    private String[] extUrls;
    /**
     * The raw parsed value is stored unchecked; getExtADType is what narrows it to the accepted
     * range.
     */
    private int extADType;//默认为2
    private boolean isNeedTrace;//是否需要跳转web进行三方上报
    private String appName;
    private String appMd5;//apk的md5,用于防劫持校验
    /**
     * Set by recordImpression just before the show URLs are sent and never reset in this class, so
     * impressions go out at most once per instance.
     */
    private boolean isImpression;

    private AdsReportModel adsReportModel;

    public AdsReportModel getAdsReportModel() {
        return adsReportModel;
    }

    public void setAdsReportModel(AdsReportModel reportModel) {
        this.adsReportModel = reportModel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String[] getViewShowLogUrl() {
        return viewShowLogUrl;
    }

    public void setViewShowLogUrl(String[] viewShowLogUrl) {
        this.viewShowLogUrl = viewShowLogUrl;
    }

    public String[] getViewClickLogUrl() {
        return viewClickLogUrl;
    }

    public void setViewClickLogUrl(String[] viewClickLogUrl) {
        this.viewClickLogUrl = viewClickLogUrl;
    }

    public String getcUrl() {
        return cUrl;
    }

    public void setcUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    public String getDpUrl() {
        return dpUrl;
    }

    public void setDpUrl(String dpUrl) {
        this.dpUrl = dpUrl;
    }

    public String getDpCurl() {
        return dpCurl;
    }

    public void setDpCurl(String dpCurl) {
        this.dpCurl = dpCurl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdType() {
        return adType;
    }

    /**
     * Maps adType through AdTypeEnum; one enum constant yields its own label and every other type
     * yields "hz".
     */
    public String getAdSource() {
        AdTypeEnum typeEnum = AdTypeEnum.parseByType(adType);
        switch (typeEnum) {
            case BaiDu:
                return "baidu";
            default:
                return "hz";
        }
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getlAdType() {
        return lAdType;
    }

    public void setlAdType(String lAdType) {
        this.lAdType = lAdType;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getSlotid() {
        return slotid;
    }

    public void setSlotid(String slotid) {
        this.slotid = slotid;
    }

    public void setExtUrls(String[] extUrls) {
        this.extUrls = extUrls;
    }

    /**
     * Only 2 through 6 pass through; anything else reads as 2. For example a stored 4 returns 4,
     * while a stored 7 or 0 returns 2.
     */
    public int getExtADType() {
        switch (extADType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return extADType;
            default:
                return 2;
        }
    }

    public String[] getExtUrls() {
        return extUrls;
    }

    public void setExtADType(int extADType) {
        this.extADType = extADType;
    }

    // 多图广告支持
    private List<String> multiPicUrls;

    public List<String> getMultiPicUrls() {
        return multiPicUrls;
    }

    public void setMultiPicUrls(List<String> multiPicUrls) {
        this.multiPicUrls = multiPicUrls;
    }

    // 视频广告支持
    private String videoType;
    /**
     * Filled from video_action with optInt, so a missing key gives 0 and a click then takes the
     * download branch.
     */
    private int action;
    private String[] downStartUrls;
    private String[] instUrls;
    private String[] downUrls;

    /**
     * After parseJSON these four are never null: optString returns an empty string for a missing
     * key.
     */
    private String dpUrl;
    private String dpCurl;
    private String downloadUrl;
    private String packageName;

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String[] getDownStartUrls() {
        return downStartUrls;
    }

    public void setDownStartUrls(String[] downStartUrls) {
        this.downStartUrls = downStartUrls;
    }

    public String[] getInstUrls() {
        return instUrls;
    }

    public void setInstUrls(String[] instUrls) {
        this.instUrls = instUrls;
    }

    public String[] getDownUrls() {
        return downUrls;
    }

    public void setDownUrls(String[] downUrls) {
        this.downUrls = downUrls;
    }

    /**
     * Each guard returns before the flag is set, so a call with a null view or no show URLs leaves
     * a later call free to record. Once the flag is set, repeated calls send nothing.
     */
    public void recordImpression(View view) {
        if (isImpression) {
            return;
        }
        if (view == null) {
            return;
        }
        if (viewShowLogUrl == null || viewShowLogUrl.length == 0) {
            return;
        }

        isImpression = true;
        // Only on the main looper is the user-agent fetched here, and its result is discarded;
        // LogThread fetches it again on the worker thread for the header.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AdUtils.getUserAgentString(view.getContext());
        }
        // One background request per URL, all sharing the view's context.
        for (String showLog : viewShowLogUrl) {
            log(view.getContext(), showLog);
        }
    }

    /**
     * Fire-and-forget: nothing is returned to the caller and no retry happens; the HTTP response
     * is closed unread.
     */
    public static void log(Context context, String url) {
        ThreadUtil.getInstance().execute(new LogThread(context, url));
    }

    /**
     * The context is held through a SoftReference, so a queued request does not keep it reachable;
     * if it has been cleared by the time run executes, the request is dropped.
     */
    private static class LogThread implements Runnable {

        SoftReference<Context> contextRef;
        String url;

        LogThread(Context context, String url) {
            contextRef = new SoftReference<>(context);
            this.url = url;
        }

        @Override
        public void run() {
            Context context = contextRef.get();
            // Null or empty URLs in a tracking array end here, so callers may pass arrays with
            // blank entries.
            if (context == null || TextUtils.isEmpty(url)) {
                return;
            }

            HttpResponse response = null;
            try {
                Map<String, String> headers = new HashMap<>(4);
                headers.put("User-Agent", AdUtils.getUserAgentString(context));
                // The Configure supplies no basic params and no signing, so the URL is sent
                // exactly as stored, with only the User-Agent header.
                response = NAPIModule.napi().execSync(Method.Get, url, headers, null, new Configure.CommonConfigure() {
                    @Override
                    public List<NameValueUtils.NameValuePair> basicParams() {
                        return null;
                    }

                    @Override
                    public boolean needSign() {
                        return false;
                    }
                });
            } catch (Throwable throwable) {
                // Any failure is only printed; the response, if one arrived, is still closed in
                // the finally block.
                throwable.printStackTrace();
            } finally {
                Util.closeQuietly(response);
            }
        }
    }

    /**
     * Optional; every callback site checks it for null, so downloads run without a listener.
     */
    private onDownloadListener mDownloadListener;

    private String saveTips;

    /**
     * Set to the click URL when downloadApk starts and cleared when a response arrives that is not
     * an interrupted one (code -100), whether it succeeded or failed.
     */
    private String downloadTagUrl = null;

    /**
     * Starts at -1 so that a first progress of 0 still differs and is reported; it is not reset
     * between downloads.
     */
    private int lastProgress = -1;

    public String getDownloadingAdApkTag() {
        return this.downloadTagUrl;
    }

    /**
     * Returns null for a null object; otherwise every field is filled, with missing string keys
     * becoming empty strings and missing arrays leaving the matching field null. multiPicUrls
     * lists the image first and then non-empty ext_urls in order: image "a" with ext_urls ["b",
     * "", "c"] gives [a, b, c] while extUrls keeps all three entries.
     */
    public static ADSADModel parseJSON(JSONObject json) {
        ADSADModel ret = new ADSADModel();
        if (json == null) {
            return null;
        }

        ret.setTitle(json.optString(FIELD_TITLE));
        ret.setDesc(json.optString(FIELD_DESC));
        ret.setIcon(json.optString(FIELD_ICON));
        ret.setImage(json.optString(FIELD_IMAGE));
        ret.setcUrl(json.optString(FIELD_C_URL));
        ret.setDpUrl(json.optString(FIELD_DP_URL));
        ret.setDpCurl(json.optString(FIELD_DP_CURL));
        ret.setDownloadUrl(json.optString(FIELD_DOWNLOAD_URL));
        ret.setPackageName(json.optString(FIELD_PACKAGE_NAME));
        ret.setAdType(json.optString(FIELD_AD_TYPE));
        ret.setlAdType(json.optString(FIELD_L_AD_TYPE));
        ret.setAdid(json.optString(FIELD_APP_ID));
        ret.setSlotid(json.optString(FIELD_SLOT_ID));

        // Only when the key exists is AdsReportModel.parse called; otherwise adsReportModel stays
        // null.
        if (json.has(FIELD_REPORT_MODEL)) {
            ret.adsReportModel = AdsReportModel.parse(json.optJSONObject(FIELD_REPORT_MODEL));
        }

        List<String> multiPicUrls = new ArrayList<>();
        String image = ret.getImage();
        if (!TextUtils.isEmpty(image)) {
            multiPicUrls.add(image);
        }

        // Entries are read with optString, so non-string values become their string form and null
        // entries become empty strings.
        JSONArray showArray = json.optJSONArray(FIELD_VIEW_SHOW_LOG_URL);
        if (showArray != null && showArray.length() > 0) {
            String[] showUrls = new String[showArray.length()];
            for (int i = 0; i < showUrls.length; i++) {
                showUrls[i] = showArray.optString(i);
            }
            ret.setViewShowLogUrl(showUrls);
        }

        JSONArray clickArray = json.optJSONArray(FIELD_VIEW_CLICK_LOG_URL);
        if (clickArray != null && clickArray.length() > 0) {
            String[] clickUrls = new String[clickArray.length()];
            for (int i = 0; i < clickUrls.length; i++) {
                clickUrls[i] = clickArray.optString(i);
            }
            ret.setViewClickLogUrl(clickUrls);
        }

        // A missing or empty ext_ad_type stores 2; any other text is converted by ConvertUtil and
        // later narrowed by getExtADType.
        String extAdType = json.optString(FIELD_EXT_AD_TYPE);
        if (TextUtils.isEmpty(extAdType)) {
            ret.setExtADType(2);
        } else {
            ret.setExtADType(ConvertUtil.parseString2Int(extAdType));
        }

        // Only the exact string "1" turns trace on.
        String needTrace = json.optString(FIELD_EXT_NEED_TRACE);
        ret.setIsNeedTrace(needTrace);

        String appName = json.optString(FIELD_EXT_APP_NAME);
        ret.setAppName(appName);

        String appMd5 = json.optString(FIELD_EXT_APP_MD5);
        ret.setAppMd5(appMd5);

        JSONArray extUrlsArray = json.optJSONArray(FIELD_EXT_URLS);
        if (extUrlsArray != null && extUrlsArray.length() > 0) {
            String[] extUrls = new String[extUrlsArray.length()];
            for (int i = 0; i < extUrls.length; i++) {
                extUrls[i] = extUrlsArray.optString(i);
                if (!TextUtils.isEmpty(extUrls[i])) {
                    multiPicUrls.add(extUrls[i]);
                }
            }
            ret.setExtUrls(extUrls);
        }

        ret.setMultiPicUrls(multiPicUrls);

        JSONArray downUrlsArray = json.optJSONArray(FIELD_VIDEO_DOWN_URLS);
        if (downUrlsArray != null && downUrlsArray.length() > 0) {
            String[] downUrls = new String[downUrlsArray.length()];
            for (int i = 0; i < downUrls.length; i++) {
                downUrls[i] = downUrlsArray.optString(i);
            }
            ret.setDownUrls(downUrls);
        }

        JSONArray startUrlsArray = json.optJSONArray(FIELD_VIDEO_DOWN_START_URLS);
        if (startUrlsArray != null && startUrlsArray.length() > 0) {
            String[] startUrls = new String[startUrlsArray.length()];
            for (int i = 0; i < startUrls.length; i++) {
                startUrls[i] = startUrlsArray.optString(i);
            }
            ret.setDownStartUrls(startUrls);
        }

        JSONArray instUrlsArray = json.optJSONArray(FIELD_VIDEO_INST_URLS);
        if (instUrlsArray != null && instUrlsArray.length() > 0) {
            String[] instUrls = new String[instUrlsArray.length()];
            for (int i = 0; i < instUrls.length; i++) {
                instUrls[i] = instUrlsArray.optString(i);
            }
            ret.setInstUrls(instUrls);
        }

        // A missing video_action gives 0, which handleOtherClick treats as a download.
        ret.setAction(json.optInt(FIELD_ACTION));
        ret.setVideoType(json.optString(FIELD_VIDEO_TYPE));

        return ret;
    }

    /**
     * Returns the parsed GDTPreDownloadModel only when the response is non-empty, parses without
     * throwing and reports getRet() of 0; each other outcome logs and returns null.
     */
    private @Nullable
    GDTPreDownloadModel checkResult(String response) {
        if (TextUtils.isEmpty(response)) {
            Logger.e("TAG", "predownload请求返回空");
            return null;
        }
        GDTPreDownloadModel predownload = null;
        try {
            predownload = JSONUtils.toObj(response, GDTPreDownloadModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (predownload == null) {
            Logger.e("TAG", "predownload请求返回址解析失败");
            return null;
        }

        if (predownload.getRet() != 0) {
            Logger.e("TAG", "predownload请求code error!");
            return null;
        }

        return predownload;
    }

    /**
     * Rewrites the array in place, skipping null or empty entries. clickId is used as a replaceAll
     * replacement string, in which '$' and '\' have special meaning.
     */
    private void replaceClickId(String[] urls, String clickId) {
        if (urls == null || urls.length < 1) {
            return;
        }
        for (int index = 0; index < urls.length; index++) {
            String url = urls[index];
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            url = url.replaceAll("__CLICK_ID__", clickId);
            urls[index] = url;
        }
    }

    /**
     * Sets downloadTagUrl before starting so handleOtherClick can tell a download is running, then
     * hands downloadFile an anonymous handler that verifies, installs and notifies.
     */
    public void downloadApk(final Context context, final String clickCurl, final File apkFile, String appPkgActivity) {

        final String finalClickCurl = clickCurl;

        downloadTagUrl = finalClickCurl;
        downloadFile(finalClickCurl, new FileDownloadResponse(context, finalClickCurl) {

            public void onResponse(boolean success, int httpCode, String referUrl, File file) {
                // The base onResponse is an empty hook, so this call has no effect of its own.
                super.onResponse(success, httpCode, referUrl, file);
                // -100 marks an interrupted breakpoint download
                if (success && httpCode == -100) {
                    if (mDownloadListener != null) {
                        mDownloadListener.fileIsBreak(file);
                    }
                    return;
                }

                // Reached for every non-interrupted result, so the in-flight marker clears on both
                // success and failure.
                downloadTagUrl = null;
                if (success) {
                    // When the delivered file is not the target path, its bytes are copied over
                    // and the delivered file is deleted whether or not the copy succeeded.
                    if (!apkFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                        Logger.e("TAG", "文件地址不同");
                        try {
                            FileUtil.copyFileUseChannels(file, apkFile);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } finally {
                            Logger.e("TAG", "删除缓存路径的file：" + file.delete());
                        }
                    }

                    // The check runs only when an expected hash was supplied and compares ignoring
                    // case. On mismatch the apk is deleted, md5Error fires and downloadSuccess is
                    // never called for this download.
                    if (!TextUtils.isEmpty(appMd5) && !appMd5.equalsIgnoreCase(MD5Utils.getFileMd5(apkFile.getAbsolutePath()))) {//防劫持
                        if(mDownloadListener != null) {
                            mDownloadListener.md5Error(packageName);
                        }
                        Logger.e("TAG", "md5验证失败，执行文件删除...删除成功：" + apkFile.delete());
                        return;
                    }


                    AppUtil.openApk(context, apkFile);
                } else {
                    Logger.e("TAG", "file is null " + (file == null));
                    // On failure the target apk and any delivered partial file are both removed.
                    Logger.e("TAG", "原文件删除成功：" + apkFile.delete());
                    if (file != null && file.exists()) {
                        Logger.e("TAG", "文件下载失败，执行文件删除... 删除成功：" + file.delete());
                    }
                }

                // Reports false after a failure as well; after a success it runs once openApk has
                // returned.
                if (mDownloadListener != null) {
                    mDownloadListener.downloadSuccess(success, packageName);
                }
            }

            @Override
            public void onDownloadProgress(@Nullable HttpRequest request, long readDone, long totalSize) {
                super.onDownloadProgress(request, readDone, totalSize);
                // Percent of bytes read, truncated: readDone 512 of totalSize 2048 gives 25. Only
                // changes are forwarded. BreakPointDownload's own progress callback is empty, so
                // this fires when the request was issued with this handler directly, as in the
                // two-argument downloadFile.
                int process = (int) (((float) readDone / totalSize) * 100);

                if (mDownloadListener != null && process != lastProgress) {
                    mDownloadListener.downloadProgress(process);
                }
                lastProgress = process;
            }

        }, apkFile);
    }

    /**
     * A FileRequestHandler that saves into the app cache directory, records the HTTP status in
     * dispatchResponse, and folds onSuccess and onFailed into the single onResponse hook that
     * downloadApk overrides.
     */
    private static class FileDownloadResponse extends FileRequestHandler {

        private String url;
        private int httpCode;

        private FileDownloadResponse(Context context, String url) {
            // The file name uses whole seconds: a clock of 5000 ms gives "_download_5".
            super(context.getCacheDir().getAbsolutePath(), "_download_" + System.currentTimeMillis() / 1000);
            this.url = url;
        }

        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            // Stored so that onSuccess and onFailed, which do not receive the response, can pass
            // the status on.
            httpCode = response.statusCode();
            return super.dispatchResponse(request, response);
        }

        @Override
        public void onSuccess(@Nullable HttpRequest request, int method, File file) {
            onResponse(true, httpCode, url, file);
        }

        @Override
        public void onFailed(@Nullable HttpRequest request, String message, Throwable throwable) {
            // Only an exact SocketTimeoutException class sets the timeout code; a status of 0,
            // meaning none was recorded, is reported as -1.
            if (SocketTimeoutException.class.equals(throwable.getClass())) {
                httpCode = -10086;
            }
            onResponse(false, httpCode == 0 ? -1 : httpCode, url, null);
        }

        public void onResponse(boolean success, int httpCode, String url, File file) {

        }
    }

    /**
     * The partial file is named by the MD5 of the URL and lives beside the apk; its current length
     * becomes the Range start. With 4096 bytes already on disk the header is "bytes=4096-", and
     * with no file it is "bytes=0-".
     */
    private static void downloadFile(String url, FileDownloadResponse downloadResponse, File apkFile) {
        File file = new File(apkFile.getParent(), MD5Utils.getMD5Code(url));
        long start = 0;
        if (file.exists()) start = file.length();
        Map<String, String> headers = new HashMap<>(8);
        headers.put("RANGE", "bytes=" + start + "-");

        NAPIModule.napi().exec(Method.Get, url, headers, null, new Configure.CommonConfigure() {
            @Override
            public List<NameValueUtils.NameValuePair> basicParams() {
                return null;
            }

            @Override
            public boolean needSign() {
                return false;
            }

        }, new BreakPointDownload(url, downloadResponse, apkFile, start));
    }

    /**
     * Adapts BreakPointFile to HttpRequestHandler: dispatchResponse streams the body through save,
     * and success, failure and cancel are all funnelled into onResponse and onError, which report
     * to the FileDownloadResponse.
     */
    private static class BreakPointDownload extends BreakPointFile implements HttpRequestHandler<File> {

        private String url;
        private FileDownloadResponse responseListener;
        /**
         * fileIsBreaking marks that the next completed response follows a cancel;
         * isSupportBreakpoints turns false once the plain-download fallback has started.
         */
        private boolean fileIsBreaking = false;
        private boolean isSupportBreakpoints = true;

        public BreakPointDownload(String url, FileDownloadResponse responseListener, File apkFile, long contentLength) {
            super(url, apkFile.getParent(), apkFile.getName(), contentLength);
            this.url = url;
            this.responseListener = responseListener;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // The fallback re-requests the whole URL with responseListener as the handler, so the
            // result then arrives in the cache directory through FileDownloadResponse, and this
            // instance's own later result is discarded.
            if (call == null && e instanceof NullPointerException) {  //说明该地址不支持断点
                try {
                    isSupportBreakpoints = false;
                    downloadFile(url, responseListener);
                    Logger.e("TAG", "不支持断点，执行普通下载");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // onCancel produces exactly this null call with that message, so a cancel only
                // flags the break and reports nothing yet.
                if (call == null && "下载中断".equals(e.getMessage())) { //说明断点失败
                    fileIsBreaking = true;
                } else {
                    Logger.e("TAG", "onError");
                    // Any other error is reported as a failure with code -1 and no file.
                    responseListener.onResponse(false, -1, url, null);
                }
            }

        }

        @Override
        public void onResponse(File file, int id) {
            // After the fallback has started, this instance's file is deleted and not reported, so
            // the listener hears only from the fallback request.
            if (!isSupportBreakpoints) {
                Logger.e("TAG", "不支持断点，删除文件：" + file.delete());
                return;
            }
            Logger.e("TAG", "fileIsBreak : " + fileIsBreaking);
            // An interrupted transfer is reported as success with -100, which downloadApk forwards
            // to fileIsBreak; the flag is cleared so a later response is reported normally.
            responseListener.onResponse(true, fileIsBreaking ? -100 : 0, url, file);
            fileIsBreaking = false;
        }

        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            // Hands the body stream, its length and status to BreakPointFile.save, whose returned
            // file becomes the result passed to onSuccess.
            return save(response.resource().openStream(), response.contentLength(), response.statusCode());
        }

        @Override
        public void onSuccess(@Nullable HttpRequest request, int method, File file) {
            onResponse(file, 0);
        }

        @Override
        public void onFailed(@Nullable HttpRequest request, String url, Throwable throwable) {
            // Every failure arrives with a null call and wrapped in a RuntimeException carrying
            // the cause, so onError decides based only on those.
            onError(null, new RuntimeException(throwable), 0);
        }

        @Override
        public void onDownloadProgress(@Nullable HttpRequest request, long readDone, long totalSize) {

        }

        @Override
        public void onUploadProgress(@Nullable HttpRequest request, long readDone, long totalSize) {

        }

        @Override
        public void onCancel(@Nullable HttpRequest request) {
            // A cancel is turned into the interruption signal that onError recognises by its
            // message.
            onError(null, new RuntimeException("下载中断"), 0);
        }
    }

    /**
     * Plain whole-file download with no headers, used when range requests are not supported;
     * results go straight to the given handler.
     */
    private static void downloadFile(String url, FileRequestHandler downloadListener) {
        NAPIModule.napi().exec(Method.Get, url, null, null, new Configure.CommonConfigure() {
            @Override
            public List<NameValueUtils.NameValuePair> basicParams() {
                return null;
            }

            @Override
            public boolean needSign() {
                return false;
            }
        }, downloadListener);
    }

    /**
     * Reads the package name from an apk on disk, returning an empty string when the archive
     * cannot be parsed.
     */
    private String getDownloadedAppPkgName(Context context, String fileName) {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(fileName, PackageManager.GET_META_DATA);
        return packageInfo == null ? "" : packageInfo.packageName;
    }

    public void setOnDownloadListener(onDownloadListener listener) {
        this.mDownloadListener = listener;
    }

    /**
     * Callbacks from downloadApk and handleOtherClick: progress during a transfer, then at most
     * one of fileIsBreak, md5Error or downloadSuccess per response; apkExist is sent instead of
     * downloading when the file is already present.
     */
    public interface onDownloadListener {
        void downloadProgress(int progress);

        void downloadSuccess(boolean isSuccess, String packageName);
        void fileIsBreak(File file);
        void apkExist(String packageName, File apkFile);
        void md5Error(String packageName);
    }


    /**
     * When the deep link opens, the click URLs and dpCurl are logged and nothing else happens; if
     * dpUrl is empty or the link fails, the click falls through to handleOtherClick, which logs
     * the click itself.
     */
    private void handleDeepLink(View v, boolean isSplash, float moveX, float moveY, float X, float Y) {
        if (v == null) return;
        Context context = v.getContext();

        String dpUrl = this.dpUrl;
        if (!TextUtils.isEmpty(dpUrl)) {
            boolean success = AdUtils.dealDeepLink(context, dpUrl);
            if (success) {
                reportClickLog(context);
                log(context, getDpCurl());
                return;
            }
        }
        handleOtherClick(v.getContext(), isSplash, moveX, moveY, X, Y, v.getWidth(), v.getHeight());
    }

    /**
     * Fills the click-URL placeholders with the touch data as float strings: a cUrl of
     * "x?mx=__AZMX__&w=__WIDTH__" with moveX 3 and width 720 becomes "x?mx=3.0&w=720.0". cUrl must
     * be non-null here.
     */
    private void handleOtherClick(final Context context, boolean isSplash, float moveX, float moveY, float X,
                                  float Y, float width, float height) {
        final String clickCurl = cUrl.replaceAll("__AZMX__", String.valueOf(moveX))
                        .replaceAll("__AZMY__", String.valueOf(moveY))
                        .replaceAll("__AZCX__", String.valueOf(X))
                        .replaceAll("__AZCY__", String.valueOf(Y))
                        .replaceAll("__WIDTH__", String.valueOf(width))
                        .replaceAll("__HEIGHT__", String.valueOf(height));

        // action 0 downloads an apk; every other value opens the click URL in the in-app web page.
        if (action == 0) {

            // The apk is named after appName, or after the MD5 of the raw cUrl when no name was
            // given.
            String name = this.appName;
            if (TextUtils.isEmpty(name)) {
                name = MD5Utils.getMD5Code(cUrl);
            }

            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File targetFile = new File(downloadDir, name + ".apk");
            // If the chosen name resolves outside the Downloads directory, the MD5 name is used
            // instead.
            if (!isInsideDir(downloadDir, targetFile)) {
                name = MD5Utils.getMD5Code(cUrl);
                targetFile = new File(downloadDir, name + ".apk");
            }

            Logger.e("TAG", "广告下载apk name:" + name);

            final File apkFile = targetFile;

            // An existing file counts as finished only when no download is in flight; the early
            // return also skips reportClickLog.
            if (apkFile.exists() && TextUtils.isEmpty(this.downloadTagUrl)) {
                if(mDownloadListener != null) {
                    mDownloadListener.apkExist(packageName, apkFile);
                }
                return;
            }

            int state = NetworkUtil.getNetworkState(context);

            // Cancelling the dialog downloads nothing, while "继续下载" starts the same download as
            // the Wi-Fi branch.
            if (state != 1) { //不是wifi状态，提示弹窗
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle("温馨提示").setMessage("当前不在WiFi网络环境")
                        .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                downloadApk(context, clickCurl, apkFile, "");
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                builder.show();
            } else {
                downloadApk(context, clickCurl, apkFile, "");
            }

        } else {
            // The close control is hidden for splash clicks, which also get a back label and a
            // splash source marker.
            Bundle bundle = new Bundle();
            bundle.putBoolean("field_visible_close", !isSplash);
            if (isSplash) {
                bundle.putString("back_qk", "返回趣头条");
                bundle.putString("web_form", "splash");
            }
            bundle.putBoolean("field_need_trace", isNeedTrace);
            String userId = ADExtrasCache.getExtra("memberid");
            String userToken = ADExtrasCache.getExtra("user_token");
            String webUrl = clickCurl;
            // The token is appended as a URL fragment only when both extras are non-empty: "p?x=1"
            // with token "t" becomes "p?x=1#t".
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userToken)) {
                webUrl += "#" + userToken;
            }
            bundle.putString("field_url", webUrl);

            // The cast requires the click to come from a view whose context is an Activity.
            Router.build("qkan://app/web").with(bundle).go((Activity) context);

        }

        // Runs for both branches, including while the Wi-Fi dialog is still open and whatever the
        // user then chooses.
        reportClickLog(context);
    }

    /**
     * Canonical paths resolve ".." segments and symlinks; appending the separator stops a sibling
     * such as "Download2" from matching the prefix "Download". Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Routes by whether dpUrl is set; a null view does nothing.
     */
    public void handleClick(View v, boolean isSplash, float moveX, float moveY, float X, float Y) {
        if (v == null) return;
        Context context = v.getContext();

        // 深度链接
        if (!TextUtils.isEmpty(dpUrl)) {
            handleDeepLink(v, isSplash, moveX, moveY, X, Y);
        } else {
            handleOtherClick(context, isSplash, moveX, moveY, X, Y, v.getWidth(), v.getHeight());
        }
    }

    /**
     * Unlike recordImpression there is no once-only flag, so each call sends every click URL
     * again.
     */
    public void reportClickLog(Context context) {
        if (this.viewClickLogUrl == null || this.viewClickLogUrl.length == 0) {
            return;
        }
        for (String clickLog : viewClickLogUrl) {
            log(context, clickLog);
        }
    }

    /**
     * Sends each non-empty URL through log, which runs it in the background.
     */
    private void reportDownloadAppLog(Context context, String[] urls) {
        if (urls == null || urls.length == 0) {
            return;
        }
        for (String logUrl : urls) {
            if (TextUtils.isEmpty(logUrl)) {
                continue;
            }
            log(context, logUrl);
        }
    }


    /**
     * Any value other than "1", including an empty string, leaves trace off.
     */
    private void setIsNeedTrace(String needTrace) {
        this.isNeedTrace = "1".equals(needTrace);
    }

    private void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * An empty or null hash disables the check in downloadApk.
     */
    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public String getAppMd5() {
        return this.appMd5;
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public String getSaveTips() {
        return this.saveTips;
    }

    public void setSaveTips(String saveTips) {
        this.saveTips = saveTips;
    }
}
