package com.lanmerio.wallpaper.telshow.detail;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.Screen;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel;
import com.lanmerio.wallpaper.telshow.video.DDVideoView;
import com.lanmerio.wallpaper.telshow.tel.call.utils.HttpUtils;
import com.lanmerio.wallpaper.wallpaper.detail.TransitionAdActivity;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import server.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video as the caller show, its audio as the ringtone, each behind the reward
 * video (watched once per content), then the permissions, the downloads and the ring apply.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerShowTest {
    private ContentServer server;
    private Screen screen;
    private MediaStoreProvider mediaStore;
    private File qring;

    @Before
    public void setUp() {
        server = ContentServer.start();
        screen = new Screen();
        Detail.started(screen);
        mediaStore = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
        qring = new File(Environment.getExternalStorageDirectory(), "qring");
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    @Test
    public void callerShowAfterTheRewardVideoStoresVideoAndAudioAndAppliesTheRing() throws Exception {
        Detail.grantCallerShowPermissions();
        Detail.open(screen, Detail.feedItem(0));
        Screen.click("设为来电秀");
        screen.until(() -> Screen.texts().contains("设置成功") && !server.received("/bumblebee/ring/apply").isEmpty());
        assertEquals(TransitionAdActivity.class.getName(), screen.started.get(1).getComponent().getClassName());
        assertTrue(MMKV.defaultMMKV().getStringSet(WatchRewardVideoADViewModel.WATCHED_AD_CONTENT_IDS, new HashSet<>()).contains("101"));

        File video = new File(qring, "101.mp4");
        File audio = new File(qring, "101.aac");
        assertArrayEquals(Detail.media("video_1.mp4"), Files.readAllBytes(video.toPath()));
        assertArrayEquals(Detail.media("audio_1.aac"), Files.readAllBytes(audio.toPath()));
        assertEquals(video.getAbsolutePath(), MmkvUtil.getInstance().getString("key_mp4_path"));
        assertEquals(audio.getAbsolutePath(), MmkvUtil.getInstance().getString("key_aac_path"));
        assertEquals("101", server.received("/bumblebee/ring/apply").get(0).get("ring_id"));
        assertTrue(Screen.texts().toString(), Screen.texts().contains("设置成功"));
    }

    @Test
    public void ringtoneFromAColdLinkBecomesTheStoredAudioAndTheRewardVideoIsNotAskedTwice() throws Exception {
        Detail.grantCallerShowPermissions();
        // Author 1002's first video, 102, opened by the member link in a process of its own.
        Detail.newProcess();
        Detail.home().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("heartbeatwp://app/telshow/videodetail?member_id=1002&position=0")));
        // Up with the author, which comes with the item's details (and the reward video's id).
        screen.until(() -> Screen.texts().contains("雨夜霓虹") && Screen.texts().contains("@橘子汽水"));
        Screen.click("设为铃声");
        screen.until(() -> Screen.texts().contains("设置成功") && !server.received("/bumblebee/ring/apply").isEmpty());
        assertEquals(TransitionAdActivity.class.getName(), screen.started.get(1).getComponent().getClassName());
        File audio = new File(qring, "102.aac");
        assertArrayEquals(Detail.media("audio_2.aac"), Files.readAllBytes(audio.toPath()));
        assertFalse(new File(qring, "102.mp4").exists());

        Application app = RuntimeEnvironment.getApplication();
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        ContentValues row = mediaStore.row(ringtone);
        assertTrue(row.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        assertArrayEquals(Files.readAllBytes(audio.toPath()), Files.readAllBytes(mediaStore.file(ringtone).toPath()));
        assertEquals("102", server.received("/bumblebee/ring/apply").get(0).get("ring_id"));

        // The same video again goes straight on: its reward video was watched. (Once the answer
        // to the first apply is handled: HttpUtils drops a request whose type is still in flight.)
        screen.until(() -> ((List<?>) ReflectionHelpers.getStaticField(HttpUtils.class, "loadingTask")).isEmpty());
        Screen.click("我知道了");
        Screen.click("设为铃声");
        screen.until(() -> server.received("/bumblebee/ring/apply").size() == 2);
        assertEquals(2, screen.started.size());
        assertEquals(2, server.received("/bumblebee/ring/apply").size());
    }

    @Test
    public void aPermissionDeniedStopsAtThePermissionListAndStoresNothing() {
        Detail.grantCallerShowPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        VideoDetailActivity detail = Detail.open(screen, Detail.feedItem(0));
        Screen.click("设为来电秀");
        screen.until(() -> Screen.texts().contains("开启以下权限，来电秀才能正常使用"));
        assertTrue(Screen.texts().toString(), Screen.texts().contains("开启以下权限，来电秀才能正常使用"));
        assertTrue(Screen.texts().contains("拨打电话和管理通话权限"));

        DialogFragment tips = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(VideoDetailFragment.class.getSimpleName())
                .getChildFragmentManager().findFragmentByTag("permissionTipsDialog6");
        tips.getDialog().findViewById(R.id.ivClose).performClick();
        screen.run(500);
        assertTrue(ShadowToast.showedToast("权限未开启，设置失败"));
        assertFalse(qring.exists() && qring.list().length > 0);
        assertEquals("", MmkvUtil.getInstance().getString("key_mp4_path"));
        assertTrue(server.received("/bumblebee/ring/apply").isEmpty());
    }

    @Test
    public void aFailedDownloadTellsTheUserAndStoresNothing() {
        Detail.grantCallerShowPermissions();
        // A video whose files the server no longer has: it answers 404.
        FeedItemDTO gone = Detail.feedItem(0);
        gone.sourcePath = server.url() + "/media/gone.mp4";
        gone.audioPath = server.url() + "/media/gone.aac";
        VideoDetailActivity detail = Detail.open(screen, gone);
        // The player can't open the video either: it reports the error, doesn't play, and the
        // cell keeps its cover.
        screen.until(() -> ShadowLog.getLogsForTag("QkVideoView").stream().anyMatch(log -> log.msg.startsWith("p1-->")));
        View cell = ((RecyclerView) detail.findViewById(R.id.m_recycler_view)).getChildAt(0);
        assertFalse(((DDVideoView) ((ViewGroup) cell.findViewById(R.id.fl_video_container)).getChildAt(0)).isPlaying());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_video_cover).getVisibility());
        Screen.click("设为来电秀");
        screen.until(() -> Screen.toasts().contains("铃声设置失败，请检查网络"));
        assertTrue(Screen.toasts().toString(), Screen.toasts().contains("铃声设置失败，请检查网络"));
        assertFalse(Arrays.toString(qring.list()), qring.exists() && qring.list().length > 0);
        assertEquals("", MmkvUtil.getInstance().getString("key_mp4_path"));
        assertTrue(server.received("/bumblebee/ring/apply").isEmpty());
        assertFalse(Screen.texts().contains("设置成功"));

        Screen.click("下载");
        screen.until(() -> Screen.toasts().contains("下载失败，请检查网络"));
        assertTrue(Screen.toasts().toString(), Screen.toasts().contains("下载失败，请检查网络"));
        File downloads = new File(Environment.getExternalStorageDirectory(), "DCIM/telShow");
        assertFalse(downloads.exists() && downloads.list().length > 0);
    }
}
