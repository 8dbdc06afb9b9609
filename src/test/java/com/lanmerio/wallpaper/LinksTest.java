package com.lanmerio.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmerio.wallpaper.main.SplashActivity;
import com.lanmerio.wallpaper.shell.qapp.QAppActivity;
import com.lanmerio.wallpaper.shell.router.WebActivity;
import com.lanmerio.wallpaper.utils.UrlUtils;
import com.norvarel.qu.open.QWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the app's links and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    private ContentServer server;
    private final Screen screen = new Screen();
    private final Application app = RuntimeEnvironment.getApplication();
    private HomePage home;

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        screen.close();
        if (home != null) {
            home.close();
        }
        server.stop();
    }

    /** Opens a link as the system does: the activity whose intent filter takes it. */
    @SuppressWarnings("unchecked")
    private Activity openLink(Intent link) throws Exception {
        assertNull(link.getComponent());
        ResolveInfo info = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("nothing takes " + link.getData(), info);
        return screen.launch((Class<Activity>) Class.forName(info.activityInfo.name), link);
    }

    private static String loadedUrl(Activity activity) {
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        assertNotNull(webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theMineTabsQruntimeLinkOpensTheWebViewPage() throws Exception {
        home = HomePage.open(screen);
        screen.run(500);
        Screen.click("暂不升级");
        Screen.click("我的");
        Screen.click("隐私政策");
        screen.run(100);
        Intent link = screen.started.get(0);
        assertEquals("qruntime", link.getData().getScheme());

        Activity page = screen.top();
        assertEquals(QWebViewActivity.class, page.getClass());
        assertEquals("https://pages.example/pub/prd/yQbB.html", loadedUrl(page));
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
    }

    @Test
    public void anOpenUrlLinkOpensTheWebPage() throws Exception {
        String url = server.url() + "/media/picture_1.png";
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(UrlUtils.buildOpenUrlDeepLink(url)));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        Activity page = openLink(link);
        assertEquals(WebActivity.class, page.getClass());
        assertEquals(url, loadedUrl(page));
    }

    @Test
    public void theQAppPageOpensTheTypedUrl() throws Exception {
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
