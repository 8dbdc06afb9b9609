package com.lanmerio.wallpaper.telshow.tel.call;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.telecom.Call;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;

import com.lanmerio.wallpaper.Screen;
import com.lanmerio.wallpaper.telshow.tel.call.ring.InCallPhoneActivity;
import com.lanmerio.wallpaper.telshow.tel.call.ring.InCallServiceImp;
import com.lanmerio.wallpaper.telshow.video.DDVideoView;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.open.qbase.videoplayer.utils.VideoUrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An incoming call through InCallServiceImp → InCallPresenter (CallList) → InCallPhoneActivity. */
@RunWith(RobolectricTestRunner.class)
public class InCallServiceImpTest {
    private ContentServer server;
    private final Screen screen = new Screen();
    private final Application app = RuntimeEnvironment.getApplication();
    private final File video = new File("stubs/server/media/video_2.mp4").getAbsoluteFile();
    private Telecom telecom;

    @Before
    public void setUp() {
        server = ContentServer.start();
        Telecom.setUpPhone();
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
        server.stop();
    }

    @Test
    public void anIncomingCallOpensTheCallScreenPlaysTheCallerShowAndIsAnsweredAndHungUp() throws Exception {
        telecom = Telecom.bind(InCallServiceImp.class, null);
        telecom.add("call-1", Call.STATE_RINGING, Telecom.NUMBER, null);
        screen.until(() -> screen.top() instanceof InCallPhoneActivity
                && Screen.views(screen.top().getWindow().getDecorView(), DDVideoView.class).stream().anyMatch(DDVideoView::isPlaying));

        assertEquals(InCallPhoneActivity.class.getName(), screen.started.get(0).getComponent().getClassName());
        InCallPhoneActivity activity = (InCallPhoneActivity) screen.top();
        assertTrue(Screen.texts().contains("来电"));
        DDVideoView videoView = Screen.views(activity.getWindow().getDecorView(), DDVideoView.class).get(0);
        assertEquals(video.getPath(), VideoUrlUtils.convertUrlToPath(videoView.getVideoUri()));
        assertTrue(videoView.isPlaying());
        // Behind the call screen, so answer and hang-up stay in front.
        assertEquals(0, ((ViewGroup) videoView.getParent()).indexOfChild(videoView));

        activity.getWindow().getDecorView().findViewWithTag("pick").performClick();
        assertEquals(Arrays.asList(Arrays.<Object>asList("answerCall", "call-1", 0)), telecom.requests("answerCall"));
        telecom.update("call-1", Call.STATE_ACTIVE, Telecom.NUMBER);
        activity.getWindow().getDecorView().findViewWithTag("hand").performClick();
        assertEquals(Arrays.asList(Arrays.<Object>asList("disconnectCall", "call-1")), telecom.requests("disconnectCall"));

        telecom.update("call-1", Call.STATE_DISCONNECTED, Telecom.NUMBER);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAnsweredCallShowsTheInCallControlsInsteadOfTheAnswerButton() throws Exception {
        telecom = Telecom.bind(InCallServiceImp.class, null);
        telecom.add("call-1", Call.STATE_RINGING, Telecom.NUMBER, null);
        screen.until(() -> screen.top() instanceof InCallPhoneActivity);
        View window = screen.top().getWindow().getDecorView();
        window.findViewWithTag("pick").performClick();
        telecom.update("call-1", Call.STATE_ACTIVE, Telecom.NUMBER);
        assertNull(window.findViewWithTag("pick"));
        assertNotNull(window.findViewWithTag("mute"));
        telecom.update("call-1", Call.STATE_DISCONNECTED, Telecom.NUMBER);
    }

    @Test
    public void anOutgoingCallWaitingForAnAccountAsksForTheSimAndHandsTheChoiceToTheCall() throws Exception {
        TelecomManager telecomManager = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        PhoneAccountHandle sim1 = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sim1");
        telecomManager.registerPhoneAccount(PhoneAccount.builder(sim1, "中国移动").setSubscriptionAddress(Uri.parse("tel:13900000001"))
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("selectPhoneAccountAccounts", new ArrayList<>(Arrays.asList(sim1)));

        telecom = Telecom.bind(InCallServiceImp.class, extras);
        telecom.add("call-2", Call.STATE_SELECT_PHONE_ACCOUNT, Telecom.NUMBER, extras);
        screen.run(500);

        assertEquals(InCallPhoneActivity.class.getName(), screen.started.get(0).getComponent().getClassName());
        assertTrue(Screen.texts().containsAll(Arrays.asList("正在呼叫", "选择拨号卡", "中国移动", "13900000001")));
        Screen.click("中国移动");
        screen.run(300);
        assertEquals(Arrays.asList(Arrays.<Object>asList("phoneAccountSelected", "call-2", sim1, false)), telecom.requests("phoneAccountSelected"));
        assertFalse(Screen.texts().contains("选择拨号卡"));
        telecom.update("call-2", Call.STATE_DISCONNECTED, Telecom.NUMBER);
    }
}
