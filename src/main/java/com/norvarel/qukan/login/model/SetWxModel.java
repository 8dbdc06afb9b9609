/*
 * Holds the account-binding result that Gson fills from the JSON keys named in each
 * @SerializedName, and that can also travel through Java serialization because it implements
 * Serializable. Each private field has a plain getter and setter, while warnTitle and warnContent
 * are public fields with no accessors; toString prints every field, those two included.
 */
package com.norvarel.qukan.login.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信统一接口实体Model
 */
@Keep
public class SetWxModel implements Serializable {

    /**
     * Fixed so that a serialized instance still matches the class after compatible changes such as
     * added fields.
     */
    private static final long serialVersionUID = 3817664868989263520L;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("sex")
    private int sex;

    /**
     * The bind flags are kept as the raw ints sent in the JSON; their meaning is not decided here,
     * and a key missing from the JSON leaves the field at 0.
     */
    @SerializedName("is_first_bind")
    private int isFirstBind;

    @SerializedName("is_bind_wx")
    private int isBindWx;

    @SerializedName("is_bind_tel")
    private int isBindTel;

    @SerializedName("notice")
    private String notice;

    /**
     * Read and written directly rather than through accessors, but still filled by Gson from
     * warn_title.
     */
    @SerializedName("warn_title")
    public String warnTitle;

    @SerializedName("warn_content")
    public String warnContent;


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIsFirstBind() {
        return isFirstBind;
    }

    public void setIsFirstBind(int isFirstBind) {
        this.isFirstBind = isFirstBind;
    }

    public int getIsBindWx() {
        return isBindWx;
    }

    public void setIsBindWx(int isBindWx) {
        this.isBindWx = isBindWx;
    }

    public int getIsBindTel() {
        return isBindTel;
    }

    public void setIsBindTel(int isBindTel) {
        this.isBindTel = isBindTel;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    @Override
    public String toString() {
        return "SetWxModel{" +
                "nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex=" + sex +
                ", isFirstBind=" + isFirstBind +
                ", isBindWx=" + isBindWx +
                ", isBindTel=" + isBindTel +
                ", notice='" + notice + '\'' +
                ", warnTitle='" + warnTitle + '\'' +
                ", warnContent='" + warnContent + '\'' +
                '}';
    }
}
