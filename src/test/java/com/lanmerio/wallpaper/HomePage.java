package com.lanmerio.wallpaper;

import android.app.Application;

import com.lanmerio.wallpaper.manager.GlobalConfigManager;
import com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;
import com.lanmerio.wallpaper.ui.tab.ContentRecyclerViewAdapter;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The home page as the start leaves it, for the tests of the jobs it hosts: consent given, the
 * route table registered and the cold-start config fetched from the server stand-in (as the
 * splash does), the first-launch video already opened once. Resets the static state of earlier
 * tests in this JVM that the home page relies on.
 */
final class HomePage {
    final ActivityController<BottomNavigationActivity> controller;
    final BottomNavigationActivity activity;

    private HomePage(ActivityController<BottomNavigationActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    static HomePage open(Screen screen) {
        prepare(screen);
        return launch();
    }

    /** What the start leaves behind, without the home page itself. */
    static void prepare(Screen screen) {
        Application app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.putBoolean(PrivacyProtectViewModel.PRIVACY_PROTOCOL_AGREE_STATE, true);
        MmkvUtil.getInstance().putBoolean(ContentRecyclerViewAdapter.THE_FIRST_OPENED_DETAIL, false);
        ((AtomicBoolean) staticField(ContentRecyclerViewAdapter.class, "theFirstOpenedDetailAtomicBoolean")).set(false);
        // What BizColdStartMethodEnum.initRouter and SplashFragment do on the way here.
        Router.initialize(new Configuration.Builder().registerModules("app").build());
        GlobalConfigManager.getInstance(app).refresh();
        for (int i = 0; i < 50 && GlobalConfigManager.getInstance(app).getGlobalConfig() == null; i++) {
            screen.run(100);
        }
    }

    static HomePage launch() {
        // A phone is used by touch: no view holds the focus that a key press would go to first.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return new HomePage(Robolectric.buildActivity(BottomNavigationActivity.class).setup());
    }

    void close() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    static Object staticField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setStaticField(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
