package com.lanmerio.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.arch.lifecycle.ViewModelProvider;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.main.tab.DebugTab;
import com.lanmerio.wallpaper.main.tab.MainTabItem;
import com.lanmerio.wallpaper.main.tab.MineTab;
import com.lanmerio.wallpaper.main.tab.TelShowTab;
import com.lanmerio.wallpaper.main.tab.WallPaperTab;
import com.lanmerio.wallpaper.shell.router.WebActivity;
import com.lanmerio.wallpaper.shell.video.TemplatePreviewActivity;
import com.lanmerio.wallpaper.telshow.detail.VideoDetailActivity;
import com.lanmerio.wallpaper.databinding.ItemContentDetailFeedVodeoBinding;
import com.lanmerio.wallpaper.telshow.video.DDVideoView;
import com.lanmerio.wallpaper.ui.datail.BaseViewHolderWithAd;
import com.lanmerio.wallpaper.ui.datail.ContentDetailActivity;
import com.lanmerio.wallpaper.ui.datail.ContentDetailRecyclerViewAdapter;
import com.lanmerio.wallpaper.ui.datail.ContentDetailViewModel;
import com.lanmerio.wallpaper.wallpaper.detail.WallPaperDetailActivity;
import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.open.qbase.videoplayer.QkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pages of the first commit that no other page starts, each opened through its own
 * entry (the tab items of the tab shell, ContentDetailActivity.start, the preview's intent) and
 * fed by the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OtherPagesTest {
    private ContentServer server;
    private Screen screen;

    @Before
    public void setUp() {
        server = ContentServer.start();
        screen = new Screen();
        UserInfoManager.logout();
        // The route table, as the cold start registers it before any page shows.
        Router.initialize(new Configuration.Builder().registerModules("app").build());
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    @Test
    public void theVideoTabShowsItsFeedAndOpensTheTappedVideo() {
        FragmentActivity host = screen.launch(FragmentActivity.class);
        show(host, new TelShowTab(host, "tel_show"), () -> Screen.find("雨夜霓虹") != null);
        assertEquals("2", server.received("/v1/feed").get(0).get("content_type"));
        Screen.click("雨夜霓虹");
        screen.until(() -> screen.top() instanceof VideoDetailActivity && Screen.texts().contains("@橘子汽水"));
        Intent detail = screen.lastStarted();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, ((FeedItemDTO) detail.getSerializableExtra("content")).id);
        assertTrue(Screen.texts().contains("@橘子汽水"));
    }

    @Test
    public void thePictureTabShowsItsFeedAndOpensTheTappedPicture() {
        FragmentActivity host = screen.launch(FragmentActivity.class);
        show(host, new WallPaperTab(host, "wallpaper"), () -> Screen.find("橙色暖阳") != null);
        assertEquals("1", server.received("/v1/feed").get(0).get("content_type"));
        Screen.click("橙色暖阳");
        screen.until(() -> screen.top() instanceof WallPaperDetailActivity && Screen.texts().contains("橙色暖阳"));
        Intent detail = screen.lastStarted();
        assertEquals(WallPaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(202, ((FeedItemDTO) detail.getSerializableExtra("content")).id);
        assertTrue(Screen.texts().contains("橙色暖阳"));
    }

    @Test
    public void theMineTabShowsTheUserAndHidesTheIdRowWhenSignedOut() {
        FragmentActivity host = screen.launch(FragmentActivity.class);
        show(host, new MineTab(host, "mine"), () -> host.findViewById(R.id.llC).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, host.findViewById(R.id.llC).getVisibility());

        UserModel user = new UserModel();
        user.setToken("token-20002");
        user.setMemberId("20002");
        user.setNickname("橘子");
        UserInfoManager.updateUserInfo(user);
        show(host, new MineTab(host, "mine"), () -> Screen.texts().contains("20002"));
        assertTrue(Screen.texts().contains("橘子"));
        assertTrue(Screen.texts().contains("20002"));
    }

    @Test
    public void theDebugTabOpensTheTypedAddress() {
        FragmentActivity host = screen.launch(FragmentActivity.class);
        show(host, new DebugTab(host, "debug"), () -> Screen.find("打开") != null);
        ((EditText) host.findViewById(R.id.et_input_url)).setText("https://example.org/a?b=1");
        Screen.click("打开");
        screen.run(200);
        Uri link = screen.lastStarted().getData();
        assertEquals("heartbeatwp://openUrl?url=https%3A%2F%2Fexample.org%2Fa%3Fb%3D1", link.toString());
        // The link's intent filter is the web page's.
        assertTrue(screen.top() instanceof WebActivity);
        WebView page = Screen.views(screen.top().getWindow().getDecorView(), WebView.class).get(0);
        assertEquals("https://example.org/a?b=1", shadowOf(page).getLastLoadedUrl());
    }

    /** The server's video 101, as a feed hands it on. */
    private FeedItemDTO firstVideo() {
        FeedItemDTO item = new FeedItemDTO();
        item.id = 101;
        item.type = 2;
        item.categoryId = 1;
        item.desc = "晚霞里的城市";
        item.cover = server.url() + "/media/cover_1.png";
        item.sourcePath = server.url() + "/media/video_1.mp4";
        return item;
    }

    @Test
    public void theContentDetailShowsTheItemWithItsAuthorAndItsCategoryAround() {
        ContentDetailActivity.start(screen.launch(FragmentActivity.class), firstVideo());
        // Up once the item's author has come and the category's feed is in the list.
        screen.until(() -> screen.top() instanceof ContentDetailActivity && Screen.texts().contains("@小鹿斑比")
                && Screen.views(screen.top().findViewById(android.R.id.content), RecyclerView.class).stream()
                .anyMatch(list -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));

        assertTrue(screen.top() instanceof ContentDetailActivity);
        assertTrue(Screen.texts().contains("晚霞里的城市"));
        assertTrue(Screen.texts().contains("@小鹿斑比"));
        assertEquals("101", server.received("/v1/video/detail").get(0).get("content_id"));
        List<Map<String, String>> feeds = server.received("/v1/feed");
        assertEquals("1", feeds.get(0).get("category_id"));
        RecyclerView list = Screen.views(screen.top().findViewById(android.R.id.content), RecyclerView.class).get(0);
        assertTrue(list.getAdapter().getItemCount() > 1);
    }

    @Test
    public void theContentDetailsRowsKeepTheirOwnAuthorAndPlayerHooks() {
        FeedItemDTO video = firstVideo();
        FragmentActivity host = screen.launch(FragmentActivity.class);
        // No player before a video row is bound, so nothing is preloaded.
        ContentDetailViewModel unbound = new ContentDetailViewModel();
        unbound.feedItemDTOS.add(new FeedItemDTO());
        unbound.feedItemDTOS.add(video);
        new ContentDetailRecyclerViewAdapter(unbound.feedItemDTOS, unbound, host).preloadVideo(1);

        ContentDetailActivity.start(host, video);
        screen.until(() -> screen.top() instanceof ContentDetailActivity && Screen.texts().contains("@小鹿斑比"));
        RecyclerView list = Screen.views(screen.top().findViewById(android.R.id.content), RecyclerView.class).get(0);
        ContentDetailRecyclerViewAdapter adapter = (ContentDetailRecyclerViewAdapter) list.getAdapter();
        screen.until(() -> adapter.getItemCount() > 3);
        screen.run(500);

        // Rows coming and going elsewhere leave the player's row its controller, and take their
        // own hooks with them.
        DDVideoView player = list.findViewById(R.id.video_view);
        BaseViewHolderWithAd row = (BaseViewHolderWithAd) list.findContainingViewHolder(player);
        View controller = row.itemView.findViewById(R.id.m_video_controller);
        int hooks = player.getMediaPlayerListeners().size();
        BaseViewHolderWithAd first = adapter.createViewHolder(list, 1);
        BaseViewHolderWithAd second = adapter.createViewHolder(list, 1);
        adapter.onViewAttachedToWindow(first);
        adapter.onViewAttachedToWindow(second);
        adapter.onViewDetachedFromWindow(first);
        adapter.onViewDetachedFromWindow(second);
        assertEquals(hooks, player.getMediaPlayerListeners().size());
        assertTrue(player.getMediaPlayerListeners().contains(controller));

        // The row scrolled to plays its own video.
        list.smoothScrollToPosition(1);
        screen.run(3000);
        row = (BaseViewHolderWithAd) list.findViewHolderForAdapterPosition(1);
        DDVideoView shownPlayer = row.itemView.findViewById(R.id.video_view);
        assertEquals(adapter.getData().get(1).sourcePath, shownPlayer.getVideoUri().getQueryParameter("path"));

        // A row bound again before its first item's author came keeps the author of what it shows.
        Fragment page = ((FragmentActivity) screen.top()).getSupportFragmentManager().getFragments().get(0);
        ContentDetailViewModel model = new ViewModelProvider(page, new ViewModelProvider.NewInstanceFactory()).get(ContentDetailViewModel.class);
        int shown = -1;
        int pending = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).type == 2) {
                if (model.contentDetailDTOObservableArrayMap.get(adapter.getData().get(i)) != null) {
                    shown = i;
                } else {
                    pending = i;
                }
            }
        }
        FeedItemDTO late = adapter.getData().get(pending);
        adapter.bindViewHolder(row, pending);
        adapter.bindViewHolder(row, shown);
        screen.until(() -> model.contentDetailDTOObservableArrayMap.get(late) != null);
        screen.run(200);
        ItemContentDetailFeedVodeoBinding binding = DataBindingUtil.getBinding(row.itemView);
        assertSame(model.contentDetailDTOObservableArrayMap.get(adapter.getData().get(shown)), binding.getDetailModel());
    }

    @Test
    public void theTemplatePreviewPlaysTheVideoItNamesSaysWhenItCantAndExitCloses() {
        String mp4 = server.url() + "/media/video_2.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatePreviewActivity.class);
        intent.putExtra("template_mode", "{\"mp4\":\"" + mp4 + "\"}");
        Activity preview = screen.launch(TemplatePreviewActivity.class, intent);
        screen.until(() -> Screen.views(preview.findViewById(R.id.template_video_container), QkVideoView.class).stream()
                .anyMatch(QkVideoView::isPlaying));

        QkVideoView player = Screen.views(preview.findViewById(R.id.template_video_container), QkVideoView.class).get(0);
        assertEquals(mp4, player.getVideoUri().getQueryParameter("path"));
        assertTrue(player.isPlaying());

        Screen.click("退出预览");
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());

        // A video the server no longer has: the player's error reaches the page.
        intent.putExtra("template_mode", "{\"mp4\":\"" + server.url() + "/media/gone.mp4\"}");
        screen.launch(TemplatePreviewActivity.class, intent);
        screen.until(() -> ShadowToast.showedToast("视频播放出错，请稍后重试"));
        assertTrue(ShadowToast.showedToast("视频播放出错，请稍后重试"));
    }

    private void show(FragmentActivity host, MainTabItem tab, BooleanSupplier shown) {
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, tab.newFragment(), tab.getFragmentTag())
                .commitNow();
        screen.until(shown);
    }
}
