package com.lanmerio.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.text.method.PasswordTransformationMethod;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanmerio.wallpaper.manager.AccountManager;
import com.lanmerio.wallpaper.telshow.tel.call.utils.OS;
import com.lanmerio.wallpaper.ui.BottomNavigationActivity;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.old.Response;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.qukan.guest.GuestLoginMnager;
import com.norvarel.qukan.http.WrapResponse;
import com.norvarel.qukan.lib.Modules;
import com.norvarel.qukan.lib.report.ReportEncryptManager;
import com.norvarel.qukan.lib.statistic.StatisticService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in. The account service is not reachable, so a test signs in by storing the user
 * the way the login pages do (UserInfoManager); the app's own account code runs on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInTest {
    private ContentServer server;
    private Screen screen;

    @Before
    public void setUp() {
        server = ContentServer.start();
        screen = new Screen();
        // The signed-in user is cached in a static field that outlives the test's application.
        UserInfoManager.logout();
        HomePage.laterLaunch();
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    @Test
    public void aSignedInUserIsTheAccountModulesUserUntilSignOut() {
        Application app = RuntimeEnvironment.getApplication();
        UserModel user = new UserModel();
        user.setToken("token-60606");
        user.setMemberId("60606");
        // What the sign-in page does with the account service's answer.
        LoginUiUtils.getService().updateUserInfo(app, user);
        LoginUiUtils.getService().onLogin(app, user.getToken(), "account_login");
        screen.run(100);
        assertEquals("60606", Modules.account().getMemberIdOrZero(app));
        assertEquals("token-60606", Modules.account().getUser(app).getToken());
        assertTrue(GuestLoginMnager.getInstance().isLogin(app));

        PreferenceUtil.setParam(app, ReportEncryptManager.KEY_DATA_TRACK_ENCODE, false);
        ReportEncryptManager.getInstance().init(app);
        StatisticService.NOW.onEvent(1001, Collections.singletonMap("k", "signed in"));
        screen.until(() -> !server.received("/report/v1/events").isEmpty());
        assertEquals("60606", server.received("/report/v1/events").get(0).get("MI"));

        List<GeneralResponse> answers = new ArrayList<>();
        AccountManager.getInstance(app).logout(callback(answers));
        assertEquals(1, answers.size());
        assertFalse(UserInfoManager.hasLogin());
        assertEquals("0", Modules.account().getMemberIdOrZero(app));
        assertNull(Modules.account().getUser(app).getToken());
        // The app's LoginUiBridge was told, through the service registry.
        assertEquals("用户退出", ShadowToast.getTextOfLatestToast());
        // Without a session there is nothing to sign out of.
        int toasts = ShadowToast.shownToastCount();
        AccountManager.getInstance(app).logout(callback(answers));
        assertEquals(1, answers.size());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aSignedOutUserGetsTheSignInPageWithItsOneTapPageAndPasswordToggle() {
        Activity home = screen.launch(BottomNavigationActivity.class);
        assertTrue(OS.needToLogin(home));
        screen.run(500);
        JFLoginActivity login = (JFLoginActivity) screen.top();

        // The one-tap page (ButterKnife-bound) is built when the pager comes next to it.
        ViewPager pager = (ViewPager) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        pager.setCurrentItem(2, false);
        screen.run(500);
        View oneTap = login.findViewById(com.norvarel.open.biz.login.ui.R.id.tv_cmcc_login);
        assertTrue(oneTap.isShown());

        Screen.click(login.getString(com.norvarel.open.biz.login.ui.R.string.login_other));
        screen.run(500);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(UserInfoManager.hasLogin());

        // On the account page one tap shows the password, the next hides it.
        pager.setCurrentItem(1, false);
        screen.run(500);
        EditText password = login.findViewById(com.norvarel.open.biz.login.ui.R.id.edt_login_pwd);
        Screen.click("显示密码");
        screen.run(100);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Screen.click("隐藏密码");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void backspaceAfterAGroupingSpaceErasesTheDigitBeforeIt() {
        OS.needToLogin(screen.launch(BottomNavigationActivity.class));
        screen.run(500);
        ViewPager pager = (ViewPager) ((ViewGroup) screen.top().findViewById(android.R.id.content)).getChildAt(0);
        pager.setCurrentItem(0, false);
        screen.run(500);
        EditText phone = pager.getChildAt(0).findViewById(com.norvarel.open.biz.login.ui.R.id.edt_login_phone);
        phone.setText("13812345678");
        assertEquals("138 1234 5678", phone.getText().toString());

        phone.setSelection(4);
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("131 2345 678", phone.getText().toString());
    }

    private static IRequestCallback<GeneralResponse> callback(List<GeneralResponse> answers) {
        return new IRequestCallback<GeneralResponse>() {
            @Override
            public void onSuccess(GeneralResponse data) {
                answers.add(data);
            }

            @Override
            public void onFailed(Throwable throwable) {
                throw new AssertionError(throwable);
            }

            @Override
            public void onCancel() {
            }
        };
    }

    @Test
    public void anExpiredTokenAnswerSignsTheUserOutAsKickedOff() {
        UserModel user = new UserModel();
        user.setToken("token-20003");
        user.setMemberId("20003");
        UserInfoManager.updateUserInfo(user);
        assertEquals("20003", Modules.account().getMemberIdOrZero(RuntimeEnvironment.getApplication()));
        Response page = new Response() {
            @Override
            public String getUrl() {
                return server.url() + "/member/getMemberInfo";
            }

            @Override
            public Object getObj(String body) {
                return body;
            }

            @Override
            public boolean isResponseNotApiFormat() {
                return false;
            }
        };
        assertNull(new WrapResponse(page).getObj("{\"code\":-126,\"message\":\"token已过期\"}"));
        screen.run(100);
        assertFalse(UserInfoManager.hasLogin());
        assertEquals("0", Modules.account().getMemberIdOrZero(RuntimeEnvironment.getApplication()));
        assertTrue(AccountManager.getInstance(RuntimeEnvironment.getApplication()).pendingKickOff.getValue());
    }
}
