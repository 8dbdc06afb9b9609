package com.norvarel.qukan.guest;

/**
 * Result of a guest login: status 1 signed in as guest (or already was), 0 failed.
 */
public interface GuestLoginCallback {
    void onGuestLoginCallback(int status, GuestLoginModel model);
}
