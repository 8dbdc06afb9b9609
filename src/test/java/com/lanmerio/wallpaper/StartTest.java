package com.lanmerio.wallpaper;

import android.app.Application;
import android.content.Intent;

import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.api.dto.GlobalConfigDTO;
import com.lanmerio.wallpaper.main.SplashActivity;
import com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel;
import com.lanmerio.wallpaper.manager.GlobalConfigManager;
import com.lanmerio.wallpaper.telshow.detail.VideoDetailActivity;
import com.lanmerio.wallpaper.telshow.tel.ring.CallListenerService;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;
import com.lanmerio.wallpaper.ui.tab.ContentRecyclerViewAdapter;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, from the launcher activity through the privacy consent and the config from the
 * server to the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ContentServer server;
    private final Screen screen = new Screen();

    @Before
    public void setUp() {
        server = ContentServer.start();
        // A fresh process of a fresh install: no config fetched yet, and the first video not yet
        // opened (the adapter reads its flag once per process).
        ReflectionHelpers.setStaticField(GlobalConfigManager.class, "instance", null);
        ReflectionHelpers.<AtomicBoolean>getStaticField(ContentRecyclerViewAdapter.class, "theFirstOpenedDetailAtomicBoolean").set(true);
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    @Test
    public void agreeingStoresConsentRunsTheColdStartAndOpensTheHomePage() {
        screen.launch(SplashActivity.class);
        screen.run(500);
        assertTrue(Screen.texts().contains("个人信息保护指引"));
        assertFalse(PrivacyProtectViewModel.hasAgree());

        Screen.click("同意");
        assertTrue(SharePreferenceUtil.getBoolean("privacy_protocol_agree_state", false));
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(CallListenerService.class.getName(), service.getComponent().getClassName());

        screen.until(() -> !screen.started.isEmpty() && GlobalConfigManager.getInstance(app).getGlobalConfig() != null);
        // The route resolves only once the cold-start task has registered the app's route table.
        assertEquals(BottomNavigationActivity.class.getName(), screen.started.get(0).getComponent().getClassName());
        assertTrue(server.received("/v1/app/cold/start").size() > 0);
        GlobalConfigDTO config = GlobalConfigManager.getInstance(app).getGlobalConfig();
        assertEquals(server.url() + "/media", config.getOssUrl());

        // The first launch ever opens by itself the first video a feed shows (of whichever video
        // category answers first), once.
        screen.until(() -> screen.started.size() > 1);
        Intent detail = screen.started.get(1);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((FeedItemDTO) detail.getSerializableExtra("content")).type);
        assertFalse(MmkvUtil.getInstance().getBoolean(ContentRecyclerViewAdapter.THE_FIRST_OPENED_DETAIL, true));
    }

    @Test
    public void refusingShowsTheStayDialogWhichBringsTheConsentBackOrClosesTheApp() {
        SplashActivity splash = screen.launch(SplashActivity.class);
        screen.run(500);
        Screen.click("不同意");
        screen.run(500);
        assertTrue(Screen.texts().contains("温馨提示"));
        assertFalse(Screen.texts().contains("个人信息保护指引"));

        Screen.click("查看协议");
        screen.run(500);
        assertTrue(Screen.texts().contains("个人信息保护指引"));
        assertFalse(PrivacyProtectViewModel.hasAgree());

        Screen.click("不同意");
        screen.run(500);
        Screen.click("不同意并退出");
        assertTrue(splash.isFinishing());
        assertTrue(screen.started.isEmpty());
    }

    @Test
    public void aSecondStartAfterConsentAsksNothing() {
        SharePreferenceUtil.putBoolean("privacy_protocol_agree_state", true);
        screen.launch(SplashActivity.class);
        screen.run(500);
        assertFalse(Screen.texts().contains("个人信息保护指引"));
        screen.until(() -> !screen.started.isEmpty());
        assertEquals(BottomNavigationActivity.class.getName(), screen.started.get(0).getComponent().getClassName());
    }
}
