package com.lanmerio.wallpaper.telshow.tel.call;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.Screen;
import com.lanmerio.wallpaper.telshow.tel.call.ring.NotificationManager;
import com.lanmerio.wallpaper.telshow.video.DDVideoView;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.open.qbase.videoplayer.utils.VideoUrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.Arrays;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An incoming call through PhoneCallService → TelecomAdapter → PhoneCallActivity. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallServiceTest {
    private ContentServer server;
    private final Screen screen = new Screen();
    private final Application app = RuntimeEnvironment.getApplication();
    private final File video = new File("stubs/server/media/video_1.mp4").getAbsoluteFile();
    private Telecom telecom;

    @Before
    public void setUp() {
        server = ContentServer.start();
        Telecom.setUpPhone();
        // The caller show chosen earlier; the screen is off, and the app is the default
        // phone app.
        MmkvUtil.getInstance().putString("key_mp4_path", video.getPath());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
    }

    @After
    public void tearDown() {
        screen.close();
        if (telecom != null) {
            telecom.unbind();
        }
        ShadowSystemProperties.reset();
        server.stop();
    }

    @Test
    public void anIncomingCallShowsTheNumberPlaysTheCallerShowAndIsAnsweredAndHungUp() throws Exception {
        telecom = Telecom.bind(PhoneCallService.class, null);
        telecom.add("call-1", Call.STATE_RINGING, Telecom.NUMBER, null);
        screen.until(() -> screen.top() instanceof PhoneCallActivity
                && Screen.views(screen.top().getWindow().getDecorView(), DDVideoView.class).stream().anyMatch(DDVideoView::isPlaying));

        assertEquals(PhoneCallActivity.class.getName(), screen.started.get(0).getComponent().getClassName());
        PhoneCallActivity activity = (PhoneCallActivity) screen.top();
        assertTrue(Screen.texts().containsAll(Arrays.asList("来电号码", "138-1234-5678")));
        ViewGroup container = activity.findViewById(R.id.fl_view);
        DDVideoView videoView = (DDVideoView) container.getChildAt(0);
        assertEquals(video.getPath(), VideoUrlUtils.convertUrlToPath(videoView.getVideoUri()));
        assertTrue(videoView.isPlaying());

        activity.findViewById(R.id.iv_pick_up).performClick();
        assertEquals(Arrays.asList(Arrays.<Object>asList("answerCall", "call-1", 0)), telecom.requests("answerCall"));
        telecom.update("call-1", Call.STATE_ACTIVE, Telecom.NUMBER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_phone_action).getVisibility());
        // Mute and speaker go through the in-call service; the dial pad types into the number line.
        activity.findViewById(R.id.iv_phone_mute).performClick();
        activity.findViewById(R.id.iv_phone_speaker).performClick();
        assertEquals(Arrays.asList(Arrays.<Object>asList("mute", true)), telecom.requests("mute"));
        assertEquals(CallAudioState.ROUTE_SPEAKER, telecom.requests("setAudioRoute").get(0).get(1));
        activity.findViewById(R.id.iv_phone_keypad).performClick();
        Screen.click("5");
        Screen.click("#");
        assertEquals("5#", ((TextView) activity.findViewById(R.id.tv_call_number)).getText().toString());

        activity.findViewById(R.id.iv_hand_up).performClick();
        assertEquals(Arrays.asList(Arrays.<Object>asList("disconnectCall", "call-1")), telecom.requests("disconnectCall"));
        assertTrue(activity.isFinishing());
        telecom.update("call-1", Call.STATE_DISCONNECTED, Telecom.NUMBER);
    }

    @Test
    public void onMiuiAboveTenTheCallComesAsAFullScreenNotification() throws Exception {
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        telecom = Telecom.bind(PhoneCallService.class, null);
        telecom.add("call-2", Call.STATE_RINGING, Telecom.NUMBER, null);
        screen.run(300);

        assertTrue(screen.started.isEmpty());
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NotificationManager.mId);
        assertEquals("来电话了", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Telecom.NUMBER, notification.extras.getString(Notification.EXTRA_TEXT));
        // Its PendingIntents carry no mutability flag, which Android refuses to apps that target S
        // or later (Robolectric does not check it).
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S);
        Intent screenIntent = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals(PhoneCallActivity.class.getName(), screenIntent.getComponent().getClassName());
        assertEquals(Telecom.NUMBER, screenIntent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        telecom.update("call-2", Call.STATE_DISCONNECTED, Telecom.NUMBER);
    }

    @Test
    public void anOutgoingCallWaitingForAnAccountAsksForTheSimAndHandsTheChoiceToTheCall() throws Exception {
        TelecomManager telecomManager = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        PhoneAccountHandle sim1 = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sim1");
        PhoneAccountHandle sim2 = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sim2");
        telecomManager.registerPhoneAccount(PhoneAccount.builder(sim1, "中国移动")
                .setSubscriptionAddress(Uri.parse("tel:13900000001")).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        telecomManager.registerPhoneAccount(PhoneAccount.builder(sim2, "中国联通")
                .setSubscriptionAddress(Uri.parse("tel:13900000002")).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());

        telecom = Telecom.bind(PhoneCallService.class, null);
        telecom.add("call-3", Call.STATE_SELECT_PHONE_ACCOUNT, Telecom.NUMBER, null);
        screen.run(500);

        assertTrue(Screen.texts().containsAll(Arrays.asList("呼叫号码", "中国移动", "13900000001", "中国联通", "13900000002")));
        Screen.click("中国联通");
        screen.run(300);
        assertEquals(Arrays.asList(Arrays.<Object>asList("phoneAccountSelected", "call-3", sim2, false)), telecom.requests("phoneAccountSelected"));
        assertFalse(Screen.texts().contains("中国联通"));
        telecom.update("call-3", Call.STATE_DIALING, Telecom.NUMBER);
        telecom.update("call-3", Call.STATE_DISCONNECTED, Telecom.NUMBER);
    }
}
