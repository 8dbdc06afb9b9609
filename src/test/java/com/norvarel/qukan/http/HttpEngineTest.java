package com.norvarel.qukan.http;

import android.app.Application;

import com.lanmerio.wallpaper.Screen;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.dns.QttHttpDNS;
import com.norvarel.framework.http.napi.HttpHolder;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NAPIModule;
import com.norvarel.framework.http.napi.handler.FileRequestHandler;
import com.norvarel.framework.http.napi.handler.StringRequestHandler;
import com.norvarel.framework.http.napi.util.Util;
import com.norvarel.qukan.app.HttpConstants;
import com.norvarel.qukan.basic.QkAppProps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import server.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The app-host requests of HttpHelper on the NAPI engine, its rules, and HttpDNS. */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {
    private final Screen screen = new Screen();
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    private String host;

    @Before
    public void setUp() {
        server = ContentServer.start();
        host = HttpConstants.HOST;
    }

    @After
    public void tearDown() {
        screen.close();
        HttpConstants.HOST = host;
        server.stop();
    }

    /** What a listener was told, in order. */
    static class Answers implements ResponseListener {
        final List<Object[]> seen = new ArrayList<>();

        @Override
        public void onResponse(boolean isSuccess, int code, String body, Object data) {
            seen.add(new Object[]{isSuccess, code, body, data});
        }
    }

    private void runUntil(List<?> list, int size) {
        // The first request of the process also warms up the device and identity helpers.
        screen.until(() -> list.size() >= size);
        assertEquals(size, list.size());
    }

    @Test
    public void aRequestOfTheAppHostReachesTheServerSignedAndComesBackParsed() {
        HttpConstants.HOST = server.url();
        Answers answers = new Answers();
        HttpHelper.request(app, RequestParams.Builder.get("/v1/video/category")
                .addParam("page", 1).setListener(answers).build());
        runUntil(answers.seen, 1);
        Object[] answer = answers.seen.get(0);
        assertEquals(true, answer[0]);
        assertEquals(0, answer[1]);
        assertTrue(((String) answer[3]).contains("热门"));

        Map<String, String> sent = server.received("/v1/video/category").get(0);
        assertEquals("1", sent.get("page"));
        assertEquals("android", sent.get("os"));
        assertTrue(sent.containsKey("tk") && sent.containsKey("guest_token") && sent.containsKey("traceId"));
        List<NameValueUtils.NameValuePair> unsigned = new ArrayList<>();
        for (Map.Entry<String, String> entry : sent.entrySet()) {
            unsigned.add(new NameValueUtils.NameValuePair(entry.getKey(), entry.getValue()));
        }
        assertEquals(Util.sign(unsigned), sent.get("sign"));
    }

    @Test
    public void aServerErrorCodeIsAnAnswerButAnUnreachableServerIsAFailure() throws Exception {
        HttpConstants.HOST = server.url();
        Answers answers = new Answers();
        // No such path: the server answers 404 with its error envelope.
        HttpHelper.request(app, RequestParams.Builder.post("/no/such/path").addParam("a", "b")
                .setListener(answers).build());
        runUntil(answers.seen, 1);
        assertEquals(404, answers.seen.get(0)[1]);
        assertEquals("b", server.received("/no/such/path").get(0).get("a"));

        server.stop();
        HttpHelper.request(app, RequestParams.Builder.get("/v1/video/category").setListener(answers).build());
        runUntil(answers.seen, 2);
        assertEquals(false, answers.seen.get(1)[0]);
        assertEquals(-1, answers.seen.get(1)[1]);
        assertNull(answers.seen.get(1)[2]);
        server = ContentServer.start();
    }

    @Test
    public void aSyncRequestThatFailedCanBeSentAgain() throws Exception {
        HttpConstants.HOST = server.url();
        server.stop();
        try {
            HttpHelper.requestSync(app, RequestParams.Builder.get("/v1/video/category").setCheckLoading(true).build());
            fail("the server is down");
        } catch (IOException expected) {
        }
        server = ContentServer.start();
        String data = HttpHelper.requestSync(app, RequestParams.Builder.get("/v1/video/category").setCheckLoading(true).build());
        assertTrue(String.valueOf(data).contains("热门"));
    }

    @Test
    public void fiveFailuresInARowTurnOnHttpDnsWhichStillReachesTheServer() {
        QttHttpDNS dns = QttHttpDNS.getInstance(app);
        String up = server.url();
        server.stop();
        Answers answers = new Answers();
        for (int i = 1; i <= 5; i++) {
            HttpHelper.request(app, RequestParams.Builder.get(up + "/v1/video/category").setListener(answers).build());
            runUntil(answers.seen, i);
        }
        assertTrue(dns.isEnableDns());
        server = ContentServer.start();
        HttpHelper.request(app, RequestParams.Builder.get(up.replace("127.0.0.1", "localhost") + "/v1/video/category")
                .setListener(answers).build());
        runUntil(answers.seen, 6);
        assertEquals(true, answers.seen.get(5)[0]);
    }

    @Test
    public void aDebugBuildSendsTheAppHostToTheStoredTestHost() throws Exception {
        ReflectionHelpers.<AtomicBoolean>getStaticField(HttpHelper.class, "INIT_FINISHED").set(false);
        PreferenceUtil.setParam(app, HttpConstants.KEY_TEST_HOST, server.url().substring("http://".length()));
        new QkAppProps("", "debug");
        try {
            Answers answers = new Answers();
            HttpHelper.request(app, RequestParams.Builder.get("/v1/wallpaper/category").setListener(answers).build());
            runUntil(answers.seen, 1);
            assertEquals(true, answers.seen.get(0)[0]);
            assertEquals(1, server.received("/v1/wallpaper/category").size());
        } finally {
            new QkAppProps("", "release");
        }
    }

    /** A handler that records its callbacks. */
    static class Recorder<T> extends HttpRequestHandler.DefaultHttpRequestHandler<T> {
        final List<String> events = new ArrayList<>();
        final HttpRequestHandler<T> parser;
        int status;
        T result;
        long lastDone;

        Recorder(HttpRequestHandler<T> parser) {
            this.parser = parser;
        }

        @Override
        public T dispatchResponse(HttpRequest request, com.norvarel.framework.http.napi.HttpResponse response) throws Throwable {
            return parser.dispatchResponse(request, response);
        }

        @Override
        public void onSuccess(HttpRequest request, int statusCode, T result) {
            status = statusCode;
            this.result = result;
            events.add("success");
        }

        @Override
        public void onFailed(HttpRequest request, String message, Throwable cause) {
            events.add("failed");
        }

        @Override
        public void onCancel(HttpRequest request) {
            events.add("cancel");
        }

        @Override
        public void onDownloadProgress(HttpRequest request, long done, long total) {
            lastDone = done;
        }
    }

    private static StringRequestHandler text() {
        return new StringRequestHandler() {
            @Override
            public void onSuccess(HttpRequest request, int statusCode, String result) {
            }

            @Override
            public void onFailed(HttpRequest request, String message, Throwable cause) {
            }
        };
    }

    private static FileRequestHandler file(File dir, String name) {
        return new FileRequestHandler(dir.getPath(), name) {
            @Override
            public void onSuccess(HttpRequest request, int statusCode, File result) {
            }

            @Override
            public void onFailed(HttpRequest request, String message, Throwable cause) {
            }
        };
    }

    @Test
    public void theEngineSendsJsonBodiesSavesFilesWithProgressAndCancels() throws Exception {
        Recorder<String> json = new Recorder<>(text());
        NAPIModule.napi().postString(server.url() + "/report/v1/events", null, "[{\"a\":1},{\"a\":2}]", json);
        runUntil(json.events, 1);
        assertEquals(200, json.status);
        assertTrue(json.result.contains("\"data\":2"));

        File dir = new File(app.getCacheDir(), "down");
        Recorder<File> media = new Recorder<>(file(dir, "v.mp4"));
        NAPIModule.napi().exec(Method.Get, server.url() + "/media/video_1.mp4", null, null, media);
        runUntil(media.events, 1);
        byte[] expected = Files.readAllBytes(new File("stubs/server/media/video_1.mp4").toPath());
        assertArrayEquals(expected, Files.readAllBytes(media.result.toPath()));
        assertEquals(expected.length, media.lastDone);

        // A missing file fails instead of saving the error page.
        Recorder<File> missing = new Recorder<>(file(dir, "none.mp4"));
        NAPIModule.napi().exec(Method.Get, server.url() + "/media/none.mp4", null, null, missing);
        runUntil(missing.events, 1);
        assertEquals(Arrays.asList("failed"), missing.events);
        assertFalse(new File(dir, "none.mp4").exists());

        String sync = NAPIModule.napi().execString(Method.Get, server.url() + "/v1/wallpaper/category", null,
                NameValueUtils.init().append("x", "1").build());
        assertTrue(sync.contains("\"code\":0"));

        Recorder<String> aborted = new Recorder<>(text());
        HttpHolder holder = NAPIModule.napi().exec(Method.Get, server.url() + "/v1/feed", null, null, aborted);
        holder.abort();
        runUntil(aborted.events, 1);
        assertEquals(Arrays.asList("cancel"), aborted.events);
    }
}
