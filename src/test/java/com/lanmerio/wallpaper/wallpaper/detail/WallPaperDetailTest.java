package com.lanmerio.wallpaper.wallpaper.detail;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanmerio.wallpaper.HomePage;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.Screen;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallpaper detail page, opened from the picture feed or the member link; setting a
 * picture as the home or lock-screen wallpaper behind the reward video, and downloading it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallPaperDetailTest {
    private ContentServer server;
    private final Screen screen = new Screen();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = ContentServer.start();
        ShadowWallpaperManager.reset();
        // As the splash does after consent (the last test's application would stay otherwise).
        Utils.init(app);
        // Storage as the user allowed it; the wallpaper permissions come with the install.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SET_WALLPAPER, Manifest.permission.SET_WALLPAPER_HINTS);
        // The cold start loads the config that switches the ads, and so the reward video, on.
        HomePage.prepare(screen);
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    @Test
    public void openedFromThePictureFeedShowsThePictureAndItsAuthor() {
        screen.launch(BottomNavigationActivity.class);
        screen.until(() -> Screen.find("图片") != null);
        Screen.click("图片");
        screen.until(() -> Screen.find("粉色渐变") != null);
        int pictureFeedLoads = pictureFeedLoads();
        Screen.click("粉色渐变");
        // Up once the picture is loaded, its author has come and the next pictures are asked for.
        screen.until(() -> screen.top() instanceof WallPaperDetailActivity
                && ((ImageView) screen.top().findViewById(R.id.iv_video_cover)).getDrawable() != null
                && Screen.texts().contains("@小鹿斑比") && pictureFeedLoads() > pictureFeedLoads);

        Intent opened = screen.lastStarted();
        assertEquals(WallPaperDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(201, ((FeedItemDTO) opened.getSerializableExtra("content")).id);
        assertTrue(screen.top() instanceof WallPaperDetailActivity);
        List<String> texts = Screen.texts();
        assertTrue(texts.toString(), texts.contains("粉色渐变"));
        assertTrue(texts.toString(), texts.contains("@小鹿斑比"));
        ImageView picture = screen.top().findViewById(R.id.iv_video_cover);
        assertNotNull(picture.getDrawable());
        assertEquals("201", server.received("/v1/wallpaper/detail").get(0).get("content_id"));
        // The next pictures of the category are asked for at once (the feed below may ask too).
        assertTrue(pictureFeedLoads() > pictureFeedLoads);
    }

    @Test
    public void theMemberLinkStartingTheAppOpensAtItsPositionPagesOnAndSetsTheLockScreen() {
        // The link starts a new process, in which the splash never runs.
        ReflectionHelpers.setStaticField(Utils.class, "sApp", null);
        // Author 1002 has 15 pictures: 202, 205, 208, 211, 213 to 223; position 9, the 10th, is 218.
        screen.launch(Activity.class).startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("heartbeatwp://app/wallpaper/wallpaper_detail?member_id=1002&position=9")));
        // Up once it shows 218 and the next page, asked for at once, is in: all 15 pictures.
        screen.until(() -> Screen.texts().contains("银色月光") && screen.top() instanceof WallPaperDetailActivity
                && ((RecyclerView) screen.top().findViewById(R.id.recyclerView)).getAdapter().getItemCount() >= 15);

        assertTrue(screen.top() instanceof WallPaperDetailActivity);
        Map<String, String> page = server.received("/v1/wallpaper/member").get(0);
        assertEquals("1002", page.get("member_id"));
        assertEquals("1", page.get("page"));
        assertTrue(Screen.texts().toString(), Screen.texts().contains("银色月光"));

        Screen.drag(screen.top().getWindow().getDecorView(), -768);
        screen.until(() -> Screen.texts().contains("@橘子汽水") && server.received("/v1/wallpaper/member").size() > 1
                && !server.received("/v1/feed/view").isEmpty() && "219".equals(last(server.received("/v1/feed/view"))));
        List<String> texts = Screen.texts();
        assertTrue(texts.toString(), texts.contains("彩虹长桥"));
        assertFalse(texts.toString(), texts.contains("银色月光"));
        assertTrue(texts.toString(), texts.contains("@橘子汽水"));
        assertEquals("219", last(server.received("/v1/feed/view")));
        assertEquals("219", last(server.received("/v1/wallpaper/detail")));
        assertEquals("2", server.received("/v1/wallpaper/member").get(1).get("page"));

        Screen.click("设为锁屏");
        screen.until(() -> wallpaper(WallpaperManager.FLAG_LOCK) != null);
        assertNotNull(wallpaper(WallpaperManager.FLAG_LOCK));
        assertTrue(Screen.texts().toString(), Screen.texts().contains("设置成功"));
    }

    @Test
    public void setAsHomeWatchesTheRewardVideoThenSetsTheSystemWallpaperToTheFetchedPicture() {
        open(picture(201, "粉色渐变", "/media/picture_1.png"));

        Screen.click("设为壁纸");
        screen.until(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null);

        assertEquals(TransitionAdActivity.class.getName(), screen.lastStarted().getComponent().getClassName());
        assertFalse(server.received("/media/picture_1.png").isEmpty());
        Bitmap home = wallpaper(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(home);
        // The 192x192 picture is cut to the 720x1280 screen's shape.
        assertEquals(108, home.getWidth());
        assertEquals(192, home.getHeight());
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK));
        assertTrue(Screen.texts().toString(), Screen.texts().contains("设置成功"));
        // The file was only fetched to set the wallpaper.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "wallpaper/picture_1.png").exists());
    }

    @Test
    public void setAsLockScreenOfAPictureWhoseVideoWasWatchedSetsOnlyTheLockWallpaper() {
        MMKV.defaultMMKV().putStringSet(WatchRewardVideoADViewModel.WATCHED_AD_CONTENT_IDS, Collections.singleton("204"));
        open(picture(204, "深海蓝调", "/media/picture_4.png"));

        Screen.click("设为锁屏");
        screen.until(() -> wallpaper(WallpaperManager.FLAG_LOCK) != null);

        assertFalse(screen.started.toString(), hasStarted(TransitionAdActivity.class));
        Bitmap lock = wallpaper(WallpaperManager.FLAG_LOCK);
        assertNotNull(lock);
        assertEquals(108, lock.getWidth());
        assertNull(wallpaper(WallpaperManager.FLAG_SYSTEM));
        assertTrue(Screen.texts().toString(), Screen.texts().contains("设置成功"));
    }

    @Test
    public void downloadWritesThePictureIntoDcimAndAnnouncesIt() throws Exception {
        open(picture(202, "橙色暖阳", "/media/picture_2.png"));

        Screen.click("下载");
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/wallpaper/picture_2.png");
        String done = "恭喜您，壁纸下载成功，地址为：\n" + file.getAbsolutePath();
        screen.until(() -> Screen.toasts().contains(done));

        assertTrue(Screen.toasts().toString(), Screen.toasts().contains(done));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/media/picture_2.png").toPath()), Files.readAllBytes(file.toPath()));
        boolean scanned = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && file.getAbsolutePath().equals(broadcast.getData().getPath());
        }
        assertTrue(scanned);
    }

    @Test
    public void aPictureTheServerCannotServeLeavesTheWallpaperTellsTheUserAndCanBeTriedAgain() {
        open(picture(203, "森林绿意", "/media/picture_gone.png"));

        Screen.click("设为壁纸");
        screen.until(() -> Screen.toasts().contains("下载失败，请检查网络"));

        assertEquals(1, server.received("/media/picture_gone.png").size());
        assertNull(wallpaper(WallpaperManager.FLAG_SYSTEM));
        assertTrue(Screen.toasts().toString(), Screen.toasts().contains("下载失败，请检查网络"));
        assertFalse(Screen.texts().contains("设置成功"));

        // A failed picture may be tried again.
        ShadowToast.reset();
        Screen.click("设为壁纸");
        screen.until(() -> Screen.toasts().contains("下载失败，请检查网络"));
        assertEquals(2, server.received("/media/picture_gone.png").size());
        assertTrue(Screen.toasts().toString(), Screen.toasts().contains("下载失败，请检查网络"));
    }

    @Test
    public void withoutStoragePermissionItIsAskedForAndClosingTheAskSetsNothing() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MMKV.defaultMMKV().putStringSet(WatchRewardVideoADViewModel.WATCHED_AD_CONTENT_IDS, Collections.singleton("201"));
        open(picture(201, "粉色渐变", "/media/picture_1.png"));

        Screen.click("设为壁纸");
        screen.run(500);
        assertTrue(Screen.texts().toString(), Screen.texts().contains("文件存储权限"));

        View close = Screen.find("文件存储权限").getRootView().findViewById(R.id.ivClose);
        close.performClick();
        screen.run(500);
        assertEquals("权限未开启，设置失败", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/media/picture_1.png").isEmpty());
        assertNull(wallpaper(WallpaperManager.FLAG_SYSTEM));
    }

    /** Load-more requests of the picture feed's first category. */
    private int pictureFeedLoads() {
        int count = 0;
        for (Map<String, String> request : server.received("/v1/feed")) {
            if ("1".equals(request.get("content_type")) && "1".equals(request.get("category_id")) && "2".equals(request.get("load_type"))) {
                count++;
            }
        }
        return count;
    }

    /** The feed item the picture feed hands over, with the server's URLs. */
    private FeedItemDTO picture(long id, String desc, String path) {
        FeedItemDTO item = new FeedItemDTO();
        item.id = id;
        item.type = 1;
        item.categoryId = 1;
        item.desc = desc;
        item.cover = server.url() + "/media/cover_1.png";
        item.sourcePath = server.url() + path;
        return item;
    }

    /** As WallPaperDetailActivity.start does it for the picture feed. */
    private void open(FeedItemDTO item) {
        screen.launch(WallPaperDetailActivity.class, new Intent(app, WallPaperDetailActivity.class).putExtra("content", item));
        // Ready once the picture's detail (author, reward-video slot) has come: "@null" before.
        screen.until(() -> Screen.texts().stream().anyMatch(text -> text.startsWith("@") && !text.equals("@null")));
        assertTrue(Screen.texts().toString(), Screen.texts().contains(item.desc));
    }

    private static Bitmap wallpaper(int which) {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(which);
    }

    private boolean hasStarted(Class<?> cls) {
        for (Intent intent : screen.started) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The content id of the last request. */
    private static String last(List<Map<String, String>> requests) {
        return requests.get(requests.size() - 1).get("content_id");
    }
}
