/*
 * Requests ads from an ad SDK and builds the extras it reads. bannerAd and rewardVideoAd both go
 * through requestAd with ad type 1 or 4; requestAd checks the switches, builds an AdRequestParam
 * and sends it through a native multi-ad request, and results come back on the caller's
 * ADLoadListener. buildBundle and the two description builders produce the descriptions extra, and
 * showDefaultEaVideoAd opens the SDK's incite video screen directly with its own bundle.
 */
package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.ICliFactory;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.core.IMultiAdRequest;
import com.iclicash.advlib.ui.front.InciteADActivity;
import com.iclicash.advlib.ui.front.InciteVideoListener;
import com.sylelix.yodasdk.utils.DeviceInfo;
import com.lanmerio.wallpaper.utils.SwitchUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

    public static void bannerAd(Context ctx, String adslotid, final ADLoadListener loadListener) {

        // Repeated in requestAd; banner requests carry no bundle and no reward listener.
        if (!SwitchUtils.isADEnable(ctx)) {
            return;
        }

        requestAd(ctx, adslotid, null, 1, loadListener, null);
    }


    public static void rewardVideoAd(Context ctx, String adslotid, Bundle bundle, final ADLoadListener loadListener, AdRequestParam.ADRewardVideoListener videoListener) {

        // Either the bundle, often from buildBundle, or the video listener may be null and is then
        // left off the request.
        requestAd(ctx, adslotid, bundle, 4, loadListener, videoListener);
    }

    public static void requestAd(Context ctx, String adslotid, Bundle bundle,
                                  int type, final ADLoadListener adLoadListener,
                                  AdRequestParam.ADRewardVideoListener videoListener) {
        // Each early return drops the request silently, so the listener gets neither onADLoaded
        // nor onAdFailed.
        if (OS.isHideHuaWeiAd()) {//华为SDK策略
            return;
        }

        if (!SwitchUtils.isADEnable(ctx)) {
            return;
        }

        // Uses the application context, so no activity is held by the SDK instance; the app
        // version name is passed along with it.
        IMultiAdRequest mNativeAdRequest = ICliFactory.obtainInstance(ctx.getApplicationContext(), DeviceInfo.getVersionName(ctx)).createNativeMultiAdRequest();
        AdRequestParam.Builder builder = new AdRequestParam.Builder();
        // The 100 by 200 banner size is set for every ad type, not only banners.
        builder.adslotID(adslotid).adType(type).bannerSize(100, 200);
        if (null != adLoadListener) {
            // Adapts the SDK listener to the local interface, forwarding both outcomes unchanged.
            builder.adLoadListener(new AdRequestParam.ADLoadListener() {

                @Override
                public void onADLoaded(IMultiAdObject iMultiAdObject) {
                    adLoadListener.onADLoaded(iMultiAdObject);
                }

                @Override
                public void onAdFailed(String s) {
                    adLoadListener.onAdFailed(s);
                }
            });
        }

        if (null != videoListener) {
            builder.adRewardVideoListener(videoListener);
        }

        if (null != bundle) {
            builder.extraBundle(bundle);
        }

        // With no request object from the SDK the method ends without notifying the listener.
        if (null != mNativeAdRequest) {
            mNativeAdRequest.invokeADV(builder.build());
        }
    }

    /**
     * Returns null for null or empty text, which requestAd treats as no extras.
     */
    public static Bundle buildBundle(String descriptions) {
        Bundle bundle = null;
        if (!TextUtils.isEmpty(descriptions)) {
            bundle = new Bundle();
            bundle.putString("descriptions", descriptions);
        }
        return bundle;
    }

    /**
     * 返回默认 时间类 描述
     */
    public static String getTimerDescriptions() {
        // Builds the countdown and close-dialog texts for reward videos that grant coins; the keys
        // are fixed and non-null, so the catch only prints a trace.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("countdown_award_des", "可领取金币");
            jsonObject.put("close_dialog_title", "温馨提示");
            jsonObject.put("close_dialog_des", "观看完成广告可领取金币");
            jsonObject.put("close_dialog_exit_des", "放弃金币");
            jsonObject.put("close_dialog_continue_btn_des", "继续观看");
            jsonObject.put("countdown_wait_des", "金币即将发放");
            jsonObject.put("countdown_success_des", "金币发放成功");
            jsonObject.put("countdown_repeat_des", "不能重复领取金币");
            jsonObject.put("countdown_fail_des", "金币发放失败");
            jsonObject.put("countdown_icon_light_url", "http://cdn.aiclk.com/nsdk/res/imgstatic/incite_video_coin_light.png");
            jsonObject.put("countdown_icon_gray_url", "http://cdn.aiclk.com/nsdk/res/imgstatic/incite_video_coin_gray.png");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getRingDescriptions() {
        // Same keys and icon addresses as getTimerDescriptions, with texts about setting a
        // ringtone instead of coins.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("countdown_award_des", "可设置来电铃声");
            jsonObject.put("close_dialog_title", "温馨提示");
            jsonObject.put("close_dialog_des", "观看完成广告可设置来电铃声");
            jsonObject.put("close_dialog_exit_des", "放弃铃声");
            jsonObject.put("close_dialog_continue_btn_des", "继续观看");
            jsonObject.put("countdown_wait_des", "铃声即将设置成功");
            jsonObject.put("countdown_success_des", "铃声设置成功");
            jsonObject.put("countdown_repeat_des", "铃声已设置");
            jsonObject.put("countdown_fail_des", "铃声设置失败");
            jsonObject.put("countdown_icon_light_url", "http://cdn.aiclk.com/nsdk/res/imgstatic/incite_video_coin_light.png");
            jsonObject.put("countdown_icon_gray_url", "http://cdn.aiclk.com/nsdk/res/imgstatic/incite_video_coin_gray.png");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Local mirror of the SDK load listener, so callers need not implement the SDK type.
     */
    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject mutilAdObject);

        void onAdFailed(String reason);
    }

    /**
     * Puts the slot id and jump_server true in the bundle, adds descriptions only when non-empty,
     * and passes null as the second argument; unlike requestAd, no ad switch is checked.
     */
    public static void showDefaultEaVideoAd(Context context,String adSlotId, String description, InciteVideoListener inciteVideoListener) {
        Bundle bundle = new Bundle();
        bundle.putString("adslotid", adSlotId);
        bundle.putBoolean("jump_server", true);
        if (!TextUtils.isEmpty(description)) {
            bundle.putString("descriptions", description);
        }
        InciteADActivity.showInciteVideo(context, null, bundle, inciteVideoListener);
    }
}
