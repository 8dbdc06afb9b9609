/*
 * Wraps statistic report headers and bodies in an encoded envelope, and holds the switch that
 * decides whether reports are wrapped. init must run first: it builds the innoSecure encoder and
 * stores the Context that the switch methods use with PreferenceUtil. A map or JSON string is
 * encoded with innoSecure, Base64-encoded and placed under the qheader or qdata key. Callers then
 * add the QTT-Q and QTT-P marks to the header with addEncryptBodySign. setSwitch stores the remote
 * feature flag, and readSwitch copies the stored value into the field that getReportEncryptSwitch
 * returns.
 */
package com.norvarel.qukan.lib.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.sylelix.innosecure.InnoSecureMain;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;

import java.util.HashMap;
import java.util.Map;

public class ReportEncryptManager {


    /**
     * Passed unchanged as the third argument of the InnoSecureMain constructor in init.
     */
    private final static String BASE_64 =
            "iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKCAIAAAACUFjqAAABbklEQVR4AQAfAOD/ALW5KOwkIbSvLL2dokZSln2JclinO1TjmHozmZhjwQAfAOD/ANDfCM6GavCJbPx1xIObQkwc9crPAO65KOwNIbSvWQAfAOD/AGOdoka2ln2J3LSnO1SFmHozYZZjwdAcCM6GZh+JbAAfAOD/APy/xIOb90wc9crPAKZifE7qRmnqOiMPvemnqNua4AAfAOD/ABOg05vc/vShSjM/glbDQ2n/GOa1v6Nnu7sU8TcP7AAfAOD/AA1LQBhJAgIcadAR95XOAnGkGd6SsTSplGDtS/wkaQAfAOD/ALv2sEqq3xDQ6yesdL7A87OzdHFjusnM7cM6n1aHbQAfAOD/AA9e5ObxwauxoQ1Ymy45jL+xzrr8Uva8moddbyRfaAAfAOD/AEYG59dzrAQOHG5y2zapNUDedFJvmZ4CmKUTSzHDOQEfAOD/AE6A0m/fkGvANu5r3QKBhscPfkQ1azk9bURbSrbHsKZwmx6/0uRpAAAAAElFTkSuQmCC";

    private static final String CID_KEY = "report";

    // 上报包Header 字段名和用于标记业务内容已加密的 Value 值
    private static final String ENCODE_HEADER_SIGN = "QTT-H";
    private static final String ENCODE_HEADER_KEY = "qheader";

    // 上报报Body 字段名和用于标记业务内部已加密的 Value 值
    private static final String ENCODE_BODY_SIGN = "QTT-Q";
    private static final String ENCODE_BODY_KEY = "qdata";

    // 上报时标记业务请求发起的平台
    private static final String ENCODE_PLATFORM_SIGN = "QTT-P";

    public static final String SWITCH_DATA_TRACK_ENCODE = "switch_data_track_encode";

    public static final String KEY_DATA_TRACK_ENCODE = "key_data_track_encode";

    /**
     * Null until init runs. encodeToString checks for null but encodeToByte does not, so
     * encodeToByte must only be reached through encodeToString.
     */
    private InnoSecureMain innoSecure;
    private Context mContext;

    /**
     * True until readSwitch runs, so reports are wrapped by default even before init.
     */
    private boolean mEncodeReport = true;

    private ReportEncryptManager() {
    }

    /**
     * Holder idiom: the JVM creates the single instance the first time getInstance touches Holder,
     * and class initialization makes that creation thread-safe without a lock.
     */
    private static class Holder {
        private static ReportEncryptManager instance = new ReportEncryptManager();
    }

    public static ReportEncryptManager getInstance() {
        return Holder.instance;
    }

    /**
     * Later calls keep the first encoder but replace the stored Context and reload the switch. The
     * method is synchronized so two threads cannot both build an encoder.
     */
    public synchronized void init(final Context context) {
        if (innoSecure == null) {
            innoSecure = new InnoSecureMain(context, CID_KEY, BASE_64, "");
        }
        this.mContext = context;
        readSwitch();
    }

    private byte[] encodeToByte(String source) {
        return innoSecure.innoSecureEncodeV2(source);
    }

    /**
     * Returns an empty string when init has not run or when the encoder returns null, so callers
     * get an empty value instead of an exception.
     */
    private String encodeToString(String source, boolean wrapWithLine) {
        if (innoSecure == null) {
            return "";
        }
        byte[] bytes = encodeToByte(source);
        return encode(bytes, wrapWithLine);
    }


    private String encode(byte[] bytes, boolean wrapWithLine) {
        if (bytes == null) {
            return "";
        }
        // NO_WRAP keeps the Base64 text on one line, so it can sit inside a JSON value or a header
        // map.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Map 转字符串 然后 salt ,对salt后的字符串 base64 编码, 再以"qdata"标记
     */
    public String encryptBodyMap(Map<String, String> map) {
        // Null or empty input gives an empty string. Otherwise the result is a one-key JSON object
        // such as {"qdata":"<base64>"}, and the key is present even when encoding gives an empty
        // value.
        if (map != null && !map.isEmpty()) {
            String jsonBody = JSONUtils.toJSON(map);
            String encodedBody = encodeToString(jsonBody, true);
            Map<String, String> encodeBody = new HashMap<>();
            encodeBody.put(ENCODE_BODY_KEY, encodedBody);
            String contentString = JSONUtils.toJSON(encodeBody);
            return contentString;
        }
        return "";
    }

    /**
     * Map 转字符串 然后 salt ,对salt后的字符串 base64 编码, 再以"qheader"标记
     */
    public Map<String, String> encryptHeader(Map<String, String> headerMap) {
        // Null or empty input is returned as is, so the caller may get null back.
        if (headerMap != null && !headerMap.isEmpty()) {

            String jsonHeader = JSONUtils.toJSON(headerMap);
            if (TextUtils.isEmpty(jsonHeader)) {
                return headerMap;
            }

            String encodeHeader = encodeToString(jsonHeader, true);
            // The result is a new map holding only QTT-H=1 and qheader. For example, {a=1, b=2}
            // becomes {QTT-H=1, qheader=<Base64 of the encoded JSON of a and b>}, so the original
            // keys travel only inside the encoded value.
            Map<String, String> encodeHeaderMap = new HashMap<>();
            encodeHeaderMap.put(ENCODE_HEADER_SIGN, "1");
            encodeHeaderMap.put(ENCODE_HEADER_KEY, encodeHeader);
            return encodeHeaderMap;
        }
        return headerMap;
    }

    /**
     * 字符串 salt ,对salt后的字符串 base64 编码, 再以"qdata"标记
     */
    public String encryptBodyString(String jsonBody) {
        // Only empty or null input gives an empty string, which callers test before adding the
        // body marks. Any other input gives a qdata wrapper.
        if (TextUtils.isEmpty(jsonBody)) {
            return "";
        }

        String encodedBody = encodeToString(jsonBody, true);
        Map<String, String> encodeBody = new HashMap<>();
        encodeBody.put(ENCODE_BODY_KEY, encodedBody);
        String contentString = JSONUtils.toJSON(encodeBody);
        return contentString;
    }

    /**
     * Mutates the given map in place and returns it. A null argument yields a fresh map holding
     * only the two marks.
     */
    public Map<String, String> addEncryptBodySign(Map<String, String> headerMap) {
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }
        headerMap.put(ENCODE_BODY_SIGN, "1");
        headerMap.put(ENCODE_PLATFORM_SIGN, "android");
        return headerMap;
    }

    /**
     * Needs init first, because it uses mContext. Only an explicit enable of 0 turns wrapping off,
     * and a missing feature item stores true. The stored value does not change
     * getReportEncryptSwitch until readSwitch runs again, for example on the next init.
     */
    public void setSwitch() {
        FeaturesItemModel itemModel = QKServiceManager.get(ISwitchService.class).getFeaturesItem(SWITCH_DATA_TRACK_ENCODE);
        if (itemModel != null && itemModel.enable == 0) {
            PreferenceUtil.setParam(mContext, KEY_DATA_TRACK_ENCODE, false);
        } else {
            PreferenceUtil.setParam(mContext, KEY_DATA_TRACK_ENCODE, true);//默认打开
        }
    }

    public void readSwitch() {
        // A missing preference reads as true, matching the default in setSwitch.
        mEncodeReport = PreferenceUtil.getBoolean(mContext, KEY_DATA_TRACK_ENCODE, true);
    }

    public boolean getReportEncryptSwitch() {
        return mEncodeReport;
    }
}
