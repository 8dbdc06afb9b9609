package com.norvarel.open.biz.login.ui.holder;

/**
 * What the login pages ask of the login screen.
 */
public interface OnLoginClickListener {

    /**
     * Shows another page; way is a pager position (LoginPagerAdapter.*_LOGIN_WAY).
     */
    void onChangeLoginWay(int way);

    void onWechatLogin();

    void onLoginInAccount(String phone, String password);

    void onFastLogin();

    /**
     * Sign-in with an SMS code; smsId is the id the code was sent under.
     */
    void onLoginInPhone(String phone, String smsCode, int smsId);
}
