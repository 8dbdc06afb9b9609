package com.norvarel.qukan.lib.account.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as stored locally and passed between processes as JSON. A guest has a guest
 * token and a member id but no token.
 */
public class UserModel {

    /**
     * Stands for "no user"; callers only read it.
     */
    public static final UserModel EMPTY = new UserModel();

    @SerializedName("member_id")
    private String memberId;

    @SerializedName("token")
    private String token;

    @SerializedName("guest_token")
    private String guestToken;

    @SerializedName("is_guest")
    private boolean isGuest;

    public String getMemberId() {
        return memberId;
    }

    public String getMemberIdOrZero() {
        return TextUtils.isEmpty(memberId) ? "0" : memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGuestToken() {
        return guestToken;
    }

    public void setGuestToken(String guestToken) {
        this.guestToken = guestToken;
    }

    public boolean getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }
}
