package com.lanmerio.wallpaper.telshow.detail;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.Screen;
import com.lanmerio.wallpaper.telshow.video.DDVideoView;
import com.lanmerio.wallpaper.wallpaper.service.VideoLiveWallpaper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video detail page, opened from the feed or by deep link (author, preview
 * playback, swiping, download), and a video set as the live wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    private ContentServer server;
    private Screen screen;

    @Before
    public void setUp() {
        server = ContentServer.start();
        screen = new Screen();
        Detail.started(screen);
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    @Test
    public void showsTheItemAndItsAuthorPlaysItAndSwipingLoadsTheNext() {
        VideoDetailActivity detail = Detail.open(screen, Detail.feedItem(0));
        RecyclerView list = detail.findViewById(R.id.m_recycler_view);
        // The player has opened the video, and the feed's next page, asked for at once, is in.
        screen.until(() -> list.getAdapter().getItemCount() > 1
                && Screen.views(list.getChildAt(0), DDVideoView.class).stream().anyMatch(DDVideoView::isPlaying));
        List<String> texts = Screen.texts();
        assertTrue(texts.toString(), texts.contains("晚霞里的城市"));
        assertTrue(texts.toString(), texts.contains("@小鹿斑比"));
        assertEquals("101", server.received("/v1/video/detail").get(0).get("content_id"));
        assertEquals("101", server.received("/v1/feed/view").get(0).get("content_id"));
        ViewGroup player = list.getChildAt(0).findViewById(R.id.fl_video_container);
        assertTrue(((DDVideoView) player.getChildAt(0)).isPlaying());
        assertEquals(ViewGroup.GONE, list.getChildAt(0).findViewById(R.id.iv_video_cover).getVisibility());

        // The page continues the feed: the next page of the category the home page showed.
        list.fling(0, 8000);
        screen.until(() -> "104".equals(lastView()));
        assertEquals("104", lastView());
        assertTrue(Screen.texts().toString(), Screen.texts().contains("猫咪打哈欠"));
    }

    /** The content the page last reported as viewed. */
    private String lastView() {
        List<Map<String, String>> views = server.received("/v1/feed/view");
        return views.get(views.size() - 1).get("content_id");
    }

    @Test
    public void theDeepLinkOpensTheAuthorsVideoAtItsPositionAndSwipingGoesPastTheFirstPage() {
        Detail.home().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("heartbeatwp://app/telshow/videodetail?member_id=1002&position=9")));
        // Up once it shows 118 with its author and the next page, asked for at once, is in: all 15.
        screen.until(() -> Screen.texts().contains("@橘子汽水") && screen.top() instanceof VideoDetailActivity
                && ((RecyclerView) screen.top().findViewById(R.id.m_recycler_view)).getAdapter().getItemCount() >= 15);
        assertTrue(screen.top() instanceof VideoDetailActivity);
        Map<String, String> asked = server.received("/v1/video/member").get(0);
        assertEquals("1002", asked.get("member_id"));
        assertEquals("1", asked.get("page"));
        // Author 1002 has 15 videos: 102, 105, 108, 111, 113 to 123; position 9 is the 10th, the
        // last of the first page.
        assertTrue(Screen.texts().toString(), Screen.texts().contains("烛光摇曳"));
        assertEquals("118", server.received("/v1/feed/view").get(0).get("content_id"));

        // The 11th comes from the second page.
        ((RecyclerView) screen.top().findViewById(R.id.m_recycler_view)).fling(0, 8000);
        screen.until(() -> "119".equals(lastView()));
        assertEquals("119", lastView());
        assertTrue(Screen.texts().toString(), Screen.texts().contains("雪地脚印"));
        assertEquals("2", server.received("/v1/video/member").get(1).get("page"));
    }

    @Test
    public void aDeepLinkPastTheAuthorsLastVideoLeavesThePageOpen() {
        // Author 1002 has 15 videos, so position 30 asks for page 4, which is empty.
        Detail.home().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("heartbeatwp://app/telshow/videodetail?member_id=1002&position=30")));
        screen.until(() -> !server.received("/v1/video/member").isEmpty());
        screen.run(500);
        assertEquals("4", server.received("/v1/video/member").get(0).get("page"));
        assertTrue(screen.top() instanceof VideoDetailActivity);
    }

    @Test
    public void downloadWritesTheVideoAndAudioAndHandsThemToTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Apps that target Q or later can't hold this permission (Robolectric grants it anyway).
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Detail.open(screen, Detail.feedItem(0));
        Screen.click("下载");
        screen.until(() -> Screen.toasts().size() == 2);
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/telShow/video_1.mp4");
        File audio = new File(Environment.getExternalStorageDirectory(), "DCIM/telShow/audio_1.aac");
        assertArrayEquals(Detail.media("video_1.mp4"), Files.readAllBytes(video.toPath()));
        assertArrayEquals(Detail.media("audio_1.aac"), Files.readAllBytes(audio.toPath()));
        assertTrue(Screen.toasts().toString(), Screen.toasts().contains("恭喜您，下载成功，地址为：\n" + video.getAbsolutePath()));
        // MediaStore.Images.Media.insertImage can't take a video or audio file (it decodes an
        // image), so the media scan the page asks for is what adds them to the gallery.
        List<Uri> scanned = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                scanned.add(intent.getData());
            }
        }
        assertTrue(scanned.toString(), scanned.contains(Uri.fromFile(video)));
        assertTrue(scanned.toString(), scanned.contains(Uri.fromFile(audio)));
    }

    @Test
    public void setAsLiveWallpaperOpensTheChooserForTheServiceWhoseEnginePlaysTheVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Detail.open(screen, Detail.feedItem(0));
        Screen.click("设为壁纸");
        screen.until(() -> screen.lastStarted().getComponent() == null);
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/telShow/video_1.mp4");
        assertArrayEquals(Detail.media("video_1.mp4"), Files.readAllBytes(video.toPath()));
        Intent chooser = screen.lastStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName wallpaper = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(new ComponentName(app, VideoLiveWallpaper.class), wallpaper);

        // The system finds live wallpapers by this action and binds them with BIND_WALLPAPER.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        assertEquals(wallpaper.getClassName(), found.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);

        // Then it creates the engine on the wallpaper's surface and shows it.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(15000, 0));
        WallpaperService service = Robolectric.setupService(VideoLiveWallpaper.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onSurfaceCreated(new SurfaceView(app).getHolder());
        engine.onVisibilityChanged(true);
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(video.getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        engine.onVisibilityChanged(false);
        assertFalse(player.isPlaying());
    }
}
