package com.lanmerio.wallpaper.telshow.detail;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;

import com.lanmerio.wallpaper.Screen;
import com.lanmerio.wallpaper.main.SplashActivity;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.common.utils.RxJavaUtils;
import com.lanmerio.wallpaper.manager.GlobalConfigManager;
import com.lanmerio.wallpaper.telshow.tel.ring.RingSetManager;
import com.lanmerio.wallpaper.telshow.tel.ring.RingToneManager;
import com.lanmerio.wallpaper.manager.RetrofitManager;
import com.lanmerio.wallpaper.telshow.tel.phone.Above21NotifyMonitorService;
import com.blankj.utilcode.util.Utils;
import com.norvarel.framework.core.common.App;
import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The state the start leaves for the video detail page, and the feed item it is opened with.
 */
final class Detail {

    private Detail() {
    }

    /**
     * A start after consent, up to the splash's setup (SplashFragment.init: utils, ring manager,
     * cold-start tasks with the route table, the global config that turns ads on); then the splash
     * is closed, so it opens no home page over the test. The config manager and the ring manager
     * are static singletons that may hold a request of an earlier test, so they are made anew.
     */
    static void started(Screen screen) {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(GlobalConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RingSetManager.class, "instance", null);
        SharePreferenceUtil.putBoolean("privacy_protocol_agree_state", true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        screen.until(() -> GlobalConfigManager.getInstance(app).getGlobalConfig() != null);
        splash.pause().stop().destroy();
    }

    /**
     * The video at index of the first page of the video feed of category 1, as the home page got
     * it from the server (page 1: 101 晚霞里的城市, 102 雨夜霓虹, an ad, 103 海浪慢放).
     */
    static FeedItemDTO feedItem(int index) {
        List<FeedItemDTO> videos = new ArrayList<>();
        for (FeedItemDTO item : RetrofitManager.getInstance(RuntimeEnvironment.getApplication()).getApi()
                .getFeedData(2, 1, 1).map(RxJavaUtils.applyApiResult()).blockingFirst().list) {
            if (item.type == 2) {
                videos.add(item);
            }
        }
        return videos.get(index);
    }

    /**
     * The process ends and a link starts a new one, in which the splash never runs: what its setup
     * left in memory (the utils' and the ring manager's application, the singletons) is gone; what
     * it stored stays.
     */
    static void newProcess() {
        ReflectionHelpers.setStaticField(Utils.class, "sApp", null);
        ReflectionHelpers.setField(RingToneManager.getInstance(), "mContext", null);
        ReflectionHelpers.setStaticField(GlobalConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RingSetManager.class, "instance", null);
        App.setApplicationContext(null);
    }

    /**
     * What the user grants on the permission screens for a caller show: the runtime permissions,
     * drawing over other apps, notification access and changing system settings.
     */
    static void grantCallerShowPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.WRITE_SETTINGS);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, Above21NotifyMonitorService.class).flattenToString());
    }

    /**
     * Opens the detail page the way the feed does on a tap: VideoDetailActivity.start from the
     * home activity with the tapped item.
     */
    static VideoDetailActivity open(Screen screen, FeedItemDTO item) {
        VideoDetailActivity.start(home(), item);
        // Up when the page shows the item with its author, which comes with the item's details.
        screen.until(() -> Screen.texts().contains(item.desc) && !Screen.texts().contains("@null"));
        return (VideoDetailActivity) screen.top();
    }

    /** The page a tap or a link comes from. */
    static Activity home() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A file the server serves under /media. */
    static byte[] media(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/server/media", name).toPath());
    }
}
