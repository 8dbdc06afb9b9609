package com.lanmerio.wallpaper;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.manager.GlobalConfigManager;
import com.lanmerio.wallpaper.telshow.detail.VideoDetailActivity;
import com.lanmerio.wallpaper.telshow.tel.call.utils.Utils;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;
import com.lanmerio.wallpaper.ui.tab.ContentCategoryFragment;
import com.lanmerio.wallpaper.ui.tab.ContentFragment;
import com.lanmerio.wallpaper.wallpaper.detail.WallPaperDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video and picture tabs of the home page, fed by the server stand-in, from the
 * categories as tabs through the paged feed to the detail page a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    private ContentServer server;
    private final Screen screen = new Screen();

    @Before
    public void setUp() {
        server = ContentServer.start();
        HomePage.laterLaunch();
        // No config fetched in this process; no tap shortly before.
        ReflectionHelpers.setStaticField(GlobalConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    @Test
    public void videoTabShowsTheCategoriesAndPagesTheFeedAndATapOpensTheVideo() {
        BottomNavigationActivity home = screen.launch(BottomNavigationActivity.class);
        screen.until(() -> Screen.texts().contains("猫咪打哈欠") && loadTypes(2, 1).size() >= 2);

        View page = category(home, 2).getView();
        assertEquals(Arrays.asList("推荐", "热门", "搞笑"), tabs(page));
        // The first category's first page, then the next page that load-more brings.
        assertEquals(Arrays.asList("1", "2"), loadTypes(2, 1).subList(0, 2));
        assertEquals(Arrays.asList("晚霞里的城市", "雨夜霓虹", "海浪慢放", "猫咪打哈欠"), descs(feed(home, 2, 1)));

        Screen.tap(Screen.find(page.findViewById(R.id.tabLayout), "热门"));
        screen.until(() -> Screen.texts().contains("樱花飘落"));
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(Arrays.asList("舞蹈片段", "星空延时", "街头鼓手", "樱花飘落"), descs(feed(home, 2, 2)));

        Screen.tap(Screen.find(feed(home, 2, 2), "星空延时"));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        FeedItemDTO item = (FeedItemDTO) detail.getSerializableExtra("content");
        assertEquals(106, item.id);
        assertEquals(server.url() + "/media/video_2.mp4", item.sourcePath);
    }

    @Test
    public void atTheEndOfTheFeedScrollingAsksForNoFurtherPage() {
        BottomNavigationActivity home = screen.launch(BottomNavigationActivity.class);
        screen.until(() -> Screen.texts().contains("猫咪打哈欠") && loadTypes(2, 1).size() >= 2);
        // The second page is the last one; a swipe up at the end of the feed asks for nothing more.
        Screen.drag(feed(home, 2, 1).findViewById(R.id.recyclerView), -300);
        screen.run(1000);

        assertEquals(Arrays.asList("1", "2"), loadTypes(2, 1));
    }

    @Test
    public void backFromAVideoItsCellShowsTheViewsCountedMeanwhile() throws Exception {
        ActivityController<BottomNavigationActivity> controller = Robolectric.buildActivity(BottomNavigationActivity.class).setup();
        BottomNavigationActivity home = controller.get();
        screen.until(() -> Screen.find("雨夜霓虹") != null);
        View cell = (View) Screen.find(feed(home, 2, 1), "雨夜霓虹").getParent();
        assertNotNull(Screen.find(cell, "157"));

        Screen.tap(cell);
        assertEquals(VideoDetailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
        // Meanwhile the video is viewed once more.
        new URL(server.url() + "/v1/feed/view?content_id=102").openStream().close();
        controller.resume();
        screen.until(() -> Screen.texts().contains("158"));
        assertEquals("102", server.received("/v1/video/detail").get(0).get("content_id"));
        assertNotNull(Screen.find((View) Screen.find(feed(home, 2, 1), "雨夜霓虹").getParent(), "158"));
    }

    @Test
    public void pictureTabShowsItsCategoriesAndFeedAndATapOpensTheWallpaper() {
        BottomNavigationActivity home = screen.launch(BottomNavigationActivity.class);
        screen.until(() -> Screen.find("猫咪打哈欠") != null);
        Screen.tap(home.findViewById(R.id.navigation_wallpaper));
        screen.until(() -> Screen.texts().contains("深海蓝调") && loadTypes(1, 1).size() >= 2);

        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        View page = category(home, 1).getView();
        assertEquals(Arrays.asList("推荐", "风景", "动漫"), tabs(page));
        assertEquals(Arrays.asList("1", "2"), loadTypes(1, 1).subList(0, 2));
        assertEquals(Arrays.asList("粉色渐变", "橙色暖阳", "森林绿意", "深海蓝调"), descs(feed(home, 1, 1)));

        Screen.tap(Screen.find(feed(home, 1, 1), "橙色暖阳"));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallPaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        FeedItemDTO item = (FeedItemDTO) detail.getSerializableExtra("content");
        assertEquals(202, item.id);
        assertEquals(server.url() + "/media/picture_2.png", item.sourcePath);
    }

    @Test
    public void withTheServerDownTheFeedIsEmptyAndStopsRefreshing() {
        server.stop();
        BottomNavigationActivity home = screen.launch(BottomNavigationActivity.class);
        // Both tabs' feeds of the placeholder category have failed (BaseObserver logs it).
        screen.until(() -> ShadowLog.getLogsForTag("BaseObserver").size() >= 2);
        screen.run(500);

        // No categories: one untitled category without a tab bar, and an empty feed. A failed
        // request ends in onError only, which finishes the refresh; the empty view that
        // onComplete would show stays away.
        View page = category(home, 2).getView();
        assertFalse(page.findViewById(R.id.tabLayout).isShown());
        View feed = feed(home, 2, 0);
        assertTrue(descs(feed).isEmpty());
        assertNull(Screen.find(feed, "正在刷新..."));
        assertNull(Screen.find(feed, home.getString(R.string.empty_content)));
    }

    @Test
    public void withTheServerDownTheCategoriesOfTheLastStartStayAsTabs() {
        BottomNavigationActivity first = screen.launch(BottomNavigationActivity.class);
        screen.until(() -> Screen.find(first.getWindow().getDecorView(), "搞笑") != null);
        first.finish();
        server.stop();

        BottomNavigationActivity home = screen.launch(BottomNavigationActivity.class);
        screen.until(() -> Screen.find(home.getWindow().getDecorView(), "搞笑") != null);
        View page = category(home, 2).getView();
        assertTrue(page.findViewById(R.id.tabLayout).isShown());
        assertEquals(Arrays.asList("推荐", "热门", "搞笑"), tabs(page));
    }

    private static ContentCategoryFragment category(BottomNavigationActivity home, int contentType) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContentCategoryFragment
                    && fragment.getArguments().getInt(ContentCategoryFragment.CONTENT_TYPE) == contentType) {
                return (ContentCategoryFragment) fragment;
            }
        }
        throw new AssertionError("no category page of type " + contentType);
    }

    /** The feed page of one category. */
    private static View feed(BottomNavigationActivity home, int contentType, long categoryId) {
        for (Fragment fragment : category(home, contentType).getChildFragmentManager().getFragments()) {
            if (fragment instanceof ContentFragment
                    && fragment.getArguments().getLong(ContentFragment.CATEGORY_ID) == categoryId) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no feed of category " + categoryId);
    }

    private static List<String> tabs(View page) {
        TabLayout tabLayout = page.findViewById(R.id.tabLayout);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabs.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return tabs;
    }

    /** The load_type of each feed request the server received for the category, oldest first. */
    private List<String> loadTypes(int contentType, long categoryId) {
        List<String> types = new ArrayList<>();
        for (Map<String, String> request : server.received("/v1/feed")) {
            if (String.valueOf(contentType).equals(request.get("content_type"))
                    && String.valueOf(categoryId).equals(request.get("category_id"))) {
                types.add(request.get("load_type"));
            }
        }
        return types;
    }

    /** The descriptions the feed's cells show, in order. */
    private static List<String> descs(View feed) {
        List<String> descs = new ArrayList<>();
        ViewGroup list = feed.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView desc = list.getChildAt(i).findViewById(R.id.tv_desc);
            if (desc != null && desc.isShown()) {
                descs.add(desc.getText().toString());
            }
        }
        return descs;
    }
}
