package com.lanmerio.wallpaper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iclicash.advlib.core.AdPlaceholderView;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ads of the home page's feeds, through the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {
    private static final int AD_TYPE = 999;

    private ContentServer server;
    private final Screen screen = new Screen();

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    @Test
    public void theFeedsAdCellBindsTheSdksAdView() {
        BottomNavigationActivity home = HomePage.open(screen);
        // The upgrade offer is up and the first page of the video feed, an ad among it, is in.
        screen.until(() -> Screen.texts().containsAll(Arrays.asList("暂不升级", "雨夜霓虹")));
        Screen.click("暂不升级");
        // The video tab's feed, scrolled down to its first ad cell.
        RecyclerView feed = Screen.views(home.getWindow().getDecorView(), RecyclerView.class).stream()
                .filter(View::isShown).filter(rv -> rv.getAdapter().getItemCount() > 0).findFirst().get();
        int adPosition = 0;
        while (feed.getAdapter().getItemViewType(adPosition) != AD_TYPE) {
            adPosition++;
        }
        feed.scrollToPosition(adPosition);
        screen.run(500);

        View cell = feed.getLayoutManager().findViewByPosition(adPosition);
        assertTrue(cell.isShown());
        ViewGroup container = cell.findViewById(R.id.fl_ad_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdPlaceholderView);
        assertTrue(container.getChildAt(0).isShown());
    }
}
