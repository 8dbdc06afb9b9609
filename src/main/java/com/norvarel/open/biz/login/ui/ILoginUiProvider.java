package com.norvarel.open.biz.login.ui;

import android.view.View;

import java.util.ArrayList;

/**
 * The app's look and sign-in ways for the login pages. Resource getters return 0 for "use the
 * default"; colours are colour resource ids except getImageCaptchaBorderLine (ARGB).
 */
public interface ILoginUiProvider {

    /**
     * Sign-in ways, as LoginPagerAdapter.LOGIN_WAY_NAME names them.
     */
    String[] loginWays = {"tel_login", "account_login", "fast_login", "wechat_login"};
    /**
     * Ways offered as icons under a page.
     */
    String[] otherWays = {"wechat_login", "alipay_login"};

    int getAppLogo();

    String getAppName();

    boolean getClosePosition();

    int getCloseImage();

    int getAccountLoginText();

    int getLoginButtonTextColor();

    int getLoginButtonBackground();

    int getHighLightTextColor();

    int getEditCursor();

    int getSmsCaptchaBottomLine();

    int getLoadingIcon();

    int getImageCaptchaBorderLine();

    boolean showHelp();

    String getHelpUrl();

    String getClauseUrl();

    String getPrivacyUrl();

    boolean isDebugMode();

    String getNoCaptchaTip();

    int getFastLoginDrawable();

    ArrayList<String> getLoginWays();

    ArrayList<String> getOtherWays();

    String getDefaultLoginWay();

    int getLoginBackground();

    String getFastLoginTitle();

    View getNewPersonHeader();
}
