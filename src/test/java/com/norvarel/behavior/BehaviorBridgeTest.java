package com.norvarel.behavior;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanmerio.wallpaper.Screen;
import com.norvarel.behavior.item.ActivityThreadModel;
import com.norvarel.behavior.item.BehaviorItem;
import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.bridge.function.stepcounter.StepCounterManger;
import com.norvarel.bridge.function.upload.UploadImageInfo;
import com.norvarel.bridge.function.upload.UploadImageManager;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The behaviour record of the pages, the step counter and the image upload of the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorBridgeTest {
    private final Screen screen = new Screen();
    private final Application app = RuntimeEnvironment.getApplication();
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
    public void theLifeOfEachPageIsRecordedWithItsLinkAndItsThreads() {
        // The thread count is read from /proc/<pid>/status: the pid of this JVM.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        List<ActivityThreadModel> monitored = new ArrayList<>();
        BehaviorRecordManager.init(app, monitored::add);
        BehaviorRecordManager.setUrlRecordKey("url");
        BehaviorRecordManager.clearBehavior();
        Intent intent = new Intent(app, Activity.class).putExtra("url", "https://example.org/a");
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class, intent).setup();
        page.pause().stop().destroy();

        List<BehaviorItem> items = BehaviorRecordManager.getBehavior();
        assertEquals(6, items.size());
        String created = items.get(0).toString();
        assertTrue(created, created.contains("https://example.org/a") && created.matches("(?s).*Threads=[1-9].*"));
        assertEquals(1, monitored.size());

        // The history for a crash report comes newest first, after a closing event of its own.
        Map<String, String> report = BehaviorRecordManager.getBehaviorMap();
        String history = report.get("behaviorHistory");
        assertTrue(history.indexOf("Thread=") < history.indexOf("https://example.org/a"));

        // A malformed event is dropped; the record keeps the newest 350.
        BehaviorRecordManager.addBehavior("{not json");
        assertEquals(7, items.size());
        for (int i = 0; i < 400; i++) {
            BehaviorRecordManager.addBehavior(items.get(0));
        }
        assertEquals(350, BehaviorRecordManager.getBehavior().size());
        BehaviorRecordManager.clearBehavior();
    }

    @Test
    public void theStepCounterCountsTodaysStepsFromTheSensorBaseline() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(sensor);
        StepCounterManger counter = StepCounterManger.get(app);
        assertTrue(counter.isInit());
        assertEquals("0", counter.getCountSensorEnable());
        counter.registerListener();

        step(sensors, sensor, 5000);
        assertEquals(0, counter.getTodayStepCount());
        step(sensors, sensor, 5320);
        assertEquals(320, counter.getTodayStepCount());
        // A reading below the baseline means the sensor restarted: it counts from zero.
        step(sensors, sensor, 40);
        assertEquals(40, counter.getTodayStepCount());
        counter.releaseStepCounter();
        step(sensors, sensor, 90);
        assertEquals(40, counter.getTodayStepCount());
    }

    private static void step(SensorManager sensors, Sensor sensor, int total) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{total}).setTimestamp(System.nanoTime()).build());
    }

    /** Collects what the page's handler receives. */
    static class Handler implements CompletionHandler<ResponseItem> {
        final List<ResponseItem> results = new ArrayList<>();

        @Override
        public void complete(ResponseItem retValue) {
            results.add(retValue);
        }

        @Override
        public void complete() {
        }

        @Override
        public void setProgressData(ResponseItem value) {
        }
    }

    @Test
    public void aPickedImageIsUploadedForThePageAndTheReplyHandedBack() throws Exception {
        Activity page = screen.launch(Activity.class);
        String[] album = {Manifest.permission.READ_EXTERNAL_STORAGE};
        ResponseItem refused = UploadImageManager.onRequestPermissionsResult(page, UploadImageManager.REQUEST_ALBUM_PERMISSION,
                album, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(100, refused.errcode);
        assertNull(UploadImageManager.onRequestPermissionsResult(page, UploadImageManager.REQUEST_ALBUM_PERMISSION,
                album, new int[]{PackageManager.PERMISSION_GRANTED}));
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        File picture = new File("stubs/server/media/picture_1.png");
        UploadImageInfo info = new UploadImageInfo();
        Handler handler = new Handler();
        info.handler = handler;
        info.nativeId = "n7";
        info.token = "t7";
        info.biz = "avatar";
        UploadImageManager.parseActivityAlbumResult(page, new Intent().setData(Uri.fromFile(picture.getAbsoluteFile())), 1000, info);
        screen.until(() -> !handler.results.isEmpty());
        assertEquals(0, handler.results.get(0).errcode);
        assertTrue(String.valueOf(handler.results.get(0).data).contains("picture_1.png:" + picture.length()));
        Map<String, String> sent = server.received("/image/upload").get(0);
        assertEquals("n7", sent.get("native_id"));
        assertEquals("avatar", sent.get("biz"));

        // Nothing picked: the page is told at once.
        UploadImageManager.parseActivityAlbumResult(page, null, 1000, info);
        assertEquals(-1, handler.results.get(1).errcode);
    }
}
