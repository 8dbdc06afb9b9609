package com.norvarel.qkbase.login;

/**
 * Sign-in state change handed to login observers: type 1 signed in, 2 signed out.
 */
public class LoginOrLogoutEvent {

    private final int type;

    public LoginOrLogoutEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
