package com.lanmerio.wallpaper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock-screen ad, registered and unregistered with the home page. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private ContentServer server;
    private final Screen screen = new Screen();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    private List<BroadcastReceiver> screenOffReceivers() {
        List<BroadcastReceiver> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF)) {
                receivers.add(wrapper.getBroadcastReceiver());
            }
        }
        return receivers;
    }

    /** Windows above the apps (floating views). */
    private static List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        for (View window : Screen.windows()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(window);
            }
        }
        return overlays;
    }

    @Test
    public void lockingTheScreenPutsTheConfiguredAdOverTheAppsUntilTheHomePageCloses() {
        ShadowSettings.setCanDrawOverlays(true);
        HomePage.open(screen);
        assertEquals(1, screenOffReceivers().size());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        screen.run(300);
        assertEquals(1, overlays().size());
        List<String> texts = Screen.texts();
        assertTrue(texts.contains("广告"));
        assertTrue(texts.contains("关闭"));

        screen.close();
        assertTrue(overlays().isEmpty());
        assertTrue(screenOffReceivers().isEmpty());
    }

    @Test
    public void theAdCanBeClosedAndNeedsTheOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(true);
        HomePage.open(screen);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        screen.run(300);
        Screen.click("关闭");
        assertTrue(overlays().isEmpty());

        ShadowSettings.setCanDrawOverlays(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        screen.run(300);
        assertTrue(overlays().isEmpty());
    }
}
