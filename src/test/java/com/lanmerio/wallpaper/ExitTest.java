package com.lanmerio.wallpaper;

import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.lanmerio.wallpaper.mine.PrivateSettingActivity;
import com.lanmerio.wallpaper.telshow.tel.call.utils.Utils;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;
import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving the app by pressing back twice on the home page. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private ContentServer server;
    private final Screen screen = new Screen();
    private BottomNavigationActivity home;

    @Before
    public void setUp() {
        server = ContentServer.start();
        ShadowProcess.clearKilledProcesses();
        // The exit's guard against fast double clicks is shared with other screens: no click before.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    /** A back key press. */
    private void back() {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void withAdsOffTheSecondBackClosesTheHomePage() {
        SharePreferenceUtil.putBoolean(PrivateSettingActivity.SWITCH_AD, false);
        home = HomePage.open(screen);
        screen.run(500);
        back();
        assertEquals(Arrays.asList("再按一次退出"), Screen.toasts());
        assertFalse(home.isFinishing());
        back();
        assertTrue(home.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withAdsOnTheAppEndsOnlyAfterTheRewardVideo() {
        home = HomePage.open(screen);
        screen.run(500);
        back();
        back();
        assertFalse(home.isFinishing());
        // The reward video plays on the main looper; the process ends with it, so nothing else runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aSecondBackMoreThanTwoSecondsLaterOnlyWarnsAgain() throws InterruptedException {
        SharePreferenceUtil.putBoolean(PrivateSettingActivity.SWITCH_AD, false);
        home = HomePage.open(screen);
        screen.run(500);
        back();
        // The home page measures the time between presses with the wall clock.
        Thread.sleep(2100);
        back();
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
