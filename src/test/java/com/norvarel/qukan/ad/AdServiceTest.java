package com.norvarel.qukan.ad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.ui.banner.ADBanner;
import com.lanmerio.wallpaper.Screen;
import com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.ad.adservice.AdService;
import com.norvarel.qukan.ad.feeds.feedsvideo.FeedVideoAdCallBack;
import com.norvarel.qukan.ad.feeds.feedsvideo.FeedVideoAdService;
import com.norvarel.qukan.ad.incite.InciteVideo;
import com.norvarel.qukan.ad.incite.InciteVideoImp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ad service, found through QKServiceManager as its users find it, requesting through
 * the ad SDK (stand-in: answers on the main looper, a placeholder "广告" for any slot id).
 */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {

    private final Screen screen = new Screen();
    private Activity activity;
    private FrameLayout page;
    private ContentServer server;

    @Before
    public void setUp() {
        activity = screen.launch(Activity.class);
        page = new FrameLayout(activity);
        activity.setContentView(page);
    }

    @After
    public void tearDown() {
        screen.close();
        if (server != null) {
            server.stop();
        }
    }

    private ADBanner banner() {
        ADBanner banner = new ADBanner(activity);
        page.addView(banner, new FrameLayout.LayoutParams(600, 300));
        return banner;
    }

    @Test
    public void anAdBoundToABannerThroughTheServiceIsShownAndReportedToTheTracker() {
        SharePreferenceUtil.putBoolean(PrivacyProtectViewModel.PRIVACY_PROTOCOL_AGREE_STATE, true);
        server = ContentServer.start();
        ADBanner banner = banner();
        List<String> failures = new ArrayList<>();
        QKServiceManager.get(AdService.class).bindAdBySoltId("7067108", banner, "feeds", () -> failures.add("failed"));
        screen.until(() -> Screen.texts().contains("广告"));
        assertEquals(Arrays.asList("广告"), Screen.texts());
        assertTrue(failures.isEmpty());

        // The tracker sends its queue in batches; the request and the show of this slot reach it.
        screen.until(() -> {
            DataTracker.get().post();
            return trackedActions("7067108").size() > 1;
        });
        assertEquals(Arrays.asList("1", "3"), trackedActions("7067108"));
    }

    /** The actions of the slot in the tracker's batches the server received. */
    private List<String> trackedActions(String slot) {
        List<String> actions = new ArrayList<>();
        try {
            for (Map<String, String> batch : server.received("/report")) {
                JSONArray events = new JSONArray(batch.get("body"));
                for (int i = 0; i < events.length(); i++) {
                    JSONObject info = events.getJSONObject(i).optJSONObject("extend_info");
                    if (info != null && slot.equals(info.optString("slot_id"))) {
                        actions.add(events.getJSONObject(i).getString("action"));
                    }
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return actions;
    }

    @Test
    public void aRequestWithoutSlotFailsAndShowsNothing() {
        ADBanner banner = banner();
        List<String> failures = new ArrayList<>();
        QKServiceManager.get(AdService.class).bindAdBySoltId("", banner, "feeds", () -> failures.add("failed"));
        screen.until(() -> !failures.isEmpty());
        assertEquals(Arrays.asList("failed"), failures);
        assertEquals(0, banner.getChildCount());

        List<String> events = new ArrayList<>();
        QKServiceManager.get(InciteVideo.class).showInciteVideo(activity, "", null, new Events(events));
        screen.until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("bindFailed"), events);
    }

    @Test
    public void aRewardVideoIsBoundFirstThenEveryStepOfTheSdkReachesTheListener() {
        List<String> events = new ArrayList<>();
        QKServiceManager.get(InciteVideo.class).showInciteVideo(activity, "7390400", null, new Events(events));
        screen.until(() -> events.containsAll(Arrays.asList("show", "reward", "complete", "close")));
        assertEquals("bindSuccess", events.get(0));
        assertTrue(events.toString(), events.containsAll(Arrays.asList("show", "reward", "complete", "close")));
    }

    @Test
    public void aRewardVideoBoundWithoutABannerPlaysForTheGivenActivity() {
        List<String> events = new ArrayList<>();
        Bundle args = new Bundle();
        args.putInt("adType", 4);
        QKServiceManager.get(AdService.class).bindAdBySoltId("7390400", null, page, activity, "reward",
                () -> events.add("failed"), args, true, new Events(events));
        screen.until(() -> events.containsAll(Arrays.asList("show", "reward", "complete", "close")));
        assertEquals(Arrays.asList("show", "reward", "complete", "close"), events);
    }

    @Test
    public void theFeedVideoAdShowsOnlyAfterMoreThanCountPlaysThenClosesItself() {
        FeedVideoAdService service = QKServiceManager.get(FeedVideoAdService.class);
        RelativeLayout player = new RelativeLayout(activity);
        page.addView(player, new FrameLayout.LayoutParams(600, 300));
        List<String> events = new ArrayList<>();
        FeedVideoAdCallBack callBack = new FeedVideoAdCallBack() {
            @Override
            public void isVideo(boolean isVideo) {
                events.add("isVideo " + isVideo);
            }

            @Override
            public void detach() {
                events.add("detach");
            }

            @Override
            public void close() {
                events.add("close");
            }
        };

        service.videoPlayCount(activity);
        // The first play loads the ad that a later play end may show.
        screen.until(() -> ReflectionHelpers.getField(service, "adModel") != null);
        service.videoPlayCount(activity);
        // Two plays are not more than two.
        assertFalse(service.videoPlayEnd(player, 2, callBack));
        service.videoPlayCount(activity);
        assertTrue(service.videoPlayEnd(player, 2, callBack));
        screen.run(300);
        assertTrue(Screen.texts().toString(), Screen.texts().contains("广告"));
        assertTrue(Screen.texts().toString(), Screen.texts().contains("5 | 关闭广告"));

        // The ad is used once: nothing more is shown until a new play loads the next one.
        assertFalse(service.videoPlayEnd(player, 0, callBack));
        screen.run(6000);
        assertEquals(Arrays.asList("isVideo false", "close"), events);
        assertEquals(0, player.getChildCount());
    }

    private static class Events implements InciteVideoImp.BindAdListener, AdRequestParam.ADRewardVideoListener {
        private final List<String> events;

        Events(List<String> events) {
            this.events = events;
        }

        @Override
        public void onAdShow(Bundle bundle) {
            events.add("show");
        }

        @Override
        public void onAdClick(Bundle bundle) {
            events.add("click");
        }

        @Override
        public void onAdClose(Bundle bundle) {
            events.add("close");
        }

        @Override
        public void onVideoComplete(Bundle bundle) {
            events.add("complete");
        }

        @Override
        public void onVideoError(Bundle bundle) {
            events.add("error");
        }

        @Override
        public void onReward(Bundle bundle) {
            events.add("reward");
        }

        @Override
        public void onSkippedVideo(Bundle bundle) {
            events.add("skipped");
        }

        @Override
        public void bindSuccess() {
            events.add("bindSuccess");
        }

        @Override
        public void bindFailed(Bundle bundle) {
            events.add("bindFailed");
        }
    }
}
