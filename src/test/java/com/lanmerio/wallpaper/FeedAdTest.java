package com.lanmerio.wallpaper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iclicash.advlib.core.AdPlaceholderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 14: the ads of the home page's feeds, through the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {
    private static final int AD_TYPE = 999;

    private ContentServer server;
    private final Screen screen = new Screen();
    private HomePage home;

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        screen.close();
        if (home != null) {
            home.close();
        }
        server.stop();
    }

    private static <T extends View> void collect(View view, Class<T> type, int id, List<T> found) {
        if (type.isInstance(view) && (id == View.NO_ID || view.getId() == id)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, id, found);
            }
        }
    }

    @Test
    public void theFeedsAdCellBindsTheSdksAdView() {
        home = HomePage.open(screen);
        screen.run(1500);
        Screen.click("暂不升级");
        // The video tab's feed, scrolled down to its first ad cell.
        List<RecyclerView> feeds = new ArrayList<>();
        collect(home.activity.getWindow().getDecorView(), RecyclerView.class, View.NO_ID, feeds);
        RecyclerView feed = feeds.stream().filter(View::isShown).filter(rv -> rv.getAdapter().getItemCount() > 0)
                .findFirst().get();
        int adPosition = 0;
        while (feed.getAdapter().getItemViewType(adPosition) != AD_TYPE) {
            adPosition++;
        }
        feed.scrollToPosition(adPosition);
        screen.run(500);

        View cell = feed.getLayoutManager().findViewByPosition(adPosition);
        assertTrue(cell.isShown());
        List<ViewGroup> containers = new ArrayList<>();
        collect(cell, ViewGroup.class, R.id.fl_ad_container, containers);
        assertEquals(1, containers.get(0).getChildCount());
        assertTrue(containers.get(0).getChildAt(0) instanceof AdPlaceholderView);
        assertTrue(containers.get(0).getChildAt(0).isShown());
    }
}
