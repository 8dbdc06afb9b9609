package com.norvarel.qkbase.main;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.lanmerio.wallpaper.Screen;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NAPIModule;
import com.norvarel.qkbase.login.ILoginStatusService;
import com.norvarel.qkbase.login.LoginOrLogoutEvent;
import com.norvarel.qkbase.login.LoginStatusObservable;
import com.norvarel.qkbase.main.blueprint.model.BluePrintModel;
import com.norvarel.qkbase.main.coldstart.ColdStartManager;
import com.norvarel.qkbase.main.start.WarmStartManager;
import com.norvarel.qkbase.permission.PermissionManager;
import com.norvarel.qukan.objectreader.object.QkJsonReader;
import com.norvarel.qukan.objectreader.object.QkJsonWriter;
import com.norvarel.qukan.risk.RiskAverseKit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Permission requests, start configs, the blueprint and the login state of the main frame. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {
    private final Screen screen = new Screen();
    private ContentServer server;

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
    public void aPermissionIsExplainedBeforeTheSystemAsksAndAskedOncePerProcess() {
        Activity page = screen.launch(Activity.class);
        List<String> denied = new ArrayList<>();
        PermissionManager.requestPermission(page, Manifest.permission.CAMERA, 7, denied::add);
        assertTrue(Screen.texts().contains("趣头条APP将使用“相机”"));
        assertNull(shadowOf(page).getLastRequestedPermission());

        Screen.click("允许");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertFalse(Screen.texts().contains("趣头条APP将使用“相机”"));

        // Asked once: a second request is refused at once, with no dialog.
        PermissionManager.requestPermission(page, Manifest.permission.CAMERA, 8, denied::add);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), denied);
        assertEquals(7, shadowOf(page).getLastRequestedPermission().requestCode);

        // Refusing the explanation asks nothing.
        PermissionManager.requestPermission(page, Manifest.permission.RECORD_AUDIO, 9, denied::add);
        Screen.click("拒绝");
        assertEquals(Manifest.permission.RECORD_AUDIO, denied.get(1));
        assertEquals(7, shadowOf(page).getLastRequestedPermission().requestCode);

        // Held permissions are not asked for; with no risk switch configured the SDK request
        // goes straight to the system.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PermissionManager.requestPermission(page, Manifest.permission.READ_CONTACTS, 10, denied::add);
        assertEquals(2, denied.size());
        RiskAverseKit.requestPermissions(page, new String[]{Manifest.permission.READ_CALENDAR}, 11);
        assertEquals(11, shadowOf(page).getLastRequestedPermission().requestCode);
        assertFalse(Screen.texts().contains("权限申请"));
    }

    @Test
    public void theStartConfigOfTheServerIsStoredAndToldToTheListenersOfEachKey() throws Exception {
        String body = NAPIModule.napi().execString(Method.Get, server.url() + "/v1/app/cold/start", (java.util.Map<String, String>) null, null);
        List<String> told = new ArrayList<>();
        WarmStartManager.getInstance().registerSwitchChangeCallback("open_screen_ad", (key, value) -> told.add(key + "=" + value));
        WarmStartManager.getInstance().triggerStart(body);
        assertEquals(1, told.size());
        assertTrue(told.get(0).startsWith("open_screen_ad={"));
        assertEquals("0", WarmStartManager.getInstance().getStartOriginalData("flag_sh"));
        assertEquals("", WarmStartManager.getInstance().getStartOriginalData("none"));
        // A reply without a data object stores nothing.
        WarmStartManager.getInstance().triggerStart("{\"code\":0}");
        assertEquals(1, told.size());

        JSONObject config = new JSONObject(body).getJSONObject("data");
        ColdStartManager.getInstance().registerSwitchChangeCallback("ad_enable", (key, value) -> told.add(key + "=" + value));
        ColdStartManager.getInstance().triggerColdStart(config.toString());
        assertEquals("ad_enable=true", told.get(1));
        assertEquals(server.url() + "/media", ColdStartManager.getInstance().getColdStartOriginalData("oss_url"));
        assertNull(ColdStartManager.getInstance().getColdStartOriginalData("none"));
        // A key that has no listeners can be left too.
        ColdStartManager.getInstance().unregisterSwitchChangeCallback("none", (key, value) -> told.add(key));
    }

    @Test
    public void theBlueprintReadsItsBottomBarAndWritesBackWhatItDoesNotKnow() throws Exception {
        String json = "{\"config_id\":12,\"bottom_nav\":{\"default_selected\":2,\"list\":["
                + "{\"id\":1,\"key\":\"video\",\"normal_title\":\"视频\",\"ext\":{\"a\":1}},"
                + "{\"id\":2,\"key\":\"picture\",\"normal_title\":\"图片\"}]},\"future\":\"kept\"}";
        BluePrintModel model = QkJsonReader.fromJson(json, BluePrintModel.class);
        assertEquals("12", model.getConfigId());
        assertEquals(2, model.getBottomNav().getDefaultSelectedCid());
        assertEquals("picture", model.getBottomNav().getItemList().get(1).getKey());
        assertEquals(1, model.getBottomNav().getItemList().get(0).getExt().get("a").getAsInt());

        JSONObject written = new JSONObject(QkJsonWriter.toJson(model));
        assertEquals("kept", written.getString("future"));
        BluePrintModel again = BluePrintModel.parse(written);
        assertEquals("视频", again.getBottomNav().getItemList().get(0).getNormalTitle());
        assertEquals(2, again.getBottomNav().getItemList().size());
    }

    @Test
    public void loginEventsReachTheObserversOnTheUiThread() throws Exception {
        ILoginStatusService service = QKServiceManager.get(ILoginStatusService.class);
        List<String> seen = new ArrayList<>();
        LoginStatusObservable.LoginObserver observer = event ->
                seen.add(event.getType() + (Looper.myLooper() == Looper.getMainLooper() ? ":ui" : ":other"));
        service.registerLoginStatusObserver(observer);
        Thread worker = new Thread(() -> service.onLoginOrLogoutEvent(new LoginOrLogoutEvent(1)));
        worker.start();
        worker.join();
        screen.run(100);
        service.unregisterLoginStatusObserver(observer);
        service.onLoginOrLogoutEvent(new LoginOrLogoutEvent(2));
        screen.run(100);
        assertEquals(Arrays.asList("1:ui"), seen);
    }
}
