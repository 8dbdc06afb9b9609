package com.norvarel.open.biz.account;

/**
 * The signed-in user as the login module keeps it (stored as JSON by UserInfoManager): the
 * account module's user with the profile. Bind states are 1 (bound) or 0.
 */
public class UserModel extends com.norvarel.qukan.lib.account.model.UserModel {

    private String nickname;
    private String avatar;
    private String telephone;
    private int isBindWX;
    private int isBindTel;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public boolean hasBindWX() {
        return isBindWX == 1;
    }

    public void setIsBindWX(int isBindWX) {
        this.isBindWX = isBindWX;
    }

    public boolean hasBindTel() {
        return isBindTel == 1;
    }

    public void setIsbindTel(int isBindTel) {
        this.isBindTel = isBindTel;
    }
}
