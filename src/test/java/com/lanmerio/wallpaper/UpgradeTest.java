package com.lanmerio.wallpaper;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanmerio.wallpaper.shell.upgrade.AppUpgradeManager;
import com.lanmerio.wallpaper.shell.upgrade.UpgradeRedDotEvent;
import com.lanmerio.wallpaper.telshow.tel.Constants;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import server.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade check of the home page, against the server stand-in's offered version. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static final String APK = "/media/wallpaper-100007000.apk";

    private ContentServer server;
    private final Screen screen = new Screen();
    private final Application app = RuntimeEnvironment.getApplication();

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
    public void aNewerVersionIsOfferedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        HomePage.open(screen);
        screen.until(() -> Screen.texts().contains("发现新版本"));
        assertEquals("0", server.received("/app/update/371").get(0).get("manual"));
        List<String> texts = Screen.texts();
        assertTrue(texts.toString(), texts.contains("发现新版本"));
        assertTrue(texts.contains("新版本：1.0.7\u3000大小：0.2K"));
        // displayMode 3: the dialog and the red dot.
        assertTrue(EventBus.getDefault().getStickyEvent(UpgradeRedDotEvent.class).isShow());

        Screen.click("立即升级");
        // The dialog turns into the progress bar, which may move the download to the background.
        assertTrue(Screen.texts().contains("后台下载"));
        screen.until(() -> !screen.started.isEmpty());
        assertEquals(1, server.received(APK).size());
        File saved = new File(app.getFilesDir(), "upgrade/upgrade_100007000.apk");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server" + APK).toPath()), Files.readAllBytes(saved.toPath()));
        Intent install = screen.lastStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(Screen.texts().contains("发现新版本"));
    }

    @Test
    public void whenTheNewestIsInstalledTheCheckOffersNothingAndAManualCheckSaysSo() {
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.setLongVersionCode(100007000L);
        BottomNavigationActivity home = HomePage.open(screen);
        screen.until(() -> !server.received("/app/update/371").isEmpty());
        screen.run(500);
        assertEquals(1, server.received("/app/update/371").size());
        assertFalse(Screen.texts().contains("发现新版本"));

        new AppUpgradeManager(app).checkUpgrade(home, "https://api.platform.example/app/update/371", new HashMap<>(), true, false);
        screen.until(() -> Screen.texts().contains("已是最新版本"));
        assertEquals("1", server.received("/app/update/371").get(1).get("manual"));
        assertTrue(Screen.texts().contains("已是最新版本"));
        Screen.click("我知道了");
        assertFalse(Screen.texts().contains("已是最新版本"));
    }

    @Test
    public void aPackageThatDoesNotMatchTheAnnouncedMd5ShowsTheErrorDialogAndIsNotInstalled() throws Exception {
        // A relay between the app and the stand-in announces the offered package with another md5.
        HttpServer relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        relay.createContext("/", exchange -> {
            String answer;
            try (InputStream in = new URL(server.url() + exchange.getRequestURI()).openStream()) {
                answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            byte[] body = answer.replaceAll("\"md5\":\"[0-9a-f]+\"", "\"md5\":\"0123456789abcdef0123456789abcdef\"")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        relay.start();
        HomePage.prepare(screen);
        // The other hosts are read once per process; they must keep the stand-in, not the relay.
        assertEquals(server.url(), Constants.HOST);
        try {
            System.setProperty(ContentServer.PROPERTY, "http://127.0.0.1:" + relay.getAddress().getPort());
            HomePage.launch(screen);
            screen.until(() -> Screen.texts().contains("立即升级"));
        } finally {
            System.setProperty(ContentServer.PROPERTY, server.url());
            relay.stop(0);
        }
        Screen.click("立即升级");
        screen.until(() -> Screen.texts().contains("下载失败，请检查网络后重试"));
        assertEquals(1, server.received(APK).size());
        List<String> texts = Screen.texts();
        assertTrue(texts.toString(), texts.contains("下载失败，请检查网络后重试"));
        assertFalse(texts.contains("发现新版本"));
        assertFalse(new File(app.getFilesDir(), "upgrade/upgrade_100007000.apk").exists());
        assertTrue(screen.started.isEmpty());
    }
}
