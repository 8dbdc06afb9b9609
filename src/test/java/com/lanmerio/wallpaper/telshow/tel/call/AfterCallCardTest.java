package com.lanmerio.wallpaper.telshow.tel.call;

import android.app.Application;
import android.content.Intent;
import android.telecom.Call;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.Screen;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.RingPhoneEndCallView;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.qbase.account.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card a signed-in user sees after a call ends, with the guide from the ring server. */
@RunWith(RobolectricTestRunner.class)
public class AfterCallCardTest {
    private static final String SHOW_TIMES = "key_end_call_card_show_times";
    private static final List<String> RING_CARD = Arrays.asList("今天还没有设置来电秀", "挑一个喜欢的视频设为来电秀吧", "去设置");
    private ContentServer server;
    private final Screen screen = new Screen();
    private final Application app = RuntimeEnvironment.getApplication();
    private Telecom telecom;

    @Before
    public void setUp() {
        server = ContentServer.start();
        Telecom.setUpPhone();
        // The route table, as the cold start registers it.
        Router.initialize(new Configuration.Builder().registerModules("app").build());
        MmkvUtil.getInstance().putString(SHOW_TIMES, "");
    }

    @After
    public void tearDown() {
        screen.close();
        if (telecom != null) {
            telecom.unbind();
        }
        server.stop();
    }

    private void signIn() {
        UserModel user = new UserModel();
        user.setToken("token-7");
        UserInfoManager.updateUserInfo(user);
    }

    /** A call comes in, is answered and hung up on the call screen, and Telecom ends it. */
    private void callAndHangUp() throws Exception {
        telecom = Telecom.bind(PhoneCallService.class, null);
        telecom.add("call-1", Call.STATE_RINGING, Telecom.NUMBER, null);
        screen.run(500);
        PhoneCallActivity activity = (PhoneCallActivity) screen.top();
        activity.findViewById(R.id.iv_pick_up).performClick();
        telecom.update("call-1", Call.STATE_ACTIVE, Telecom.NUMBER);
        // The guide is asked for when the call comes in (signed in only): talk until it is in, or
        // until its failed request is toasted.
        Object helper = ReflectionHelpers.getField(telecom.service, "mCallEndHelper");
        screen.until(() -> helper == null || ShadowToast.shownToastCount() > 0
                || ((RingPhoneEndCallView) ReflectionHelpers.getField(helper, "mEndCallView")).getRingCardModel() != null);
        activity.findViewById(R.id.iv_hand_up).performClick();
        telecom.update("call-1", Call.STATE_DISCONNECTED, Telecom.NUMBER);
        screen.run(300);
    }

    @Test
    public void aSignedInUserSeesTheGuideCardWhenTheCallEndsWhoseButtonOpensTheHomePage() throws Exception {
        signIn();
        callAndHangUp();
        assertTrue(Screen.texts().containsAll(RING_CARD));
        assertEquals("token-7", server.received("/bumblebee/card/guide").get(0).get("token"));

        shadowOf(app).clearNextStartedActivities();
        Screen.click("去设置");
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(BottomNavigationActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ring", home.getStringExtra("key_main_tab"));
        assertFalse(Screen.texts().contains("去设置"));
    }

    @Test
    public void aSignedOutUserSeesNoCard() throws Exception {
        callAndHangUp();

        assertFalse(Screen.texts().contains("去设置"));
        assertTrue(server.received("/bumblebee/card/guide").isEmpty());
    }

    @Test
    public void theCardShowsAtMostTheDailyTimesTheServerAllows() throws Exception {
        signIn();
        // daily_show_times is 3 in the server's data: three cards were shown today already.
        MmkvUtil.getInstance().putString(SHOW_TIMES, System.currentTimeMillis() + ",3");
        callAndHangUp();

        assertEquals(1, server.received("/bumblebee/card/guide").size());
        assertFalse(Screen.texts().contains("去设置"));
    }

    @Test
    public void withoutAnAnswerFromTheServerNoCardShows() throws Exception {
        signIn();
        server.stop();
        callAndHangUp();

        assertFalse(Screen.texts().contains("去设置"));
    }
}
