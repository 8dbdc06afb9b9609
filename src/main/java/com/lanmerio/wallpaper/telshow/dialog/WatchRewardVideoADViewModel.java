/*
 * Decides whether a user must watch a reward video ad before a content action, and drives that ad.
 * watchVideoAD builds a WatchContext and posts it to scheduleNext at once when ads are switched
 * off or the content id was already rewarded; otherwise it posts to showDialog. The prompt's
 * buttons call handWatch or handClose. handWatch loads an ad through the ad SDK and posts the ad
 * object to showAD, or on failure posts the context to scheduleNext. Ids of content whose ad
 * played to the end are persisted in MMKV, so later requests for them skip the prompt.
 */
package com.lanmerio.wallpaper.telshow.dialog;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.core.IMultiAdRequest;
import com.tencent.mmkv.MMKV;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.ad.CPCICliFactoryHolder;
import com.lanmerio.wallpaper.api.event.CloseEvent;
import com.lanmerio.wallpaper.common.viewmodel.BaseViewModel;
import com.lanmerio.wallpaper.utils.SwitchUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchRewardVideoADViewModel extends BaseViewModel {
    private static final String TAG = WatchRewardVideoADViewModel.class.getSimpleName();

    /**
     * MMKV key for the set of content ids whose reward video has been watched to completion.
     */
    public static final String WATCHED_AD_CONTENT_IDS = "watchedAdContentIds";

    /**
     * Replaced on every watchVideoAD call and null before the first one. The dialog reads
     * whichever context is current when it is created.
     */
    private WatchContext watchContext;
    /**
     * showAD hands a loaded ad object to the UI for display. showDialog asks the UI to show the
     * prompt. scheduleNext tells the UI to go ahead with the content action for the posted
     * context.
     */
    public final MutableLiveData<IMultiAdObject> showAD = new MutableLiveData<>();
    public final MutableLiveData<WatchContext> showDialog = new MutableLiveData<>();
    public final MutableLiveData<WatchContext> scheduleNext = new MutableLiveData<>();

    /**
     * The set is read once, when the view model is created. onVideoComplete adds to this same set
     * and writes it back.
     */
    public final Set<String> watchedAdContentIds = MMKV.defaultMMKV().getStringSet(WATCHED_AD_CONTENT_IDS, new HashSet<>());

    public WatchRewardVideoADViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The ad switch is checked before the watched set. For example, with ads enabled and contentId
     * "42" already in watchedAdContentIds, scheduleNext fires immediately and no dialog is shown.
     */
    public void watchVideoAD(String contentId, Object tag, String adId, int viewsNum, ArrayList<String> sampleAvatars) {
        // The content id and the caller's tag travel together in the context, so whichever
        // observer receives it can tell which item and action it belongs to.
        watchContext = new WatchContext(Pair.create(contentId, tag), adId, viewsNum, sampleAvatars);
        if (!SwitchUtils.isADEnable(getApplication())) {
            scheduleNext.setValue(watchContext);
            return;
        }

        if (watchedAdContentIds.contains(contentId)) {
            scheduleNext.setValue(watchContext);
            return;
        }

        showDialog.setValue(watchContext);
    }

    public WatchContext getWatchContext() {
        return watchContext;
    }

    /**
     * Non-static inner class, so it can post to the outer LiveData fields, update
     * watchedAdContentIds and reach the application.
     */
    public class WatchContext {
        /**
         * Only handWatch and its SDK callbacks change mState. STATE_IDLE is the starting value.
         */
        public static final int STATE_IDLE = 0;
        public static final int STATE_LOADING = 1;
        public static final int STATE_SUCCESS = 2;
        public static final int STATE_FAIL = 3;

        public final MutableLiveData<String> avatarUrl1 = new MutableLiveData<>();
        public final MutableLiveData<String> avatarUrl2 = new MutableLiveData<>();
        public final MutableLiveData<String> avatarUrl3 = new MutableLiveData<>();
        public final MutableLiveData<String> avatarUrl4 = new MutableLiveData<>();
        public final MutableLiveData<String> avatarUrl5 = new MutableLiveData<>();
        public final MutableLiveData<String> avatarUrl6 = new MutableLiveData<>();
        public final MutableLiveData<String> peopleSetDesc = new MutableLiveData<>();

        /**
         * Set by both buttons. The dialog cancels on any emission.
         */
        public final MutableLiveData<Boolean> closeDialog = new MutableLiveData<>();

        private final String contentId;
        private final Object tag;
        private final String adId;
        private final int viewsNum;
        private final ArrayList<String> sampleAvatars;

        private int mState = STATE_IDLE;

        public WatchContext(Pair<String, Object> postId, String adId, int viewsNum, ArrayList<String> sampleAvatars) {
            this.tag = postId.second;
            this.contentId = postId.first;
            this.adId = adId;
            this.viewsNum = viewsNum;
            this.sampleAvatars = sampleAvatars;
            // The count is formatted with the device locale and is the format string's only
            // argument.
            peopleSetDesc.setValue(String.format(Locale.getDefault(), getString(R.string.xx_person_set), viewsNum));

            if (sampleAvatars != null) {
                // Only the first six entries are used, because the switch has no default and
                // indexes 6 and above fall through. With four avatars, avatarUrl1 to avatarUrl4
                // are set and avatarUrl5 and avatarUrl6 stay null.
                for (int i = 0; i < sampleAvatars.size(); i++) {
                    switch (i) {
                        case 0:
                            avatarUrl1.setValue(sampleAvatars.get(i));
                            break;
                        case 1:
                            avatarUrl2.setValue(sampleAvatars.get(i));
                            break;
                        case 2:
                            avatarUrl3.setValue(sampleAvatars.get(i));
                            break;
                        case 3:
                            avatarUrl4.setValue(sampleAvatars.get(i));
                            break;
                        case 4:
                            avatarUrl5.setValue(sampleAvatars.get(i));
                            break;
                        case 5:
                            avatarUrl6.setValue(sampleAvatars.get(i));
                            break;
                    }
                }
            }
        }

        public String getAdId() {
            return adId;
        }

        public int getViewsNum() {
            return viewsNum;
        }

        public ArrayList<String> getSampleAvatars() {
            return sampleAvatars;
        }

        public Object getTag() {
            return tag;
        }

        /**
         * The prompt is closed first. Then a second load is refused while one is in flight. Any
         * other state, including an earlier success or failure, starts a fresh request.
         */
        public void handWatch() {
            closeDialog.setValue(true);
            if (mState == STATE_LOADING) {
                return;
            }

            mState = STATE_LOADING;

            String adId = this.getAdId();
            // Without an ad slot id there is nothing to load, so the content action goes ahead as
            // if the ad had failed.
            if (TextUtils.isEmpty(adId)){
                mState = STATE_FAIL;
                scheduleNext.setValue(WatchContext.this);
                return;
            }
            // The slot id, type and size are passed to the SDK as they stand, with one listener
            // for loading and one for playback.
            AdRequestParam params = new AdRequestParam.Builder()
                    .adslotID(adId)
                    .adType(4)
                    .bannerSize(100, 200)
                    .adLoadListener(new AdRequestParam.ADLoadListener() {
                        @Override
                        public void onADLoaded(IMultiAdObject adObject) {
                            Log.e(TAG, "onADLoaded");
                            // A null ad object counts as a failed load, and the action proceeds
                            // without an ad.
                            if (adObject != null) {
                                mState = STATE_SUCCESS;
                                showAD.setValue(adObject);
                            } else {
                                mState = STATE_FAIL;
                                scheduleNext.setValue(WatchContext.this);
                            }
                        }

                        @Override
                        public void onAdFailed(String errorMsg) {
                            Log.e(TAG, "onAdFailed errorMsg:" + errorMsg);
                            mState = STATE_FAIL;
                            scheduleNext.setValue(WatchContext.this);
                            // Besides falling back to scheduleNext, a load error posts a
                            // CloseEvent on the default EventBus for any subscriber.
                            EventBus.getDefault().post(new CloseEvent());
                        }
                    })
                    .adRewardVideoListener(new AdRequestParam.ADRewardVideoListener() {
                        // Per-request flag, set only by onVideoComplete, that records whether
                        // playback reached the end.
                        boolean complete = false;

                        @Override
                        public void onAdShow(Bundle extras) {

                        }

                        @Override
                        public void onAdClick(Bundle extras) {

                        }

                        @Override
                        public void onAdClose(Bundle extras) {
                            // The action proceeds only if the video completed. Closing an
                            // unfinished video posts nothing, so the content action does not
                            // happen.
                            if (complete) {
                                scheduleNext.setValue(WatchContext.this);
                            }
                        }

                        @Override
                        public void onReward(Bundle extras) {

                        }

                        @Override
                        public void onVideoComplete(Bundle extras) {
                            complete = true;
                            // The id is added once and the whole set is written back, so later
                            // watchVideoAD calls for this content skip the prompt, also after the
                            // app restarts.
                            if (!watchedAdContentIds.contains(contentId)) {
                                watchedAdContentIds.add(contentId);
                                MMKV.defaultMMKV().putStringSet(WATCHED_AD_CONTENT_IDS, watchedAdContentIds);
                            }
                        }

                        @Override
                        public void onSkippedVideo(Bundle extras) {
                            // Ignored
                        }

                        @Override
                        public void onVideoError(Bundle extras) {
                            // Ignored
                        }
                    })
                    .extraBundle(buildExtraBundle())
                    .build();

            // The request object comes from a shared factory holder. If none is returned, the
            // state becomes STATE_FAIL and no LiveData is posted.
            IMultiAdRequest loader = CPCICliFactoryHolder.getInstance(getApplication()).getICliFactory().createNativeMultiAdRequest();
            if (loader != null) {
                loader.invokeADV(params);
            } else {
                mState = STATE_FAIL;
            }
        }

        /**
         * Packs the SDK's text and icon options into a single JSON string under the key
         * "descriptions". If building the JSON throws, null is returned and passed on to
         * extraBundle.
         */
        private Bundle buildExtraBundle() {
            JSONObject object;
            try {
                object = new JSONObject();
                // 广告条奖励描述
                object.put("countdown_award_des", "可设置");
                // 关闭弹窗标题
                object.put("close_dialog_title", "任务提示");
                // 关闭弹窗描述
                object.put("close_dialog_des", "观看完整广告可设置成功");
                // “退出”按钮的描述
                object.put("close_dialog_exit_des", "确定");
                // “继续观看”按钮的描述
                object.put("close_dialog_continue_btn_des", "取消");
                // 第一阶段描述，等待中
                object.put("countdown_wait_des", "文案6");
                // 第二阶段描述
                object.put("countdown_success_des", "设置成功");
                // 第三阶段描述，再次进入广告页面时的描述
                object.put("countdown_repeat_des", "文案8");
                // 第四阶段描述，任务失败时的描述
                object.put("countdown_fail_des", "设置失败");
                // 金币状态点亮图片
                object.put("countdown_icon_light_url", "http://cdn.aiclk.com/nsdk/res/imgstatic/incite_video_coin_light.png");
                // 金币状态灰色图片
                object.put("countdown_icon_gray_url", "http://cdn.aiclk.com/nsdk/res/imgstatic/incite_video_coin_gray.png");


                Bundle bundle = new Bundle();
                bundle.putString("descriptions", object.toString());
                return bundle;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only closes the prompt. Nothing is posted to scheduleNext, so the content action is not
         * carried out.
         */
        public void handClose() {
            closeDialog.setValue(true);
        }
    }
}
