package com.lanmerio.wallpaper;

import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmerio.wallpaper.mine.PrivateSettingActivity;
import com.lanmerio.wallpaper.telshow.tel.call.utils.Utils;
import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 13: leaving the app by pressing back twice on the home page. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private ContentServer server;
    private final Screen screen = new Screen();
    private HomePage home;

    @Before
    public void setUp() {
        server = ContentServer.start();
        ShadowProcess.clearKilledProcesses();
        // The exit's guard against fast double clicks is shared with other screens: no click before.
        HomePage.setStaticField(Utils.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        screen.close();
        if (home != null) {
            home.close();
        }
        server.stop();
    }

    /** A back key press. */
    private void back() {
        home.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The text of the last toast (the app's toasts are a layout with one text). */
    private static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    @Test
    public void withAdsOffTheSecondBackClosesTheHomePage() {
        SharePreferenceUtil.putBoolean(PrivateSettingActivity.SWITCH_AD, false);
        home = HomePage.open(screen);
        screen.run(500);
        back();
        assertEquals("再按一次退出", toast());
        assertFalse(home.activity.isFinishing());
        back();
        assertTrue(home.activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withAdsOnTheAppEndsOnlyAfterTheRewardVideo() {
        home = HomePage.open(screen);
        screen.run(500);
        back();
        back();
        assertFalse(home.activity.isFinishing());
        screen.run(200);
        assertTrue(home.activity.isFinishing());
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
        assertFalse(home.activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
