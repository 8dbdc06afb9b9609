package com.lanmerio.wallpaper;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Switch;

import com.lanmerio.wallpaper.mine.AboutUsActivity;
import com.lanmerio.wallpaper.mine.PrivateSettingActivity;
import com.lanmerio.wallpaper.utils.SwitchUtils;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab of the home page. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private ContentServer server;
    private final Screen screen = new Screen();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        screen.close();
        UserInfoManager.logout();
        server.stop();
    }

    private void openMineTab() {
        HomePage.open(screen);
        screen.until(() -> Screen.texts().contains("暂不升级"));
        Screen.click("暂不升级");
        Screen.click("我的");
        // The profile is read one second after the tab's refresh starts.
        screen.run(1500);
    }

    @Test
    public void theSignedInUsersIdIsCopiedAndAboutUsOpensByItsRoute() {
        UserModel user = new UserModel();
        user.setMemberId("20480");
        user.setNickname("壁纸达人");
        user.setToken("token");
        UserInfoManager.updateUserInfo(user);
        openMineTab();
        assertTrue(Screen.texts().contains("壁纸达人"));

        Screen.click("复制");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("20480", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Screen.click("关于我们");
        screen.run(300);
        assertEquals(AboutUsActivity.class.getName(), screen.started.get(0).getComponent().getClassName());
        List<String> texts = Screen.texts();
        assertTrue(texts.toString(), texts.contains("心动壁纸"));
        assertTrue(texts.contains("1.0.6.000.0508.2139"));
    }

    @Test
    public void signedOutThereIsNoIdToCopy() {
        UserInfoManager.logout();
        openMineTab();
        Screen.click("复制");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNull(clipboard.getPrimaryClip());
    }

    @Test
    public void thePrivacySettingsShowEachPermissionAndLeadToItsSystemPage() {
        ShadowSettings.setCanDrawOverlays(true);
        // Granted permissions and secure settings outlive a test in this JVM.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        openMineTab();
        Screen.click("隐私设置");
        screen.run(300);
        assertEquals(PrivateSettingActivity.class.getName(), screen.started.get(0).getComponent().getClassName());
        List<String> texts = Screen.texts();
        assertEquals("已开启", texts.get(texts.indexOf("悬浮窗权限") + 1));
        assertEquals("去开启", texts.get(texts.indexOf("存储权限") + 1));
        assertEquals("去开启", texts.get(texts.indexOf("通知使用权") + 1));

        Screen.click("去开启");
        screen.run(100);
        Intent settings = screen.started.get(1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
    }

    @Test
    public void theAdAndPushSwitchesEachStoreTheirOwnChoice() {
        PrivateSettingActivity page = screen.launch(PrivateSettingActivity.class);
        ((Switch) page.findViewById(R.id.s_switch)).setChecked(false);
        assertFalse(SharePreferenceUtil.getBoolean(PrivateSettingActivity.SWITCH_AD, true));
        assertTrue(SharePreferenceUtil.getBoolean(PrivateSettingActivity.SWITCH_PUSH, true));
        assertFalse(SwitchUtils.isADEnable(page));

        ((Switch) page.findViewById(R.id.s_switch_push)).setChecked(false);
        assertFalse(SharePreferenceUtil.getBoolean(PrivateSettingActivity.SWITCH_PUSH, true));
    }
}
