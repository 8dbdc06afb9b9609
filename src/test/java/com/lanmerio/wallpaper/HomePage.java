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

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The home page as the start leaves it, for the tests of the jobs it hosts: consent given, the
 * route table registered and the cold-start config fetched from the server stand-in (as the
 * splash does), the first-launch video already opened once.
 */
public final class HomePage {

    private HomePage() {
    }

    public static BottomNavigationActivity open(Screen screen) {
        prepare(screen);
        return launch(screen);
    }

    /** What the start leaves behind, without the home page itself. */
    public static void prepare(Screen screen) {
        Application app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.putBoolean(PrivacyProtectViewModel.PRIVACY_PROTOCOL_AGREE_STATE, true);
        laterLaunch();
        // What BizColdStartMethodEnum.initRouter and SplashFragment do on the way here.
        Router.initialize(new Configuration.Builder().registerModules("app").build());
        GlobalConfigManager.getInstance(app).refresh();
        screen.until(() -> GlobalConfigManager.getInstance(app).getGlobalConfig() != null);
    }

    /**
     * A launch after the first: the first video is not opened by itself (the flag is read once per
     * process, so it is also set where the adapter keeps it).
     */
    public static void laterLaunch() {
        MmkvUtil.getInstance().putBoolean(ContentRecyclerViewAdapter.THE_FIRST_OPENED_DETAIL, false);
        ReflectionHelpers.<AtomicBoolean>getStaticField(ContentRecyclerViewAdapter.class, "theFirstOpenedDetailAtomicBoolean").set(false);
    }

    static BottomNavigationActivity launch(Screen screen) {
        // A phone is used by touch: no view holds the focus that a key press would go to first.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return screen.launch(BottomNavigationActivity.class);
    }
}
