package com.lanmerio.wallpaper.shell.hotfix;

import android.app.Application;
import android.content.Context;

import com.lanmerio.patch.demo.FixRing;
import com.lanmerio.wallpaper.Screen;
import com.norvarel.open.qbase.hotfix.AndPatchInstaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ScheduledExecutorService;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Hot patches, from the app shell's Patch.install as an application would call it (the
 * app itself does not), against the server stand-in's patch list. A patch is installed beside the
 * app with its own class loader and its entry is run (see FixRing for what the JVM cannot do).
 */
@RunWith(RobolectricTestRunner.class)
public class PatchTest {

    private ContentServer server;
    private Application app;

    @Before
    public void setUp() {
        new Screen();
        server = ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        FixRing.applied.clear();
        restart();
    }

    @After
    public void tearDown() {
        restart();
        server.stop();
    }

    /** The installer lives once a process: forget it, as a new start of the app would. */
    private static void restart() {
        AndPatchInstaller installer = AndPatchInstaller.ins();
        ScheduledExecutorService executor = ReflectionHelpers.getField(installer, "executor");
        if (executor != null) {
            executor.shutdownNow();
        }
        ReflectionHelpers.setField(installer, "andPatch", null);
    }

    /** The round the installer's timer runs every poll gap. */
    private static void poll() {
        ReflectionHelpers.callInstanceMethod(AndPatchInstaller.ins(), "startup", ReflectionHelpers.ClassParameter.from(boolean.class, false));
    }

    private static String reports() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Patch")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void aPatchTheServerListsIsDownloadedInstalledAndStarted() throws Exception {
        Patch.install(app);
        // A first start has no list yet and asks the server only when the timer comes round.
        assertTrue(server.received("/app/getHotFixV2/371").isEmpty());
        assertTrue(FixRing.applied.isEmpty());

        poll();
        assertEquals(1, server.received("/app/getHotFixV2/371").size());
        assertEquals(1, server.received("/media/patch_fix_ring.zip").size());
        assertEquals(1, FixRing.applied.size());
        assertTrue(reports(), reports().contains("action=install") && reports().contains("name=fix_ring"));
        // The list is kept for the next start.
        assertTrue(app.getSharedPreferences("andpatch", Context.MODE_PRIVATE).getString("sync_patch", "").contains("fix_ring"));

        // The next round finds nothing changed.
        poll();
        assertEquals(1, FixRing.applied.size());
        assertEquals(1, server.received("/media/patch_fix_ring.zip").size());
    }

    @Test
    public void theNextStartInstallsTheKeptPatchBeforeTheAppGoesOn() throws Exception {
        Patch.install(app);
        poll();
        FixRing.applied.clear();

        restart();
        Patch.install(app);
        // Installed from the kept list and file while install waited, without asking the server.
        assertEquals(1, FixRing.applied.size());
        assertEquals(1, server.received("/app/getHotFixV2/371").size());
        assertEquals(1, server.received("/media/patch_fix_ring.zip").size());
    }

    @Test
    public void aKeptListOfAnotherAppVersionIsDropped() throws Exception {
        app.getSharedPreferences("andpatch", Context.MODE_PRIVATE).edit()
                .putString("sync_patch", "{\"applyVersionName\":\"1.0.5\",\"applyVersionCode\":100005000,"
                        + "\"patches\":[{\"name\":\"fix_ring\",\"version\":\"1\",\"url\":\"" + server.url() + "/media/patch_fix_ring.zip\"}]}")
                .commit();
        Patch.install(app);
        assertTrue(FixRing.applied.isEmpty());
        assertFalse(app.getSharedPreferences("andpatch", Context.MODE_PRIVATE).contains("sync_patch"));
    }
}
