package com.lanmerio.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmerio.wallpaper.main.SplashActivity;
import com.lanmerio.wallpaper.shell.qapp.QAppActivity;
import com.lanmerio.wallpaper.shell.router.WebActivity;
import com.norvarel.qu.open.QWebViewActivity;
import com.norvarel.qukan.web.WebBridgeTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's links and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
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

    private static String loadedUrl(Activity activity) {
        return shadowOf(Screen.views(activity.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl();
    }

    @Test
    public void theMineTabsQruntimeLinkOpensTheWebViewPage() throws Exception {
        HomePage.open(screen);
        screen.until(() -> Screen.texts().contains("暂不升级"));
        Screen.click("暂不升级");
        Screen.click("我的");
        Screen.click("用户协议");
        screen.run(100);
        Intent link = screen.started.get(0);
        assertEquals("qruntime", link.getData().getScheme());

        Activity page = screen.top();
        assertEquals(QWebViewActivity.class, page.getClass());
        assertEquals("https://pages.example/pub/prd/yQbL.html", loadedUrl(page));
        // Only the app's own links reach the page and its bridge, none of another app.
        assertFalse(page.getPackageManager().getActivityInfo(page.getComponentName(), 0).exported);
        // The page reaches the app's JS handlers.
        WebView web = Screen.views(page.getWindow().getDecorView(), WebView.class).get(0);
        assertEquals(0, WebBridgeTest.call(web, "checkPermissions", "{\"data\":{\"permissions\":[]}}").getInt("code"));
    }

    @Test
    public void thePrivacyDialogsStartLinkOpensTheWebPage() throws Exception {
        screen.launch(SplashActivity.class);
        screen.run(500);
        TextView content = null;
        for (String text : Screen.texts()) {
            if (text.contains("《用户协议》")) {
                content = (TextView) Screen.find(text);
            }
        }
        assertNotNull(content);
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.getText().length(), URLSpan.class);
        links[0].onClick(content);
        screen.run(100);
        Intent link = screen.started.get(0);
        assertEquals("start", link.getData().getHost());

        Activity page = screen.top();
        assertEquals(WebActivity.class, page.getClass());
        assertEquals("https://docs.example/pub/prd/yQbL.html", loadedUrl(page));
        assertFalse(page.getPackageManager().getActivityInfo(page.getComponentName(), 0).exported);
    }

    @Test
    public void theQAppPageOpensTheTypedUrl() {
        QAppActivity qapp = screen.launch(QAppActivity.class);
        // Typed, so the page's default address (a fixed IP) is not used.
        String url = server.url() + "/media/picture_2.png";
        ((EditText) qapp.findViewById(R.id.edt_online_url)).setText(url);
        Screen.click("打开在线页");
        screen.run(100);
        Activity page = screen.top();
        assertEquals(QWebViewActivity.class, page.getClass());
        assertEquals(url, loadedUrl(page));
    }
}
