/*
 * Shows one video detail fragment, picked either from a FeedItemDTO passed in the intent or from a
 * data URI whose member_id and position become a request for a ten-item page. Also downloads video
 * files into DCIM/telShow under the SD root once storage permission is granted, with a progress
 * dialog, and on request sets the result as a live wallpaper. Permission dialog callbacks arrive
 * in onInteraction and are routed by type code to a download retry, a wallpaper download, or ring
 * and tel-show setup, using the current item from the fragment's reward-ad watch context. EventBus
 * registration and pending permission subscriptions live from onCreate until onDestroy.
 */
package com.lanmerio.wallpaper.telshow.detail;

import android.Manifest;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.framework.ui.toast.ToastUtils;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.qu.open.single.utils.QueryUtil;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.api.dto.PageResultDTO;
import com.lanmerio.wallpaper.api.event.AdEvent;
import com.lanmerio.wallpaper.common.base.BaseActivity;
import com.lanmerio.wallpaper.common.utils.BaseObserver;
import com.lanmerio.wallpaper.main.splash.PermissionTipsDialog3;
import com.lanmerio.wallpaper.telshow.detail.vm.ContentFeedDetailViewModel;
import com.lanmerio.wallpaper.telshow.dialog.VideoDetailTag;
import com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel;
import com.lanmerio.wallpaper.telshow.model.VideoDetailItemModel;
import com.lanmerio.wallpaper.telshow.tel.call.utils.HttpUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.PermissionUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.tel.dialog.ProgressDialog;
import com.lanmerio.wallpaper.telshow.tel.ring.RingSetManager;
import com.lanmerio.wallpaper.wallpaper.detail.WallPaperDetailActivity;
import com.lanmerio.wallpaper.wallpaper.service.VideoLiveWallpaper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("heartbeatwp://app/telshow/videodetail")
public class VideoDetailActivity extends BaseActivity implements PermissionTipsDialog3.OnFragmentInterAction3 {

    /**
     * Holds each permission-request subscription made by doDownloadWallpaper; disposed in
     * onDestroy so no grant callback starts a download after the activity is gone.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Created lazily by the first progress callback and dismissed and nulled when a download
     * completes, so the next progress callback builds a new one; concurrent downloads share this
     * single field.
     */
    private ProgressDialog mDownloadProgressDialog;
    protected ContentFeedDetailViewModel contentFeedDetailViewModel;
    /**
     * url1 and url2 hold the last pair passed to downloadFile, so the type 4 callback in
     * onInteraction can start the same two downloads after the permission dialog closes.
     */
    public volatile String url1;
    public volatile String url2;
    /**
     * At most one tips dialog is kept here; downloadFile dismisses the previous one before showing
     * a new one.
     */
    private PermissionTipsDialog3 permissionTipsDialog3;
    private RxPermissions rxPermissions;

    /**
     * The extra key "content" must match the one read in onCreate, and the DTO travels as a
     * Serializable extra because onCreate reads it back with getSerializableExtra.
     */
    public static void start(Context context, FeedItemDTO feedItemDTO) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("content", feedItemDTO);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setImmersiveStatusBar(this, false);
        // Needed for onAdEventResult to receive AdEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        rxPermissions = new RxPermissions(this);


        contentFeedDetailViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ContentFeedDetailViewModel.class);

        Uri data;
        // A data URI means the item is looked up by member and position rather than passed in the
        // intent.
        if ((data = getIntent().getData()) != null) {
            try {
                // fromType 1 marks the URI path; the extra path below sets 0.
                contentFeedDetailViewModel.fromType.setValue(1);
                QueryUtil.Entity entity = QueryUtil.parse(data.toString());
                String member_id = entity.getParam("member_id");
                // A missing or non-numeric position makes parseInt throw; the outer catch logs it
                // and the method returns with no fragment attached.
                int position = Integer.parseInt(entity.getParam("position"));
                LogUtils.e("memberId = " + member_id + "\n" + " position = " + position);
                // Position splits into a 1-based page of size 10 and an index inside it: position
                // 23 gives pageIndex 2, indexOfThePage 3 and page 3.
                int pageIndex = position / 10;
                int indexOfThePage = position % 10;
                int page = pageIndex + 1;
                LogUtils.e("page = " + page + "\n" + " indexOfThePage = " + indexOfThePage);
                contentFeedDetailViewModel.currentIndex.setValue(indexOfThePage);
                contentFeedDetailViewModel.memberId.setValue(member_id);
                // Page size 10 here must match the divisor above, or indexOfThePage would point
                // into the wrong items; the fragment is attached only when onNext runs.
                contentFeedDetailViewModel.getMemberVideo(this, this, member_id, page, 10, new BaseObserver<PageResultDTO<FeedItemDTO>>() {
                    @Override
                    public void onNext(@NonNull PageResultDTO<FeedItemDTO> feedItemDTOPageResultDTO) {
                        LogUtils.e(feedItemDTOPageResultDTO);
                        List<FeedItemDTO> list = feedItemDTOPageResultDTO.list;
                        // Items are appended, so the view model's list grows with every page
                        // received.
                        contentFeedDetailViewModel.feedItemDTOS.addAll(list);
                        LogUtils.eTag("AAA", contentFeedDetailViewModel.feedItemDTOS);
                        FeedItemDTO o = null;
                        try {
                            // If the page has fewer items than the index, fall back to the first
                            // item. An empty page attaches no fragment.
                            o = list.get(indexOfThePage);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (list.isEmpty()) {
                                return;
                            }
                            o = list.get(0);
                        }
                        LogUtils.e(o);

                        // Stores the page number the server reports, not the page computed above.
                        contentFeedDetailViewModel.currentPage.setValue(feedItemDTOPageResultDTO.currentPage);
                        // The fragment tag is the simple class name, which onBackPressed and
                        // onInteraction use to find this fragment again.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(android.R.id.content, VideoDetailFragment.newInstance(o), VideoDetailFragment.class.getSimpleName())
                                .commit();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stops the URI path from falling through to the extra-based path below.
            return;
        }


        FeedItemDTO feedItemDTO;
        contentFeedDetailViewModel.fromType.setValue(0);
        contentFeedDetailViewModel.currentIndex.setValue(0);
        // Without a "content" extra this is null, and null is what newInstance receives.
        feedItemDTO = (FeedItemDTO) getIntent().getSerializableExtra("content");
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, VideoDetailFragment.newInstance(feedItemDTO), VideoDetailFragment.class.getSimpleName())
                .commit();
    }

    @Override
    protected void onDestroy() {
        // Disposing first drops pending permission callbacks before the EventBus registration
        // ends.
        compositeDisposable.dispose();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With storage write permission already granted both URLs download at once; otherwise a type 4
     * tips dialog is shown and its onInteraction callback retries with the URLs stored here.
     */
    public void downloadFile(String url1, String url2) {
        // Once the activity is destroyed, no download starts and no dialog is shown.
        if (isDestroyed()) {
            return;
        }

        this.url1 = url1;
        this.url2 = url2;

        if (PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            doDownloadWallpaper(url1, false);
            doDownloadWallpaper(url2, false);
            return;
        }

        // Any earlier dialog still showing is dismissed with state loss allowed, so showing it
        // again cannot stack two dialogs.
        if (permissionTipsDialog3 != null) {
            if (permissionTipsDialog3.getDialog() != null) {
                if (permissionTipsDialog3.getDialog().isShowing()) {
                    permissionTipsDialog3.dismissAllowingStateLoss();
                }
            }

            permissionTipsDialog3 = null;
        }
        permissionTipsDialog3 = PermissionTipsDialog3.newInstance(4);
        permissionTipsDialog3.show(getSupportFragmentManager(), "permissionTipsDialog4");
    }


    /**
     * Requests read and write storage through RxPermissions on every call, then downloads url into
     * a file named after its last path segment; isSetAs is true only from the type 7 callback,
     * which also applies the file as a live wallpaper.
     */
    public void doDownloadWallpaper(String url, boolean isSetAs) {

        try {
            VideoDetailActivity context = this;
            Disposable subscribe = rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    // A null URL, such as url2 never set, ends the grant callback without any
                    // toast.
                    if (url == null) {
                        return;
                    }
                    // The name keeps the leading slash: ".../v/clip.mp4" gives "/clip.mp4", and
                    // new File(filePath, "/clip.mp4") still resolves to clip.mp4 inside filePath.
                    String fileName = url.substring(url.lastIndexOf("/"));
                    String filePath = FileUtil.getSDRoot() + "/DCIM/telShow/";
                    FileUtil.createDirIfNotExist(filePath);
                    File file = new File(filePath, fileName);

                    // The first lambda runs on completion with the result file, the second on each
                    // progress update, and file is the download target.
                    HttpUtils.downloadFile(context, url, (success, httpCode, call, ret) -> {

                        // The call is cancelled and the progress dialog closed before the result
                        // is checked, so both happen on success and on failure.
                        HttpUtils.cancel(call);
                        if (context.mDownloadProgressDialog != null) {
                            context.mDownloadProgressDialog.dismiss();
                            context.mDownloadProgressDialog = null;
                        }
                        if (success && ret != null) {
                            String absolutePath = ret.getAbsolutePath();

                            if (isSetAs) {
                                // Only .mp4 results become a wallpaper: the path is stored in MMKV
                                // under "file_path_video", then setToWallPaper is called.
                                if (absolutePath.endsWith(".mp4")) {
                                    MmkvUtil.getInstance().putString("file_path_video", absolutePath);
                                    VideoLiveWallpaper.setToWallPaper(context);
                                }
                            }

                            QkToast.show(context, "恭喜您，下载成功，地址为：\n" + ret.getAbsolutePath());
                            try {
                                // Registering the file with the MediaStore images table may throw
                                // for a video; the catch lets the media scanner broadcast below
                                // still run.
                                MediaStore.Images.Media.insertImage(context.getContentResolver(), ret.getAbsolutePath(), fileName, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Asks the media scanner to index the new file.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(ret.getPath()))));

                        } else {
                            QkToast.show(context, "下载失败，请检查网络");
                        }
                    }, (progress, total) -> {
                        //下载进度
                        if (context.mDownloadProgressDialog == null) {
                            context.mDownloadProgressDialog = new ProgressDialog(context);
                        }
                        context.mDownloadProgressDialog.setNotice("下载中...");
                        if (!context.mDownloadProgressDialog.isShowing()) {
                            context.mDownloadProgressDialog.show();
                        }

                        context.mDownloadProgressDialog.updateFloat(progress);
                    }, file);
                } else {
                    // When either storage permission is denied nothing is downloaded.
                    ToastUtils.shortToast("请同意权限申请");
                }
            });
            // Kept so onDestroy can dispose the subscription.
            compositeDisposable.add(subscribe);

        } catch (Exception e) {
            // Any exception thrown while setting up the request shows a generic failure toast.
            e.printStackTrace();
            ToastUtils.shortToast("抱歉，操作失败");
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1000 is handled. A first result other than PERMISSION_GRANTED sends
        // the user to the app settings page.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //已拒绝跳至权限设置界面
                PermissionUtils.gotoAppDetailSettingIntent(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment's setResultAndFinish when the tagged fragment exists;
        // otherwise default handling applies.
        Fragment videoDetailFragment;
        if ((videoDetailFragment = getSupportFragmentManager().findFragmentByTag(VideoDetailFragment.class.getSimpleName())) != null
                && videoDetailFragment instanceof VideoDetailFragment) {
            ((VideoDetailFragment) videoDetailFragment).setResultAndFinish();
        } else {
            super.onBackPressed();
        }

    }

    public void setRingTOne(String url) {

    }

    public void setTelShow(String url) {

    }

    /**
     * Called by PermissionTipsDialog3 with the type it was created with. When isOpen is false,
     * every type shows the same failure toast. Type 4 retries the stored downloads, 7 downloads
     * the current video as a wallpaper, 5 and 6 set a ring or tel-show, and other types do
     * nothing.
     */
    @Override
    public void onInteraction(int type, boolean isOpen) {
        if (isOpen) {

            switch (type) {
                case 7: {
                    ReportUtils.onEvent(WallPaperDetailActivity.class.getSimpleName(),
                            "openpermission",
                            "open",
                            MapUtils
                                    .init()
                                    .put("permissiontype", Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .put("permissiontype", Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .put("page", "视频页详情")
                                    .build());

                    Fragment videoDetailFragment;
                    // The current item comes from the fragment's reward-ad watch context; a null
                    // context ends the handler with nothing downloaded.
                    if ((videoDetailFragment = getSupportFragmentManager().findFragmentByTag(VideoDetailFragment.class.getSimpleName())) != null) {
                        final WatchRewardVideoADViewModel.WatchContext watchContext = ((VideoDetailFragment) videoDetailFragment).getWatchRewardVideoADViewModel().getWatchContext();
                        if (watchContext == null) {
                            return;
                        }
                        VideoDetailTag tag = (VideoDetailTag) watchContext.getTag();
                        VideoDetailItemModel feedItem = tag.getFeedItem();
                        String videoUrl = feedItem.getVideoUrl();
                        // true makes the finished .mp4 be set as the live wallpaper.
                        doDownloadWallpaper(videoUrl, true);
                    }


                    break;
                }

                case 4:
                    // Permission is checked again here, and nothing is downloaded unless it is
                    // granted.
                    if (PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        doDownloadWallpaper(url1, false);
                        doDownloadWallpaper(url2, false);
                    }
                    break;


                case 5:
                case 6:
                    ReportUtils.onEvent(WallPaperDetailActivity.class.getSimpleName(),
                            "openpermission",
                            "open",
                            MapUtils
                                    .init()
                                    .put("permissiontype", Manifest.permission.ANSWER_PHONE_CALLS)
                                    .put("page", "视频页详情")
                                    .build());

                    // All of storage, answering calls, the floating window, notification listener
                    // access and the settings permission must hold; if any is missing, no ring or
                    // tel-show is set and no message is shown.
                    if (
                            com.blankj.utilcode.util.PermissionUtils.isGranted(
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    , Manifest.permission.ANSWER_PHONE_CALLS)
                                    && PermissionUtils.checkFloatWindowPermission(this)
                                    && PermissionUtils.isNotificationListenersEnabled(this)
                                    && PermissionUtils.hasSettingPermisson(this)
                    ) {
                        Fragment videoDetailFragment;
                        // Without the tagged fragment there is no watch context to read.
                        if ((videoDetailFragment = getSupportFragmentManager().findFragmentByTag(VideoDetailFragment.class.getSimpleName())) == null) {
                            return;
                        }

                        final WatchRewardVideoADViewModel.WatchContext watchContext = ((VideoDetailFragment) videoDetailFragment).getWatchRewardVideoADViewModel().getWatchContext();
                        if (watchContext == null) {
                            return;
                        }

                        VideoDetailTag tag = (VideoDetailTag) watchContext.getTag();
                        VideoDetailItemModel feedItem = tag.getFeedItem();

                        // The tag type picks the action: "set_ring" uses only the voice URL,
                        // "set_tel_show" passes both video and voice URLs, and any other type does
                        // nothing.
                        if ("set_ring".equals(tag.getType())) {
                            RingSetManager.getInstance()
                                    .setRing(this,
                                            feedItem.getVoiceUrl(),
                                            String.valueOf(feedItem.getId()));
                        } else if ("set_tel_show".equals(tag.getType())) {
                            RingSetManager.getInstance()
                                    .setRingTone(this,
                                            feedItem.getVideoUrl(),
                                            feedItem.getVoiceUrl(),
                                            String.valueOf(feedItem.getId()));
                        }
                    }
                    break;
            }
        } else {
            ToastUtils.shortToast("权限未开启，设置失败");
        }
    }


    /**
     * Plays file muted and looping; the player is a local variable, so no other method can stop or
     * release it. Only IOException is caught and logged.
     */
    public void prePlay(final File file) {
        final MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(file.getPath());
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setVolume(0, 0);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("pader", "e=" + e.getMessage());
        }
    }

    /**
     * Runs on the main thread for each AdEvent and calls handWatch on the watch context of the
     * WatchRewardVideoADViewModel scoped to this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdEventResult(AdEvent event) {
        final WatchRewardVideoADViewModel watchRewardVideoADViewModel = ViewModelProviders.of(this).get(WatchRewardVideoADViewModel.class);
        watchRewardVideoADViewModel.getWatchContext().handWatch();
    }
}
