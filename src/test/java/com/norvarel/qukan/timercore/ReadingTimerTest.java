package com.norvarel.qukan.timercore;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanmerio.wallpaper.Screen;
import com.lanmerio.wallpaper.shell.upgrade.UpgradeErrorDialog;
import com.lanmerio.wallpaper.shell.upgrade.UpgradeNewestDialog;
import com.norvarel.qukan.hoststate.HostStateData;
import com.norvarel.qukan.hoststate.HostStateInterface;
import com.norvarel.qukan.hoststate.HostStateObservable;
import com.norvarel.qukan.hoststate.IHostStateObserver;
import com.norvarel.qukan.pop.DialogManager;
import com.norvarel.qukan.timercore.config.TimerConfig;
import com.norvarel.qukan.timercore.config.TimerLayoutParams;
import com.norvarel.qukan.timercore.observer.TimerStateObserverAdapter;
import com.norvarel.qukan.timercore.widgets.BaseTimerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reading timer in its host page, the host-state events of pages, and the dialog
 * queue the app's dialogs go through.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTimerTest {
    private final Screen screen = new Screen();

    @After
    public void tearDown() {
        screen.close();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Records the timer events in order. */
    static class Events extends TimerStateObserverAdapter {
        final List<String> seen = new ArrayList<>();
        long lastPassed;

        @Override public void onTimerStart() { seen.add("start"); }
        @Override public void onTimerPause() { seen.add("pause"); }
        @Override public void onTimerResume() { seen.add("resume"); }
        @Override public void onTimerOneSegment() { seen.add("segment"); }
        @Override public void onTimerFullCircle() { seen.add("full"); }
        @Override public void onTimerClick() { seen.add("click"); }
        @Override public void onTimerTick(long tick, long total, long passed) { lastPassed = passed; }
    }

    @Test
    public void theTimerCountsItsSegmentsInThePageAndPausesWithIt() {
        Activity page = screen.launch(Activity.class);
        FrameLayout container = page.findViewById(android.R.id.content);
        Events events = new Events();
        TimerCore core = TimerCore.create(TimerConfig.create(container).setContext(page)
                .setMillisTotal(600).setSegments(3).setTimerListener(events));
        // A second timer in the same page replaces the first.
        core = TimerCore.create(TimerConfig.create(container).setContext(page)
                .setMillisTotal(600).setSegments(3).setTimerListener(events));
        int timers = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            timers += container.getChildAt(i) instanceof BaseTimerView ? 1 : 0;
        }
        assertEquals(1, timers);

        core.startTimer();
        advance(250);
        core.pauseTimer();
        long passedAtPause = events.lastPassed;
        advance(1000);
        assertEquals(passedAtPause, events.lastPassed);
        core.resumeTimer();
        advance(600);
        assertEquals(Arrays.asList("start", "segment", "pause", "resume", "segment", "full"), events.seen);

        // A tap on the timer, without moving, is a click.
        View timer = core.getTimerView();
        long now = SystemClock.uptimeMillis();
        timer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        timer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("click", events.seen.get(events.seen.size() - 1));
        core.release();

        // A timer without count-down never runs.
        Events none = new Events();
        core = TimerCore.create(TimerConfig.create(container).setContext(page)
                .setMillisTotal(600).setEnableCountDown(false).setTimerListener(none));
        core.startTimer();
        core.pauseTimer();
        advance(1000);
        assertTrue(none.seen.isEmpty());
        core.release();
    }

    @Test
    public void aToastColourInTheShortFormIsShownBesideTheTimer() {
        Activity page = screen.launch(Activity.class);
        FrameLayout container = page.findViewById(android.R.id.content);
        TimerLayoutParams params = TimerLayoutParams.create();
        params.setToastTextColor("#f80");
        TimerCore core = TimerCore.create(TimerConfig.create(container).setContext(page)
                .setMillisTotal(600).setTimerLayoutParams(params));
        // The toast needs the timer laid out.
        advance(100);
        core.showToast("+10");
        assertEquals(0xFFFF8800, ((TextView) Screen.find("+10")).getCurrentTextColor());
        core.release();
    }

    /** A page that reports its lifecycle as host state. */
    public static class HostPage extends FragmentActivity implements HostStateInterface {
        static final int ID = 10042;

        @Override
        public int getPageUniqueId() {
            return ID;
        }
    }

    public static class HostFragment extends Fragment implements HostStateInterface {
        @Override
        public int getPageUniqueId() {
            return HostPage.ID + 1;
        }
    }

    @Test
    public void pagesReportTheirLifecycleToObserversOfTheirId() {
        List<String> seen = new ArrayList<>();
        IHostStateObserver observer = (id, data) -> seen.add(id + ":" + data.getState());
        HostStateObservable host = HostStateObservable.getInstance();
        host.init(RuntimeEnvironment.getApplication(), false);
        // Disabled, registrations are dropped.
        host.registerObserver(HostPage.ID, observer);
        host.init(RuntimeEnvironment.getApplication(), true);
        Robolectric.buildActivity(HostPage.class).setup();
        assertTrue(seen.isEmpty());

        host.registerObserver(HostPage.ID, observer);
        host.registerObserver(HostPage.ID + 1, observer);
        ActivityController<HostPage> page = Robolectric.buildActivity(HostPage.class).setup();
        page.get().getSupportFragmentManager().beginTransaction().add(new HostFragment(), "f").commitNow();
        // Pages that do not name themselves send nothing.
        Robolectric.buildActivity(FragmentActivity.class).setup().pause().destroy();
        page.pause().stop().destroy();
        int p = HostPage.ID;
        int f = HostPage.ID + 1;
        assertEquals(Arrays.asList(p + ":" + HostStateData.STATE_PAGE_CREATE, p + ":" + HostStateData.STATE_PAGE_RESUME,
                f + ":" + HostStateData.STATE_PAGE_CREATE, p + ":" + HostStateData.STATE_PAGE_PAUSE,
                p + ":" + HostStateData.STATE_PAGE_DESTROY, f + ":" + HostStateData.STATE_PAGE_DESTROY), seen);
        host.unregisterObserver(HostPage.ID, observer);
        host.unregisterObserver(HostPage.ID + 1, observer);
    }

    @Test
    public void aForcedDialogHidesTheOneOnScreenWhichComesBackWhenItCloses() {
        // The queue is process-wide: drop what earlier tests left in it.
        DialogManager.getInstance().clearCardList();
        Activity page = screen.launch(Activity.class);
        DialogManager.showDialog(page, new UpgradeNewestDialog(page));
        assertTrue(Screen.texts().contains("已是最新版本"));

        UpgradeErrorDialog error = new UpgradeErrorDialog(page, null);
        DialogManager.showDialog(page, error);
        assertTrue(Screen.texts().contains("下载失败，请检查网络后重试"));
        assertFalse(Screen.texts().contains("已是最新版本"));
        // Queued twice, the same dialog is shown once.
        DialogManager.showDialog(page, error);

        Screen.click("取消");
        advance(100);
        assertFalse(Screen.texts().contains("下载失败，请检查网络后重试"));
        assertTrue(Screen.texts().contains("已是最新版本"));
        Screen.click("我知道了");
        advance(100);
        assertFalse(Screen.texts().contains("已是最新版本"));
        assertTrue(DialogManager.getInstance().getTopShow(new com.norvarel.qukan.pop.QKPageConfig.GlobalPage()) == null);
    }
}
