/*
 * Groups the request and event models used by bridge calls as public static nested classes with
 * public fields, and most of them hold no logic. Constants on LaunchMiniProgramParams,
 * ShareApkParams and OrientationParams fix the codes accepted for type, shareType and orientation.
 * OrientationParams is the only nested class with behaviour. It converts between the string form
 * "0", "1" or "2" and the matching int, and both directions fall back to the undefined value 0.
 */
package com.norvarel.qukan.web.api.model;

import android.text.TextUtils;

/**
 * 请求数据对象
 */

public class ApiRequest {

    //事件返回结果
    public static class ResponseItem {
        //回调事件type
        public String target;
        //回调数据Json
        public String data;
    }

    //分享参数model
    public static class ShareParams {
        //来源
        public String from;
        //选中参数
        public String optionJson;
    }

    //Plugin开关属性接口请求model
    public static class PluginKeyItem {
        public String key;
    }

    //Flag
    public static class FlagParams {
        public String flag;
    }

    //启动web小程序
    public static class LaunchMiniProgramParams {
        /**
         * Values for type. Release is 0, which is also what an unset int field holds.
         */
        public static final int MINIPROGRAM_TYPE_RELEASE = 0;
        public static final int MINIPROGRAM_TYPE_TEST = 1;
        public static final int MINIPROGRAM_TYPE_PREVIEW = 2;

        /**
         * Value for channel that names the wx channel. It is the only channel constant defined
         * here.
         */
        public static final String MINIPROGRAM_CHANNEL_WX = "wx";

        public String miniProgramId;
        public String channel;
        public int type;
        public String from;
        public String miniProgramPath;
    }

    public static class PermissionsParams {
        public String[] permissions;
    }

    public static class StatusBarColorParams {
        public String color;
    }

    public static class downloadFile {
        public String filename;
    }

    public static class ShareApkParams {
        //分享类型
        public int shareType;
        //下载超时
        public int timeout;
        //下载url
        public String downloadUrl;
        //下载文件名
        public String apkName;

        /**
         * Codes for shareType. An unset shareType reads 0, which matches neither constant.
         */
        public static final int SHARE_TYPE_WENXIN = 1;
        public static final int SHARE_TYPE_QQ = 2;
    }

    public static class GetSwitchFeature {
        public String key;
    }

    public static class GetContents {
        public String method;
    }

    public static class IsLikeFromType {
        public String type;
    }

    public static class EventAlert {
        public String title;
        public String content;
        public String event;
        public int alertAdvanceTimeInMinutes;
        public long delayTimeInSeconds;
    }

    public static class CheckAppExistItem {
        public String appName;
    }

    public static class InstallShortCut {
        public int eventType;
    }

    //加入定时器控制
    public static class RewardTimeReadTimer {
        public int time;
    }

    //显示无图模式
    public static class ShowBlankReadTimer {
        public int isShow;
    }

    public static class ResetData {
        public String data;
    }

    public static class NewsHeight {
        public int height;
    }

    public static class H5Popup {
        public String html;
        public String size;
    }

    public static class WebPageItem {
        public String url;

        public String html;
    }

    public static class WebContent {
        public int screenWidth;
        public int height;
    }

    public static class SignItem {
        public int type;
    }

    // {"height": "30011.015625"}
    public static class TimeVersionItem {
        /**
         * Kept as a String, so a fractional value such as "30011.015625" arrives unparsed.
         */
        public String height;
    }

    public static class RecommendItem {
        public String contentId;
        public String contentType;
        public String videoType;
        public String videoValue;
        public String url;
        public String isFollow;
        public String isH5;
    }

    public static class LikeItem {
        public String key;
    }

    public static class ReportItem {

        public int cmd;
        public int tCmd;
        public String extra;
        public String selectedId;
        public int status;
        public String channel;
        public int action;
        public int metric;

        public int source;
    }

    public static class LocalItem {
        public String key;
        /**
         * Typed as Object, so the value stored under key may be of any type.
         */
        public Object value;
    }

    /**
     * Has the same fields as AsynDataItem plus isEncrypt, which marks whether data is encrypted.
     */
    public static class AsynDataItemEncrypt {
        public String type;
        public String url;
        public boolean isEncrypt;
        public Object data;
    }

    public static class AsynDataItem {
        public String type;
        public String url;
        public Object data;
    }

    public static class AdArgModel {
        public String reqId;
        public String resBody;
        public String reqBody;
        public String version;
    }

    public static class OrientationParams {

        /**
         * Built with String.valueOf, so these are the exact strings "0", "1" and "2" that
         * getScreenOrientation compares against.
         */
        public static final String ORIENTATION_UNDEFINED = String.valueOf(0);
        public static final String ORIENTATION_PORTRAIT = String.valueOf(1);
        public static final String ORIENTATION_LANDSCAPE = String.valueOf(2);

        public String orientation;

        /**
         * A null or empty string returns 0, "2" returns 2 and "1" returns 1. Any other text, such
         * as "3" or "landscape", also returns 0. TextUtils.equals compares content and tolerates
         * null.
         */
        public static int getScreenOrientation(String orientationString) {  //"orientation":"1"  "orientation":"2"
            int orientation = 0;
            if (TextUtils.isEmpty(orientationString)) {
                return orientation;
            }

            if (TextUtils.equals(ORIENTATION_LANDSCAPE, orientationString)) {
                orientation = 2;
            } else if (TextUtils.equals(ORIENTATION_PORTRAIT, orientationString)) {
                orientation = 1;
            }
            return orientation;
        }

        /**
         * Inverse of getScreenOrientation: 2 gives "2", 1 gives "1", and every other int,
         * including negatives, gives "0". So "1" round-trips to "1", but "5" comes back as "0".
         */
        public static String getOrientationParams(int orientation) {
            if (orientation == 2) {
                return ORIENTATION_LANDSCAPE;
            } else if (orientation == 1) {
                return ORIENTATION_PORTRAIT;
            }
            return ORIENTATION_UNDEFINED;
        }
    }
}
