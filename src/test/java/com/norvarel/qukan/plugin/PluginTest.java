package com.norvarel.qukan.plugin;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.lanmerio.plugin.demo.DemoActivity;
import com.lanmerio.plugin.demo.DemoApi;
import com.lanmerio.plugin.demo.DemoCardApi;
import com.lanmerio.wallpaper.Screen;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.router.Router;
import com.norvarel.qukan.plugin.framework.InstalledPluginManager;
import com.norvarel.qukan.plugin.framework.LoadedPluginManager;
import com.norvarel.qukan.plugin.framework.activity.PluginHelper;
import com.norvarel.qukan.plugin.framework.activity.PluginInstrumentation;
import com.norvarel.qukan.plugin.log.LogReport;
import com.norvarel.qukan.plugin.utils.NetUtil;
import com.norvarel.qukan.plugin.utils.SecurityUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.ContentServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plugins, as a host hands them to AndPluginManager: initialize, a configure that allows
 * the debug folder, then the plugins found there to provide (what the platform fetcher does with
 * its answer; the fetcher itself only runs up to Android 10). Each plugin apk is built here with
 * aapt from a manifest, a layout and assets. Its code cannot be dex on the JVM: PluginClassLoader
 * finds nothing in the apk and falls back to the host's loader, where the demo classes are
 * (com.lanmerio.plugin.demo in the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    private static final String PKG = "com.lanmerio.plugin.demo";
    private static final String VERIFY_ASSET = "com_lanmerio_plugin_demo_PLVerify.txt";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Screen screen = new Screen();
    private Application app;
    private AndPluginManager manager;
    private File debugDir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        debugDir = tmp.newFolder("QTTDebugPlugins");
        manager = AndPluginManager.getInstance();
        manager.initialize(app, "1.0.0", null);
        // The manager and its repository outlive Robolectric's application of a test.
        PluginFileManager.getInstance().initFileDir();
        InstalledPluginManager.getInstance().clean();
        LoadedPluginManager.getInstance().removeLoadedPlugin(PKG);
        Configure configure = new Configure();
        configure.canLoadLocalApk = true;
        configure.debugDir = debugDir.getPath();
        manager.setConfig(configure);
    }

    @After
    public void tearDown() {
        screen.close();
        // The framework put its Instrumentation in the ActivityThread; Robolectric's own must be
        // back for its tear-down.
        Object thread = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.ActivityThread"), "currentActivityThread");
        Instrumentation current = ReflectionHelpers.getField(thread, "mInstrumentation");
        if (current instanceof PluginInstrumentation) {
            ReflectionHelpers.setField(thread, "mInstrumentation", ReflectionHelpers.getField(current, "mBase"));
        }
    }

    /**
     * Builds a plugin apk into the debug folder with aapt, with its page's layout and title.
     * Debian's aapt gives every apk the host's package id 0x7f; as a shared library the plugin's
     * ids get their own package id when it is loaded beside the host's.
     */
    private void buildPlugin(String file, String config, boolean withVerification) throws Exception {
        File src = tmp.newFolder();
        File assets = new File(src, "assets");
        assets.mkdirs();
        File layouts = new File(src, "res/layout");
        layouts.mkdirs();
        File values = new File(src, "res/values");
        values.mkdirs();
        File manifest = new File(src, "AndroidManifest.xml");
        write(manifest, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + PKG + "\">"
                + "<application><activity android:name=\".DemoActivity\" /></application></manifest>");
        write(new File(layouts, "demo_page.xml"), "<TextView xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " android:layout_width=\"match_parent\" android:layout_height=\"match_parent\" android:text=\"@string/demo_page_title\" />");
        write(new File(values, "strings.xml"), "<resources><string name=\"demo_page_title\">插件页面</string></resources>");
        write(new File(assets, "plugin_config.json"), config);
        if (withVerification) {
            write(new File(assets, VERIFY_ASSET), "ok");
        }
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "--shared-lib", "-M", manifest.getPath(), "-S", new File(src, "res").getPath(),
                "-A", assets.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", new File(debugDir, file).getPath())
                .redirectErrorStream(true).start();
        assertEquals(new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8), 0, aapt.waitFor());
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** What the host does with the plugins it is told about. */
    private void provideDebugPlugins() {
        List<RemotePlugin> plugins = new ArrayList<>();
        manager.getLocalPlugin(plugins);
        manager.provide(plugins);
    }

    private PLPrepareManager.Status status(String name) {
        return PLPrepareManager.ins().findPlugin(name).getValue();
    }

    @Test
    public void aPluginGivenToTheHostIsInstalledLoadedAndServesItsApi() throws Exception {
        buildPlugin("demo.apk", "{\"pluginName\":\"demo\",\"loadType\":1,"
                + "\"spi\":{\"com.lanmerio.plugin.demo.DemoApi\":\"com.lanmerio.plugin.demo.DemoService\"}}", true);
        provideDebugPlugins();

        assertEquals(PLPrepareManager.Status.LOADED, status("demo"));
        assertTrue(manager.isPluginExistLocal("demo"));
        assertEquals(PKG, manager.getLoadedPluginByPluginName("demo").getPluginPackageName());
        assertEquals("你好，壁纸", QKServiceManager.get(DemoApi.class).greet("壁纸"));
        // Its resources are the apk's own and the host's.
        assertNotNull(manager.getLoadedPluginByPkg(PKG).getPluginResources().getAssets().open(VERIFY_ASSET));

        // Unloaded, it is gone under its package and its name alike.
        LoadedPluginManager.getInstance().removeLoadedPlugin(manager.getLoadedPluginByPkg(PKG));
        assertNull(manager.getLoadedPluginByPkg(PKG));
        assertFalse(manager.isPluginExistMemory("demo"));
    }

    @Test
    public void aPluginOfThePlatformIsDownloadedCheckedAndLoaded() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            String url = server.url() + "/media/plugin_demo.apk";
            String md5 = SecurityUtils.md5(new File("stubs/server/media/plugin_demo.apk"));
            manager.provide(Arrays.asList(remote("remote", url, md5), remote("tampered", url, "0123456789abcdef0123456789abcdef")));

            assertEquals(2, server.received("/media/plugin_demo.apk").size());
            assertEquals(PLPrepareManager.Status.LOADED, status("remote"));
            assertTrue(manager.isPluginExistMemory("remote"));
            // A download whose md5 is not the platform's is dropped.
            assertEquals(PLPrepareManager.Status.FAILED, status("tampered"));
            assertFalse(manager.isPluginExistLocal("tampered"));
            // A log of the loads is posted as a JSON array.
            LogReport log = new LogReport().addLog(new LogReport.LogEntry()).addLog(new LogReport.LogEntry());
            String reply = NetUtil.logReport(server.url() + "/report", log.jsonArray, Collections.singletonMap("Content-Type", "application/json"));
            assertEquals(2, new JSONObject(reply).getInt("data"));
        } finally {
            server.stop();
        }
    }

    /** A plugin as the platform lists it, for this host version, loaded at once. */
    private static RemotePlugin remote(String name, String url, String md5) {
        RemotePlugin plugin = new RemotePlugin();
        plugin.name = name;
        plugin.version = "1.0.1";
        plugin.url = url;
        plugin.md5 = md5;
        plugin.loadType = 1;
        plugin.applyAppVersions = new String[]{"1.0.0"};
        return plugin;
    }

    @Test
    public void aPluginThatFailsVerificationIsNeitherInstalledNorLoaded() throws Exception {
        buildPlugin("unverified.apk", "{\"pluginName\":\"unverified\",\"loadType\":1}", false);
        provideDebugPlugins();

        assertEquals(PLPrepareManager.Status.FAILED, status("unverified"));
        assertFalse(manager.isPluginExistLocal("unverified"));
        assertFalse(manager.isPluginExistMemory("unverified"));
        // Nothing is listed for the next start.
        manager.startup();
        assertFalse(manager.isPluginExistLocal("unverified"));
    }

    @Test
    public void aPluginNotLoadedAtOnceIsLoadedWhenTheHostFirstAsksForItsService() throws Exception {
        buildPlugin("card.apk", "{\"pluginName\":\"card\",\"loadType\":0,"
                + "\"spi\":{\"com.lanmerio.plugin.demo.DemoCardApi\":\"com.lanmerio.plugin.demo.DemoCardService\"}}", true);
        provideDebugPlugins();
        assertFalse(manager.isPluginExistMemory("card"));

        // The next start of the host finds the installed plugin and waits for its service.
        InstalledPluginManager.getInstance().clean();
        manager.startup();
        assertTrue(manager.isPluginExistLocal("card"));
        assertFalse(manager.isPluginExistMemory("card"));
        assertEquals("插件卡片", QKServiceManager.get(DemoCardApi.class).title());
        assertTrue(manager.isPluginExistMemory("card"));
    }

    @Test
    public void aPluginActivityStartsThroughADeclaredHostStub() throws Exception {
        buildPlugin("activity.apk", "{\"pluginName\":\"activity\",\"loadType\":1}", true);
        provideDebugPlugins();
        Activity host = screen.launch(Activity.class);

        ComponentName target = new ComponentName(PKG, PKG + ".DemoActivity");
        host.startActivity(new Intent().setComponent(target));
        // The framework's Instrumentation hands the start on to the app's own.
        Instrumentation instrumentation = ReflectionHelpers.getField(
                ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.ActivityThread"), "currentActivityThread"),
                "mInstrumentation");
        Intent sent = ReflectionHelpers.callInstanceMethod(shadowOf((Instrumentation) ReflectionHelpers.getField(instrumentation, "mBase")), "getNextStartedActivity");
        assertEquals(app.getPackageName(), sent.getComponent().getPackageName());
        assertEquals("com.norvarel.qukan.plugin.stub.StubStandard", sent.getComponent().getClassName());
        // The system finds the stub in the host's manifest.
        assertNotNull(app.getPackageManager().resolveActivity(sent, 0));
        assertEquals(target, PluginHelper.getComponent(sent));

        // The system has the app's Instrumentation make the stub's activity: it is the plugin's, on
        // the host's BaseActivity, which reads the host's colours, and it shows the plugin's layout
        // with the plugin's own title.
        Activity plugin = instrumentation.newActivity(app.getClassLoader(), sent.getComponent().getClassName(), sent);
        assertTrue(plugin instanceof DemoActivity);
        ActivityController.of(plugin, sent).setup();
        assertTrue(Screen.texts().toString(), Screen.texts().contains("插件页面"));
        assertSame(manager.getLoadedPluginByPkg(PKG).getPluginResources(), plugin.getResources());
    }

    @Test
    public void aRouteThePluginDeclaresShowsItsFragmentInTheHostPage() throws Exception {
        buildPlugin("fragment.apk", "{\"pluginName\":\"fragment\",\"loadType\":1,"
                + "\"router\":{\"qkan://plugin/card?from=home\":\"com.lanmerio.plugin.demo.DemoFragment\"}}", true);
        provideDebugPlugins();
        FragmentActivity host = screen.launch(FragmentActivity.class);
        FrameLayout container = new FrameLayout(host);
        container.setId(android.R.id.content + 1);
        host.setContentView(container);

        host.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), (Fragment) Router.build("qkan://plugin/card?from=home").getFragment(host))
                .commitNow();
        screen.run(200);
        assertTrue(Screen.texts().toString(), Screen.texts().contains("插件卡片"));
        // The whole route counts, query included.
        assertNull(Router.build("qkan://plugin/card").getFragment(host));
    }
}
