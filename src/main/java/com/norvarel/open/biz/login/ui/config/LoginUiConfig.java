package com.norvarel.open.biz.login.ui.config;

/**
 * Display options of the login pager, read when a pager adapter is created.
 */
public class LoginUiConfig {

    /**
     * One of LoginPagerAdapter.SHOW_WAY_*.
     */
    public static String showWay = "0";
    /**
     * Whether the protocol box starts ticked.
     */
    public static boolean defaultChecked = false;
    public static String customServiceText = "";
}
