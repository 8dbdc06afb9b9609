package com.norvarel.qukan.lib;

import android.Manifest;
import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lanmerio.wallpaper.Screen;
import com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.datasource.DataSourceModule;
import com.norvarel.qukan.lib.datasource.IDataSourceModule;
import com.norvarel.qukan.lib.datasource.db.actions.AppDatabase;
import com.norvarel.qukan.lib.datasource.db.actions.DataPvDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.GDTInstallsDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.NewsListDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.UserActionDataSource;
import com.norvarel.qukan.lib.datasource.db.actions.UserLikeCommentDataSource;
import com.norvarel.qukan.lib.datasource.db.entities.CardItemModel;
import com.norvarel.qukan.lib.datasource.db.entities.DataPvModel;
import com.norvarel.qukan.lib.datasource.db.entities.DbNewsListModel;
import com.norvarel.qukan.lib.datasource.db.entities.GDTADInstallModel;
import com.norvarel.qukan.lib.datasource.db.entities.HomeFloatFrameModel;
import com.norvarel.qukan.lib.datasource.db.entities.NewsReadModel;
import com.norvarel.qukan.lib.datasource.db.entities.UserActionModel;
import com.norvarel.qukan.lib.datasource.db.entities.UserLikeCommentModel;
import com.norvarel.qukan.lib.location.LocationModule;
import com.norvarel.qukan.lib.location.MapLocationModel;
import com.norvarel.qukan.lib.report.ReportEncryptManager;
import com.norvarel.qukan.lib.statistic.StatisticService;
import com.norvarel.qukan.mocker.LocationMocker;
import com.norvarel.qukan.report.BaseReport;
import com.norvarel.qukan.report.BaseReportEvent;
import com.norvarel.qukan.report.impl.TrackerReportService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app database, the key-value store, the account store, statistics, reports and location. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private final Screen screen = new Screen();
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    private AppDatabase memory;

    @Before
    public void setUp() {
        // The module keeps the context of its first caller: the application of an earlier test.
        ReflectionHelpers.setStaticField(DataSourceModule.class, "INSTANCE", null);
        server = ContentServer.start();
        memory = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).allowMainThreadQueries().build();
    }

    @After
    public void tearDown() {
        screen.close();
        memory.close();
        server.stop();
    }

    @Test
    public void theDataSourcesKeepWhatTheyAreGivenInTheAppDatabaseFile() throws Exception {
        // Room refuses the main thread, so the data sources are used from a worker, as the code does.
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            worker.submit(() -> {
                useTheFile();
                return null;
            }).get();
        } catch (java.util.concurrent.ExecutionException e) {
            throw (Exception) e.getCause();
        } finally {
            worker.shutdown();
        }
        assertTrue(app.getDatabasePath("QK_room").exists());
    }

    private void useTheFile() {
        IDataSourceModule data = Modules.dataSource(app);
        data.cardItem().clearTable();
        CardItemModel live = card("7", "a1", 100, 200);
        data.cardItem().insert(live);
        data.cardItem().insert(card("7", "a2", 300, 400));
        data.cardItem().insert(card("8", "a1", 100, 200));
        assertEquals(2, data.cardItem().loadCardItemsLiveDuringTimestamp(150).size());
        assertEquals(1, data.cardItem().loadCardItemsLiveDuringTimestampWithMemberId("7", 200).size());
        assertEquals(2, data.cardItem().clearUser("7"));
        assertEquals(1, data.cardItem().loadCardItemsLiveDuringTimestamp(150).size());

        NewsReadModel read = new NewsReadModel();
        read.id = "n1";
        data.newsRead().insert(read);
        assertEquals(1, data.newsRead().loadReadNewsIn(Arrays.asList("n1", "n2")).size());

        HomeFloatFrameModel frame = new HomeFloatFrameModel();
        frame.id = "f";
        data.homeFloatFrame().insert(frame);
        data.homeFloatFrame().updateClickCount("f", 3);
        assertEquals(3, data.homeFloatFrame().getClickCount("f"));
    }

    private static CardItemModel card(String member, String aid, long start, long end) {
        CardItemModel card = new CardItemModel();
        card.memberId = member;
        card.aid = aid;
        card.startTime = start;
        card.endTime = end;
        return card;
    }

    @Test
    public void queriesSelectByTheirConditions() {
        NewsListDataSource news = NewsListDataSource.wrap(memory.newsCacheDao());
        assertEquals(0, news.getPreSaveTime("c", true));
        news.saveNewsList(Arrays.asList(newsItem("c", true, "v1", 10), newsItem("c", true, "v2", 20),
                newsItem("c", false, "t1", 30)));
        assertEquals(Arrays.asList("v1", "v2"), contents(news.getNewsList("c", true)));
        assertEquals(20, news.getPreSaveTime("c", true));
        news.deleteNewsList("c", true);
        assertEquals(Collections.singletonList("t1"), contents(news.getNewsList("c", false)));

        UserActionDataSource actions = UserActionDataSource.wrap(memory.userActionDao());
        for (int i = 1; i <= 5; i++) {
            actions.insert(action("share", "x", i, i * 100));
        }
        List<UserActionModel> some = actions.loadOf("share", "x", 1, 2, 2);
        assertEquals(Arrays.asList(2L, 3L), Arrays.asList(some.get(0).count, some.get(1).count));
        assertEquals(3, actions.load(300, "act").size());

        DataPvDataSource pv = DataPvDataSource.wrap(memory.dataPvDao());
        DataPvModel model = new DataPvModel();
        model.memberId = "7";
        model.pageSource = 2;
        model.contentId = "c1";
        model.menuId = "m";
        model.createTime = 1000;
        pv.insert(model);
        assertTrue(pv.exist("7", 2, "c1", "m"));
        assertFalse(pv.exist("7", 3, "c1", "m"));
        assertEquals(0, pv.deleteItemsBefore(1000));
        assertEquals(1, pv.deleteItemsBefore(1001));

        UserLikeCommentDataSource likes = UserLikeCommentDataSource.wrap(memory.userLikeCommentDao());
        UserLikeCommentModel like = new UserLikeCommentModel();
        like.memberId = "7";
        like.contentId = "c1";
        like.commentId = "k";
        likes.insert(like);
        assertEquals(1, likes.getLikedCommentList("7", "c1").size());
        assertEquals(1, likes.deleteLikedComment("7", "c1", "k"));
        assertNull(likes.getLikedComment("7", "c1", "k"));

        GDTInstallsDataSource installs = GDTInstallsDataSource.wrap(memory.gdtInstallsDao());
        GDTADInstallModel install = new GDTADInstallModel();
        install.packageName = "p";
        installs.insertAppToInstall(install);
        assertEquals(1, installs.count());
        assertEquals(1, installs.delete(installs.load("p")));
        assertEquals(0, installs.all().size());
    }

    private static DbNewsListModel newsItem(String cid, boolean video, String content, long time) {
        DbNewsListModel item = new DbNewsListModel();
        item.cid = cid;
        item.isVideo = video;
        item.content = content;
        item.saveTime = time;
        return item;
    }

    private static UserActionModel action(String type, String content, long count, long time) {
        UserActionModel model = new UserActionModel();
        model.type = type;
        model.action = "act";
        model.content = content;
        model.count = count;
        model.createTime = time;
        return model;
    }

    private static List<String> contents(List<DbNewsListModel> list) {
        String[] out = new String[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i).content;
        }
        return Arrays.asList(out);
    }

    @Test
    public void anAccountOfTheOldKeysMovesIntoTheUserStoreAndSignsOutOnInvalidate() {
        Modules.account().invalidateUser(app);
        app.getSharedPreferences("qk_app", Context.MODE_PRIVATE).edit()
                .putString("key_user_id", "42").putString("key_user_token", "tok").commit();
        UserModel user = Modules.account().getUser(app);
        assertEquals("42", user.getMemberIdOrZero());
        assertEquals("tok", user.getToken());
        assertNull(Modules.dataSource(app).kv().getString("key_user_id", null));

        boolean[] told = new boolean[1];
        Modules.account().registerStateChangeCallback(app, new com.norvarel.qukan.lib.account.AccountChangeListener() {
            @Override
            public void onAccountLogin() {
            }

            @Override
            public void onAccountLogout() {
                told[0] = true;
            }
        });
        Modules.account().invalidateUser(app);
        assertTrue(told[0]);
        assertEquals("0", Modules.account().getMemberIdOrZero(app));
    }

    @Test
    public void anEventThatCannotBeSentIsStoredAndSentWithTheNextBatch() throws Exception {
        // Reports go out encrypted unless the stored switch says otherwise; init reads it.
        PreferenceUtil.setParam(app, ReportEncryptManager.KEY_DATA_TRACK_ENCODE, false);
        ReportEncryptManager.getInstance().init(app);
        server.stop();
        StatisticService.NOW.onEvent(1001, Collections.singletonMap("k", "offline"));
        // The store logs each event it takes in.
        screen.until(() -> !ShadowLog.getLogsForTag("zzzzz").isEmpty());
        server = ContentServer.start();
        StatisticService.DELAY.post();
        List<Map<String, String>> batches = waitFor("/report/v1/events", 1);
        JSONArray events = new JSONArray(batches.get(0).get("body"));
        assertEquals(1, events.length());
        assertTrue(events.toString().contains("offline"));

        StatisticService.NOW.onEvent(1002, Collections.singletonMap("k", "online"));
        batches = waitFor("/report/v1/events", 2);
        assertTrue(batches.get(1).get("body").contains("online"));
        // The batch sent is gone from the store: once the upload that sent it has ended, the next
        // one finds nothing to send.
        AtomicBoolean posting = ReflectionHelpers.getField(StatisticService.DELAY, "isPosting");
        screen.until(() -> !posting.get());
        StatisticService.DELAY.post();
        screen.until(() -> !posting.get());
        assertEquals(2, server.received("/report/v1/events").size());
    }

    @Test
    public void aReportSentNowGoesToTheTrackerUnderTheDefaultTopic() throws Exception {
        SharePreferenceUtil.putBoolean(PrivacyProtectViewModel.PRIVACY_PROTOCOL_AGREE_STATE, true);
        BaseReport.reportNow(new BaseReportEvent.Builder(9001, 3, 7).channel("test").build());
        JSONObject event = new JSONArray(waitFor("/report", 1).get(0).get("body")).getJSONObject(0);
        assertEquals(9001, event.getInt("cmd"));
        assertEquals("test", event.getString("channel"));
        assertEquals(TrackerReportService.DEFAULT_TOPIC, event.getString("topic"));
    }

    private List<Map<String, String>> waitFor(String path, int count) {
        screen.until(() -> server.received(path).size() >= count);
        return server.received(path);
    }

    @Test
    public void theLocationIsStoredAndTheMockerReplacesIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals(30.5, locate().getLatitude(), 0.0001);
        assertEquals(114.3, (Double) PreferenceUtil.getParam(app, "key_longitude", 0.0), 0.0001);

        LocationMocker.setMockLocation(app, 39.9, 116.4, "北京", "北京", "东城");
        LocationMocker.act(app);
        try {
            assertEquals(39.9, (Double) PreferenceUtil.getParam(app, "key_latitude", 0.0), 0.0001);
            MapLocationModel mocked = locate();
            assertEquals("北京", mocked.getCity());
            // A real fix written later is replaced again.
            PreferenceUtil.setParam(app, "key_latitude", 30.5);
            assertEquals(39.9, (Double) PreferenceUtil.getParam(app, "key_latitude", 0.0), 0.0001);
        } finally {
            LocationMocker.clearMockLocation(app);
            ReflectionHelpers.setStaticField(LocationModule.class, "INSTANCE", ReflectionHelpers.callConstructor(LocationModule.class));
        }
    }

    private static MapLocationModel locate() throws InterruptedException {
        AtomicReference<MapLocationModel> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        LocationModule.get().requestLocation(RuntimeEnvironment.getApplication(), model -> {
            result.set(model);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result.get();
    }
}
