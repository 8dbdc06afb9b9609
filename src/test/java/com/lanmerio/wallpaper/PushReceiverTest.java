package com.lanmerio.wallpaper;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brinotia.innotechpush.sdk.PushMessage;
import com.brinotia.innotechpush.sdk.SocketClientService;
import com.brinotia.innotechpush.sdk.SocketManager;
import com.brinotia.innotechpush.utils.UserActionUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push receiver as the system drives it, through the intent filter the manifest
 * declares (clicks and arrivals) and the alarm it arms itself (heartbeat ticks). No push server is
 * reachable, so acks queue on the device and every step goes to the SDK's action log.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The push connection is a process-wide singleton bound to the first application it saw.
        ReflectionHelpers.setStaticField(SocketManager.class, "sInstance", null);
    }

    @Test
    public void aClickOnThisAppsMessageIsAckedAsClickedAndAnotherAppsOnlyLogged() throws Exception {
        send("com.brinotia.push.MESSAGE_CLICK", message("m-1", 0, false));
        JSONObject ack = pendingAcks().getJSONObject(0);
        assertEquals(3, ack.getInt("type"));
        assertEquals("m-1", ack.getJSONArray("ids").getString(0));
        assertTrue(actionLog().contains("msg click online msg_id-> m-1"));

        send("com.brinotia.push.MESSAGE_CLICK", message("m-2", 7, false));
        assertEquals(1, pendingAcks().length());
        assertTrue(actionLog().contains("msg click error"));
    }

    @Test
    public void arrivalsAreAckedByKindOnlyWhileNotificationsAreAllowed() throws Exception {
        send("com.brinotia.push.RECEIVE_MESSAGE", message("m-3", 0, true));
        send("com.brinotia.push.RECEIVE_MESSAGE", message("m-4", 0, false));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        send("com.brinotia.push.RECEIVE_MESSAGE", message("m-5", 0, false));

        JSONArray acks = pendingAcks();
        assertEquals(2, acks.length());
        assertEquals(1002, acks.getJSONObject(0).getInt("type"));
        assertEquals(2, acks.getJSONObject(1).getInt("type"));
        assertTrue(actionLog().contains("receive notify enabled-> false"));
    }

    @Test
    public void aHeartbeatTickStartsTheConnectionAndArmsTheNextTick() throws Exception {
        Intent tick = new Intent("com.brinotia.sdk.action.refreshls" + app.getPackageName());
        tick.setClassName(app, "com.brinotia.innotechpush.sdk.PushMetaFunctionReceiver");
        app.sendBroadcast(tick);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(actionLog().contains("heartbeat"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SocketClientService.class.getName(), service.getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    private void send(String action, PushMessage message) {
        Intent intent = new Intent(action);
        intent.setPackage(app.getPackageName());
        intent.putExtra("PushMessage", message);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A message as the push connection delivers it, in its JSON form. */
    private static PushMessage message(String id, int appId, boolean offline) {
        return new Gson().fromJson("{\"msg_id\":\"" + id + "\",\"appId\":" + appId + ",\"offLineMsg\":" + offline + "}", PushMessage.class);
    }

    private JSONArray pendingAcks() throws Exception {
        return new JSONArray(app.getSharedPreferences("brinotia_push", Context.MODE_PRIVATE).getString("pending_acks", "[]"));
    }

    private String actionLog() throws Exception {
        return new String(Files.readAllBytes(UserActionUtil.getActionLogFile(app).toPath()), StandardCharsets.UTF_8);
    }
}
