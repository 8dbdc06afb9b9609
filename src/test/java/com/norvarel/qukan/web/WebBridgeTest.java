package com.norvarel.qukan.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanmerio.wallpaper.Screen;
import com.lanmerio.wallpaper.utils.UrlUtils;
import com.norvarel.framework.web.bridge.basic.DWebView;
import com.norvarel.framework.web.bridge.model.WebEvent;
import com.norvarel.framework.web.pool.IHtmlCallback;
import com.norvarel.framework.web.pool.ParallelController;
import com.norvarel.framework.web.pool.QKWebFactory;
import com.norvarel.qkbase.web.view.wrap.IWrapScrollWebView;
import com.norvarel.qkbase.web.view.wrap.QWrapScrollWebView;
import com.norvarel.qkbase.web.view.wrap.WebFactory;
import com.norvarel.qkbase.web.view.x5.wrap.IX5WrapScrollWebView;
import com.norvarel.qkbase.web.view.x5.wrap.X5WebFactory;
import com.norvarel.qu.open.QWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.ContentServer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's web page (QWebViewActivity) and its JS bridge. Robolectric's WebView runs no script, so each test plays
 * the page's script: it calls window._dsbridge.call(method, args) as dsbridge pages do and reads
 * the scripts the native side evaluates in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private static final String URL = "https://h5.wallpaper.example/activity.html";

    private final Screen screen = new Screen();
    private Activity activity;
    private ViewGroup page;
    private WebView web;

    /** A page of ours, opened as the app opens its pages: a qruntime link to QWebViewActivity. */
    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        UrlUtils.openOriginUrl(app, UrlUtils.buildQRuntimeUrl(app, URL, "show_bar=1"));
        screen.run(100);
        activity = screen.top();
        assertEquals(QWebViewActivity.class, activity.getClass());
        web = Screen.views(activity.getWindow().getDecorView(), WebView.class).get(0);
        page = (ViewGroup) web.getParent();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
    }

    @After
    public void tearDown() {
        screen.close();
    }

    public static JSONObject call(WebView web, String method, String args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        return new JSONObject((String) call.invoke(bridge, method, args));
    }

    private static String lastScript(WebView web) {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void aPageReachesTheNativeApisThroughTheBridge() throws Exception {
        JSONObject answer = call(web, "checkPermissions", "{\"data\":{\"permissions\":[\"" + Manifest.permission.CAMERA + "\"]}}");
        assertFalse(answer.getJSONObject("data").getBoolean("data"));
        // A handler's JSONObject reaches the page as the JSON it holds.
        JSONObject echo = call(web, "testSyn", "{\"data\":{\"who\":\"x\",\"n\":7}}").getJSONObject("data").getJSONObject("data");
        assertEquals("x", echo.getString("who"));
        assertEquals(7, echo.getInt("n"));

        call(web, "requestPermissions", "{\"data\":{\"permissions\":[\"" + Manifest.permission.CAMERA + "\"]}}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10004, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        JSONObject result = call(web, "setRequestedOrientation", "{\"data\":{\"orientation\":\"2\"}}");
        assertEquals(0, result.getInt("code"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The page reads the orientation the screen has now (Robolectric's stays portrait).
        assertEquals("1", call(web, "getRequestedOrientation", "{}").getJSONObject("data").getString("data"));

        call(web, "echo.asyn", "{\"data\":\"hello\",\"_dscbstub\":\"cb1\"}");
        assertEquals("window[\"cb1\"](\"hello\");delete window[\"cb1\"];", lastScript(web));

        call(web, "_dsb.closePage", "{}");
        screen.run(100);
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void callsThatCannotBeAnsweredComeBackAsErrors() throws Exception {
        assertEquals(-1, call(web, "noSuchApi", "{}").getInt("code"));
        assertEquals(-1, call(web, "testSyn", "not json").getInt("code"));
        // A synchronous method called with a callback stub is not the same method.
        assertEquals(-1, call(web, "echo.syn", "{\"data\":1,\"_dscbstub\":\"cb\"}").getInt("code"));

        // A view outside any page that registered its bridge: the API has no bridge to call.
        WebView stray = WebFactory.createWebView(activity, URL);
        assertEquals(-1, call(stray, "checkPermissions", "{\"data\":{\"permissions\":[]}}").getInt("code"));
        // The same call from the page is answered.
        assertEquals(0, call(web, "checkPermissions", "{\"data\":{\"permissions\":[]}}").getInt("code"));
    }

    @Test
    public void aNativeEventCompletesThePagesPendingCallback() throws Exception {
        call(web, "addCalendarEvent", "{\"data\":{\"title\":\"签到\"},\"_dscbstub\":\"cal\"}");
        assertNull(lastScript(web));

        WebEvent<String> unknown = new WebEvent<>("someOtherEvent", "x");
        ((IWrapScrollWebView) web).callback(unknown);
        assertNull(lastScript(web));

        WebEvent<String> done = new WebEvent<>("addCalendarEvent_callBack", "added");
        done.status = 1;
        ((IWrapScrollWebView) web).callback(done);
        assertEquals("window[\"cal\"]({\"code\":1,\"msg\":\"\",\"data\":\"added\"});delete window[\"cal\"];", lastScript(web));
    }

    @Test
    public void nativeCallsWaitForThePageAndGetItsAnswer() throws Exception {
        final List<Boolean> answers = new ArrayList<>();
        ((DWebView) web).hasJavascriptMethod("share", answers::add);
        // Nothing is sent before the page's bridge script says it is ready.
        assertNull(lastScript(web));

        call(web, "_dsb.dsinit", "{}");
        String sent = lastScript(web);
        assertTrue(sent, sent.startsWith("window._handleMessageFromNative("));
        int id = new JSONObject(sent.substring(sent.indexOf('(') + 1, sent.lastIndexOf(')'))).getInt("callbackId");

        call(web, "_dsb.returnValue", "{\"data\":{\"id\":" + id + ",\"data\":true,\"complete\":true}}");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0));
        // A completed call is answered once.
        call(web, "_dsb.returnValue", "{\"data\":{\"id\":" + id + ",\"data\":false,\"complete\":true}}");
        assertEquals(1, answers.size());
    }

    @Test
    public void theX5PageAnswersTheSameBridge() throws Exception {
        com.tencent.smtt.sdk.WebView x5 = X5WebFactory.createWebView(activity, URL);
        page.addView(x5);
        ((IX5WrapScrollWebView) x5).addJSCallback(page);
        WebView web = (WebView) x5.getView();

        assertEquals("hi", call(web, "testSyn", "{\"data\":\"hi\"}").getJSONObject("data").getString("data"));
        assertTrue(call(web, "_dsb.hasNativeMethod", "{\"data\":{\"name\":\"testAsyn\",\"type\":\"asyn\"}}").getBoolean("data"));
        assertFalse(call(web, "_dsb.hasNativeMethod", "{\"data\":{\"name\":\"testAsyn\",\"type\":\"syn\"}}").getBoolean("data"));

        call(web, "requestPermissions", "{\"data\":{\"permissions\":[\"" + Manifest.permission.RECORD_AUDIO + "\"]}}");
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theQRuntimeViewRoutesPageCallsThroughItsCallProxy() throws Exception {
        QWrapScrollWebView web = new QWrapScrollWebView(activity);
        page.addView(web);
        web.addJSCallback(page);

        // Ordinary calls reach the app's API handlers.
        assertEquals("hi", call(web, "testSyn", "{\"data\":\"hi\"}").getJSONObject("data").getString("data"));
        assertTrue(call(web, "_dsb.hasNativeMethod", "{\"data\":{\"name\":\"testSyn\"}}").getBoolean("data"));
        // Messages tagged for the q-runtime go to the runtime's own bridge, which has no app APIs.
        JSONObject runtime = call(web, "testSyn", "{\"data\":\"hi\",\"QRuntimeType\":1}");
        assertEquals(-1, runtime.getInt("code"));
    }

    @Test
    public void aPageAlreadyCachedIsHandedToAParallelLoad() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            String url = server.url() + "/v1/app/cold/start";
            CountDownLatch cached = new CountDownLatch(1);
            QKWebFactory.getInstance().preload(url, new IHtmlCallback() {
                @Override
                public void onSuccess(String html) {
                    cached.countDown();
                }

                @Override
                public void onFailed(String reason) {
                }
            });
            assertTrue(cached.await(10, TimeUnit.SECONDS));

            ParallelController controller = new ParallelController();
            controller.start(url);
            assertTrue(controller.ready());
        } finally {
            server.stop();
        }
    }
}
