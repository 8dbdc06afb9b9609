/*
 * Describes the look and options of the login screen: logo, name, colors, drawables, URLs, the
 * no-captcha tip and the login ways. Resource getters return R ids, or 0 or null where no custom
 * value is given. getImageCaptchaBorderLine differs and returns a Color int instead of a resource
 * id.
 */
package com.lanmerio.wallpaper.shell.provider;

import android.graphics.Color;
import android.view.View;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.biz.login.ui.ILoginUiProvider;
import com.norvarel.open.qbase.utils.AllsparkUtils;
import com.lanmerio.wallpaper.R;

import java.util.ArrayList;
import java.util.Arrays;

@QkServiceDeclare(api = ILoginUiProvider.class, singleton = true)
public class LoginUiKitProvider implements ILoginUiProvider {
    @Override
    public int getAppLogo() {
        return R.mipmap.icon_login_logo;
    }

    @Override
    public String getAppName() {
        return "心动壁纸";
    }

    @Override
    public boolean getClosePosition() {
        return false;
    }

    @Override
    public int getCloseImage() {
        return 0;
    }

    @Override
    public int getAccountLoginText() {
        return R.string.login;
    }

    @Override
    public int getLoginButtonTextColor() {
        return R.color.white;
    }

    @Override
    public int getLoginButtonBackground() {
        return R.drawable.account_selector_corner_login_green;
    }

    @Override
    public int getHighLightTextColor() {
        return R.color.red;
    }

    @Override
    public int getEditCursor() {
        return 0;
    }

    @Override
    public int getSmsCaptchaBottomLine() {
        return R.drawable.account_selector_captcha_input;
    }

    @Override
    public int getLoadingIcon() {
        return 0;
    }

    @Override
    public int getImageCaptchaBorderLine() {
        // Color.RED is an ARGB color value, not a resource id like R.color.red in
        // getHighLightTextColor.
        return Color.RED;
    }

    @Override
    public boolean showHelp() {
        return true;
    }

    @Override
    public String getHelpUrl() {
        return "http://www.company.example";
    }

    @Override
    public String getClauseUrl() {
        return "http://www.company.example";
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    @Override
    public boolean isDebugMode() {
        return AllsparkUtils.isDebugMode();
    }

    @Override
    public String getNoCaptchaTip() {
        // The tip is four numbered lines joined with newline characters.
        return "1. 检查手机号码是否输入正确\n" +
                "2. 检查手机是否停机\n" +
                "3. 等待60秒后重新获取验证码\n" +
                "4. 使用微信登录";
    }

    @Override
    public int getFastLoginDrawable() {
        return 0;
    }

    @Override
    public ArrayList<String> getLoginWays() {
        // Copies the loginWays array into a new list, so changes to the returned list leave the
        // array untouched.
        return new ArrayList<>(Arrays.asList(loginWays));
    }

    @Override
    public ArrayList<String> getOtherWays() {
        ArrayList<String> list = new ArrayList<>();
        // Only the first entry of otherWays is offered; an empty array would throw
        // ArrayIndexOutOfBoundsException here.
        list.add(otherWays[0]);
        return list;
    }

    @Override
    public String getDefaultLoginWay() {
        return "fast_login";
    }

    @Override
    public int getLoginBackground() {
        return 0;
    }

    @Override
    public String getFastLoginTitle() {
        return null;
    }

    @Override
    public View getNewPersonHeader(){
        return null;
    }
}
