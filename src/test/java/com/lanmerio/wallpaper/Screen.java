package com.lanmerio.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmerio.wallpaper.wallpaper.lock_screen.LockScreenHelper;
import com.norvarel.framework.core.common.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the user sees, for the start class and the tests: runs the main looper with real time for
 * the background threads, starts each activity the app asks for as the system would, and reads
 * the texts of every window on screen.
 */
public final class Screen {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Every activity intent the app started, oldest first. */
    public final List<Intent> started = new ArrayList<>();

    /**
     * Robolectric makes a new application for every test, while static fields keep the last
     * one: App starts empty, as in a new process, and the lock-screen receiver that a home page
     * registered with an earlier application is forgotten.
     */
    public Screen() {
        App.setApplicationContext(null);
        ReflectionHelpers.setStaticField(LockScreenHelper.class, "sReceiver", null);
        ReflectionHelpers.setStaticField(LockScreenHelper.class, "sContext", null);
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs the app for the given time: main-looper tasks, delays, and the activities it starts. */
    @SuppressWarnings("unchecked")
    public void run(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(next);
                // A link goes to the app's activity whose intent filter takes it, as the system does.
                ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
                    continue;
                }
                try {
                    launch((Class<Activity>) Class.forName(target.activityInfo.name), next);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
            // An activity that finished is destroyed, as the system does, and its window goes.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
        }
    }

    /** Runs the app until done holds (background work takes its time), for at most 15 s. */
    public void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
        }
    }

    /** The activity intent the app started last. */
    public Intent lastStarted() {
        return started.get(started.size() - 1);
    }

    /**
     * Destroys every activity still alive, newest first, as the system does when the app goes:
     * what they registered in static places (EventBus, singletons) must not reach the next test.
     */
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) {
                controllers.get(i).pause().stop().destroy();
            }
        }
    }

    /** The newest activity that is not finishing. */
    public Activity top() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * The visible windows, bottom first: the newest activity's window, its dialogs and the
     * system windows (toasts, floating views). Activities below it and their dialogs are covered.
     */
    public static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isShown()) {
                shown.add(view);
            }
        }
        shown.sort((a, b) -> Integer.compare(type(a), type(b)));
        View base = null;
        for (View view : shown) {
            if (type(view) == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                base = view;
            }
        }
        List<View> onTop = new ArrayList<>();
        for (View view : shown) {
            if (base == null || view == base || type(view) >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
                    || type(view) != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && params(view).token == params(base).token) {
                onTop.add(view);
            }
        }
        return onTop;
    }

    private static int type(View window) {
        return params(window).type;
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** Every visible text on screen, window by window. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            collect(window, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Taps the first visible view showing the text. */
    public static void click(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" among " + texts());
        }
        tap(view);
    }

    /** A tap on the view: it lands on the view or its nearest parent that takes clicks. */
    public static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first visible view showing the text, in the top window first. */
    public static View find(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first visible view showing the text: view itself or one under it. */
    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every view of the type under root (root included), in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts of every toast shown so far (the app's toasts are layouts with a text). */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            for (TextView text : views(toast.getView(), TextView.class)) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * A finger put on the view and drawn dy pixels down (up if negative) in ten moves, as a pull
     * or a swipe.
     */
    public static void drag(View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + (dy > 0 ? 20 : view.getHeight() - 20);
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Draws every visible window where it stands on screen and writes the picture as PNG. */
    public static void screenshot(File file) throws Exception {
        android.util.DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            View window = windows.get(i);
            if (i > 0) {
                canvas.drawColor(0x66000000);
            }
            // Robolectric lays every window out at 0,0: place it by its gravity, as the system does.
            Rect at = new Rect();
            Gravity.apply(params(window).gravity,
                    window.getWidth(), window.getHeight(),
                    new Rect(0, 0, metrics.widthPixels, metrics.heightPixels), at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
