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
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 32: the Yoda SDK's tokens from its server, the local fallback, its JS interface and its reports. */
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

    private static String part(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String token(Map<String, String> sent, String scene) {
        return part(sent.get("X-Sid")) + "." + part(scene) + "." + sent.get("X-Signature").substring(0, 16);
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

        assertEquals(token(login, "login"), Yoda.getPassport("login"));
        assertEquals(token(sent.get(1), "withdraw"), Yoda.getPassport("withdraw"));
    }

    @Test
    public void withoutTheServerThePassportIsMadeLocallyAndNeverEmpty() {
        server.stop();
        Yoda.applyPassport(app, "pay", null);
        screen.run(100);
        answered("pay");
        String local = Yoda.getPassport("pay");
        String[] parts = local.split("\\.");
        assertEquals(3, parts.length);
        String info = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
        // The failed request left status 133 in the session.
        assertTrue(info, info.startsWith("pay|") && info.endsWith("|133"));

        // A scene never applied for is made locally at once.
        String unknown = Yoda.getPassport("never");
        assertTrue(new String(Base64.getUrlDecoder().decode(unknown.split("\\.")[1]), StandardCharsets.UTF_8).endsWith("|137"));
        server = ContentServer.start();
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
        Method get = js.getClass().getMethod("getPassport", String.class);
        get.setAccessible(true);
        String token = (String) get.invoke(js, "h5");
        assertTrue(token.split("\\.")[1].equals(part("h5")));

        // An empty scene is reported to the exception server, and the request still goes out.
        Yoda.applyPassport(app, "", null);
        List<Map<String, String>> reports = waitFor("/a3c14zs9", 1);
        assertTrue(reports.get(0).get("body").contains("scene is null"));
    }
}
