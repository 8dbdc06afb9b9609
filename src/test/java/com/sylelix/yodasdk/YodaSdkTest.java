package com.sylelix.yodasdk;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.lanmerio.wallpaper.Screen;
import com.sylelix.yodasdk.pb.Yoda;
import com.sylelix.yodasdk.session.SessionRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Yoda SDK's tokens from its server, the local fallback, its JS interface and its reports. */
@RunWith(RobolectricTestRunner.class)
public class YodaSdkTest {
    private final Screen screen = new Screen();
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
        Yoda.init(app, "cid-7", false);
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    private List<Map<String, String>> waitFor(String path, int count) {
        // The first request of the process also warms up the device and identity helpers.
        screen.until(() -> server.received(path).size() >= count);
        return server.received(path);
    }

    /** Runs until the scene's request has come back (129 token, 13x failures). */
    private void answered(String scene) {
        screen.until(() -> SessionRegistry.getStatus(scene) != 131 && SessionRegistry.getStatus(scene) != 138);
    }

    @Test
    public void passportsAppliedForTogetherAreSignedFetchedFromTheServerAndHandedOutPerScene() {
        Yoda.applyPassport(app, "login", Collections.singletonMap("from", "test"));
        Yoda.applyPassport(app, "withdraw", null);
        List<Map<String, String>> sent = waitFor("/5c248fbe", 2);
        Map<String, String> login = sent.get(0);
        assertEquals("login", login.get("X-Scene"));
        assertEquals("cid-7", login.get("X-Cid"));
        assertEquals(app.getPackageName(), login.get("package_name"));
        assertTrue(login.get("ext").contains("test"));
        assertEquals("withdraw", sent.get(1).get("X-Scene"));
        answered("login");
        answered("withdraw");

        // Each scene holds the token its own answer carried (129).
        assertEquals(129, SessionRegistry.getStatus("login"));
        assertEquals(129, SessionRegistry.getStatus("withdraw"));
        assertNotEquals(Yoda.getPassport("login"), Yoda.getPassport("withdraw"));
    }

    @Test
    public void withoutTheServerThePassportIsMadeLocallyAndNeverEmpty() {
        server.stop();
        Yoda.applyPassport(app, "pay", null);
        screen.run(100);
        // The failed request is sent again three times, then 133 stays in the session.
        screen.until(() -> SessionRegistry.getStatus("pay") == 133);
        assertEquals(133, SessionRegistry.getStatus("pay"));
        assertFalse(Yoda.getPassport("pay").isEmpty());

        // A scene never applied for is made locally at once.
        assertFalse(Yoda.getPassport("never").isEmpty());
        server = ContentServer.start();
    }

    @Test
    public void aFailedRequestIsSentAgainAndGetsItsTokenOnceTheServerIsBack() {
        server.stop();
        Yoda.applyPassport(app, "retry", null);
        // 132: the failed request waits to be sent again.
        screen.until(() -> SessionRegistry.getStatus("retry") == 132);
        server = ContentServer.start();
        screen.until(() -> SessionRegistry.getStatus("retry") == 129);
        assertEquals(129, SessionRegistry.getStatus("retry"));
    }

    @Test
    public void aWebPageGetsPassportsThroughTheJsInterfaceAndErrorsAreReported() throws Exception {
        Activity page = screen.launch(Activity.class);
        WebView web = new WebView(page);
        Yoda.startJsSdk(web);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        Object js = shadowOf(web).getJavascriptInterface("yodaJs2Native");
        Method apply = js.getClass().getMethod("applyPassport", String.class, Map.class);
        apply.setAccessible(true);
        apply.invoke(js, "h5", null);
        waitFor("/5c248fbe", 1);
        answered("h5");
        assertEquals(129, SessionRegistry.getStatus("h5"));
        Method get = js.getClass().getMethod("getPassport", String.class);
        get.setAccessible(true);
        assertFalse(((String) get.invoke(js, "h5")).isEmpty());

        // An empty scene is reported to the exception server, and the request still goes out.
        Yoda.applyPassport(app, "", null);
        List<Map<String, String>> reports = waitFor("/a3c14zs9", 1);
        assertTrue(reports.get(0).get("body").contains("scene is null"));
    }
}
