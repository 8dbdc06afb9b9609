package com.norvarel.qukan.lib.account;

/**
 * Told on the thread that signed the user in or out.
 */
public interface AccountChangeListener {

    void onAccountLogin();

    void onAccountLogout();
}
