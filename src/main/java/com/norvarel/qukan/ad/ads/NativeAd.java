/*
 * Fetches one native ad for a slot and hands it to a NativeAdListener as a flat JSONObject. The
 * constructor starts the request right away through ADSLoader. The response is parsed on a pool
 * thread, ext fields are copied first, and then the union value picks showBdAd or showAd to fill
 * the rest of the shared ads object. Every parse or network failure ends in onLoadFailed with an
 * empty message, and each instance loads exactly once.
 */
package com.norvarel.qukan.ad.ads;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.qukan.ad.ADExtraParamsModel;
import com.norvarel.qukan.ad.AdTypeEnum;
import com.norvarel.qukan.ad.ads.net.ADSLoader;
import com.norvarel.qukan.ad.ads.utils.OS;
import com.norvarel.qukan.ad.report.AdsReportModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAd {
    public final static String SLOTID = "slotid";
    public final static String APP_ID = "appId";
    private final String TAG = "adeaz-nativeview";
    public static final String ERROR_CONTENT_IS_EMPTY = "error content is empty";
    private JSONObject content = null;
    private String imgUrl = null;
    private String iconUrl = null;
    private String title;//标题
    private String desc;//描述文字
    private JSONArray imp = null;
    private JSONArray clk = null;
    private String clickURL = null;
    private String ext_app_name;
    private String ext_app_md5;
    private String dp_url = null;
    private String dp_curl = null;
    private JSONObject appDetails = null; //返回的 app字段
    private String package_name = null;
    private String download_url = null;
    /**
     * Default used only when the response has no ext object; a present ext overwrites it, even
     * with "".
     */
    private String ext_ad_type = "2";
    private JSONArray ext_urls;
    /**
     * Output object shared by loadAd and both show methods; keys are added in order, so the ext
     * fields come before the per-source fields.
     */
    private JSONObject ads = new JSONObject();
    private String ext_need_trace;
    private NativeAdListener loaded;

    public final static String UNION = "union";

    /**
     * The listener is stored before loading starts, because the callbacks read it.
     */
    public NativeAd(Context context, String slotid, NativeAdListener loaded, ADExtraParamsModel adExtraParamsModel) {
        this.loaded = loaded;
        loadAd(context, slotid, adExtraParamsModel);
    }

    private void loadAd(final Context context, final String slotid, final ADExtraParamsModel adExtraParamsModel) {
        // With a null slotid no request is made and the listener is never called, only a warning
        // is logged.
        if (slotid != null) {
            String url = OS.getURL(slotid, context, adExtraParamsModel);
            // ADSLoader runs this callback on one of its pool threads, so the listener methods are
            // called off the main thread.
            ADSLoader.getInstance().loadads(url, new ADSLoader.CallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A non-JSON body throws here and goes to onLoadFailed; for example
                        // HttpUtils returns "http code:500" for a 500 status, which is not JSON.
                        final JSONObject json = new JSONObject(response);
                        String unionType = json.optString(UNION);
                        JSONObject extObject = json.optJSONObject("ext");
                        if (extObject != null) {
                            // optString gives "" when ad_type is missing, so the default "2" is
                            // kept only when ext itself is absent.
                            ext_ad_type = extObject.optString("ad_type");
                            String rtb = extObject.optString("rtb");
                            // rtb is a JSON object encoded as a string inside ext, so it needs a
                            // second parse; when it is empty the three rtb fields stay null.
                            if (!TextUtils.isEmpty(rtb)) {
                                try {
                                    JSONObject rtbAdObject = new JSONObject(rtb);
                                    ext_need_trace = rtbAdObject.optString("needTrace");
                                    ext_app_name = rtbAdObject.optString("appname");
                                    ext_app_md5 = rtbAdObject.optString("appmd5");
                                } catch (Exception e) {
                                    // On a malformed rtb string the fields fall back to "0" and
                                    // empty strings rather than staying half-filled.
                                    ext_need_trace = "0";
                                    ext_app_name = "";
                                    ext_app_md5 = "";
                                }
                            }
                        }
                        // JSONObject.put with a null value removes the key, so fields that are
                        // still null simply do not appear in ads.
                        ads.put("ext_ad_type", ext_ad_type);
                        ads.put("ext_need_trace", ext_need_trace);
                        ads.put("ext_app_name", ext_app_name);
                        ads.put("ext_app_md5", ext_app_md5);

                        // parseByType never returns CPC_SDK, so only BaiDu and the default branch
                        // are reachable from here.
                        switch (AdTypeEnum.parseByType(unionType)) {
                            case BaiDu:
                                showBdAd(json);
                                break;
                            case AdsAd:
                            default:
                                showAd(json);
                                break;
                        }
                    } catch (Exception e) {
                        // Covers the JSON parse and the ads.put calls; the show methods catch
                        // their own errors.
                        loaded.onLoadFailed("");
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Network and HTTP-client exceptions from ADSLoader end here.
                    loaded.onLoadFailed("");
                }
            });
        } else {
            Logger.w(TAG, "need slotid but find null");
        }

    }

    /**
     * Passes on the content's app id and slot id plus a report model, not a creative.
     */
    private void showBdAd(JSONObject json) {
        try {
            content = json.optJSONObject("content");
            if (content == null) {
                loaded.onLoadFailed("");

                return;
            }
            // An empty content object counts as no fill, just like a missing one.
            if (!(content.length() > 0)) {
                loaded.onLoadFailed("");

                return;
            }
            final String bdAdId = content.optString(APP_ID);
            final String bdSlotId = content.optString(SLOTID);
            // This reads the same union key that chose this branch, so ad_type is "baidu" in some
            // letter case.
            String adType = json.optString("union");
            String lAdType = json.optString("l");
            ads.put("ad_type", adType);
            ads.put("adid", bdAdId);
            ads.put("slotid", bdSlotId);
            ads.put("l_ad_type", lAdType);

            // These ids come from the top level of the response, not from content, so slotid here
            // can differ from the content slot id stored above.
            String slotid = json.optString("slotid");
            String adid = json.optString("adid");
            String pvid = json.optString("pvid");
            String union = json.optString("union");
            String[] impUrl = null;
            // This local shadows the imp field; only a non-empty array is copied, otherwise impUrl
            // stays null.
            JSONArray imp = content.optJSONArray("imp");
            if (imp != null && imp.length() > 0) {
                impUrl = new String[imp.length()];
                for (int i = 0; i < imp.length(); i++)
                    impUrl[i] = imp.optString(i);
            }
            // Stored as the model's JSON form so that ads stays plain JSON.
            ads.put("report_model", new AdsReportModel(slotid, adid, pvid, union, impUrl).toJSON());//汇报信息
            loaded.onLoaded(ads);

        } catch (Exception e) {
            loaded.onLoadFailed("");
        }
    }

    /**
     * Copies the creative, tracking and download fields of a regular ad into ads.
     */
    private void showAd(JSONObject json) {
        try {
            content = json.optJSONObject("content");
            if (content == null) {
                loaded.onLoadFailed("");
                return;
            }
            if (!(content.length() > 0)) {
                loaded.onLoadFailed("");

                return;
            }

            String union = json.optString(UNION);
            String lAdType = json.optString("l");
            imgUrl = content.optString("url");
            iconUrl = content.optString("icon_url");
            title = content.optString("title");
            desc = content.optString("desc");
            imp = content.optJSONArray("imp");
            clk = content.optJSONArray("clk");
            clickURL = content.optString("c_url");
            dp_url = content.optString("dp_url");
            dp_curl = content.optString("dp_curl");
            // app is optional; without it package_name and download_url stay null and are left out
            // of ads.
            appDetails = content.optJSONObject("app");
            if (appDetails != null) {
                package_name = appDetails.optString("package_name");
                download_url = appDetails.optString("download_url");
            }
            // An ad with only a main image uses that image as its icon too.
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = imgUrl;
            }
            ext_urls = content.optJSONArray("ext_urls");
            JSONArray downLoadUrl = content.optJSONArray("down_urls");
            JSONArray install = content.optJSONArray("inst_urls");
            JSONArray downStartUrl = content.optJSONArray("down_start_urls");
            // action defaults to 1 when the key is missing or not a number.
            int action = content.optInt("action", 1);
            String videoType = content.optString("type");
            ads.put("title", title);
            ads.put("desc", desc);
            ads.put("image", imgUrl);
            ads.put("icon", iconUrl);
            // The tracking arrays are stored as nested JSONArrays; a missing array drops its key.
            ads.put("viewShowLogUrl", imp);
            ads.put("viewClickLogUrl", clk);
            ads.put("c_url", clickURL);
            ads.put("dp_url", dp_url);
            ads.put("dp_curl", dp_curl);
            ads.put("package_name", package_name);
            ads.put("download_url", download_url);
            ads.put("ad_type", union);
            ads.put("l_ad_type", lAdType);
            ads.put("ext_urls", ext_urls);

            ads.put("video_action", action);
            ads.put("video_type", videoType);
            ads.put("video_down_start_urls", downStartUrl);
            ads.put("video_down_urls", downLoadUrl);
            ads.put("video_inst_urls", install);
            // Called only after every field has been added, so the listener sees a complete
            // object.
            loaded.onLoaded(ads);
        } catch (Exception e) {
            loaded.onLoadFailed("");
        }

    }
}
