/*
 * Downloads a ring's video and then its audio into a qring folder under the SD root, saving each
 * stored path in MMKV. It reports combined progress and the final result to the view. The two
 * downloads run in sequence: the audio starts only after the video succeeds, so a failed video
 * ends the chain with downloadResult false. Progress is scaled so the video covers the first half
 * and the audio the second. Separately, applyRing sends the ring id to the server and shows a
 * medal bubble from the reply.
 */
package com.lanmerio.wallpaper.telshow.tel.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.sylelix.yodasdk.utils.DeviceInfo;
import com.lanmerio.wallpaper.telshow.tel.call.utils.HttpUtils;
import com.lanmerio.wallpaper.telshow.tel.model.RingApplyModel;
import com.lanmerio.wallpaper.telshow.tel.service.BumblebeeMedalService;

import java.io.File;

public class RingSetPresenter extends BasePresenter<RingSetContact.View> {

    /**
     * The id names both files, <id>.mp4 and <id>.aac; mp4 and aac are the download sources.
     */
    public void downLoadRingFile(Activity activity, String mp4, String aac, String id) {
        downVideoMp4(activity, mp4, aac, id);
    }

    public void applyRing(Context context, String ringId) {
        String token = UserInfoManager.getToken();
        // The token is added only when it is non-empty. The response for request code 900254 is
        // routed to handleApplyRing.
        NameValueUtils param = NameValueUtils.init()
                .append("ring_id", ringId)
                .append("client_version", DeviceInfo.getVersionName(context))
                .append("device", DeviceUtil.getDeviceCode(context));
        if (!TextUtils.isEmpty(token)) {
            param.append("token", token);
        }
        HttpUtils.getSingleType(context, 900254, param.build(), new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(boolean isSuccess, int errorCode, int requestCode, String url, Object data) {
                switch (requestCode) {
                    case 900254:
                        handleApplyRing(isSuccess, errorCode, data);
                        break;
                }
            }
        });
    }

    private void downVideoMp4(Activity activity, String mp4, String aac, String id) {
        //先下载视频
        String mp4Name = id + ".mp4";
        String destDir = FileUtil.getSDRoot() + "/qring/";
        // The directory is created before the download so the target file can be written.
        FileUtil.createDirIfNotExist(destDir);
        File mp4File = new File(destDir, mp4Name);

        HttpUtils.downloadFile(activity.getApplicationContext(), mp4, new HttpUtils.FileResponseListener() {
            @Override
            public void onResponse(boolean isSuccess, int errorCode, String requestUrl, File file) {
                // The request is cancelled by URL after completion, on success and on failure
                // alike.
                HttpUtils.cancel(requestUrl);
                if (isSuccess) {
                    //缓存在本地
                    MmkvUtil.getInstance().putString("key_mp4_path", file.getAbsolutePath());
                    //开启下载音频 aac
                    downLoadAac(activity, aac, id);
                } else {
                    RingSetContact.View view = getView();
                    if (view != null) {
                        // A video failure is reported at once, and the audio download is never
                        // started.
                        view.downloadResult(activity, false, file);
                    }
                }
            }
        }, new HttpUtils.ProgressListener() {
            @Override
            public void onProgress(float progress, long total) {
                RingSetContact.View view = getView();
                if (view != null) {
                    // Video progress is halved; for example, 0.6 becomes 0.3 overall.
                    view.downProgress(activity, progress / 2.f, total);
                }
            }
        }, mp4File);
    }

    /**
     * Public, so it can also be started on its own, but its progress still begins at the halfway
     * offset.
     */
    public void downLoadAac(Activity activity, String aac, String id) {
        //再下载音频
        String aacName = id + ".aac";
        String destDir = FileUtil.getSDRoot() + "/qring/";
        FileUtil.createDirIfNotExist(destDir);
        File file = new File(destDir, aacName);
        HttpUtils.downloadFile(activity.getApplicationContext(), aac, new HttpUtils.FileResponseListener() {
            @Override
            public void onResponse(boolean isSuccess, int errorCode, String requestUrl, File file) {
                HttpUtils.cancel(requestUrl);
                if (isSuccess) {
                    // The audio path is saved only on success, while the view receives the result
                    // either way.
                    MmkvUtil.getInstance().putString("key_aac_path", file.getAbsolutePath());
                }
                RingSetContact.View view = getView();
                if (view != null) {
                    view.downloadResult(activity, isSuccess, file);
                }
            }
        }, new HttpUtils.ProgressListener() {
            @Override
            public void onProgress(float progress, long total) {
                RingSetContact.View view = getView();
                if (view != null) {
                    // Audio progress is shifted into the second half; for example, 0.6 becomes 0.3
                    // + 0.5 = 0.8.
                    view.downProgress(activity, progress / 2.f + 0.5f, total);
                }
            }
        }, file);
    }

    private void handleApplyRing(boolean isSuccess, int errorCode, Object data) {
        // With no view attached, even a successful reply is dropped, and no medal bubble is shown.
        if (!isViewAttached()) {
            return;
        }
        if (!isSuccess || errorCode != 0 || data == null) {
            return;
        }
        showMedalBubble((RingApplyModel) data);
    }

    private void showMedalBubble(RingApplyModel data) {
        // The bubble is shown through BumblebeeMedalService from QKServiceManager, and only when
        // the reply carries one.
        if (data != null && data.getMedalBubble() != null) {
            QKServiceManager.get(BumblebeeMedalService.class).showMedalBubble(data.getMedalBubble());
        }
    }
}
