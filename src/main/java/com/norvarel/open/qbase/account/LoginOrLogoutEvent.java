package com.norvarel.open.qbase.account;

/**
 * EventBus event posted when the user signs in (type 1) or out (type 2).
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
