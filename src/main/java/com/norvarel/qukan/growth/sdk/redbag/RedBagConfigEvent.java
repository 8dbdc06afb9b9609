/*
 * Carries a red-bag configuration key plus either a source string or a recall_login value. It
 * answers the open, show and jump-direct questions by comparing that key with the constants. Each
 * constructor sets the key and at most one extra field, and the others keep their defaults: null
 * for from and 0 for recall_login.
 */
package com.norvarel.qukan.growth.sdk.redbag;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 红包配置事件
 */

public class RedBagConfigEvent {
    public static final int KEY_SHOW_LOGIN_REDBAG = 1;
    public static final int KEY_HIDE_ALL_REDBAG = 2;
    public static final int KEY_SKIN_UNDERTAKE_JUMP = 3;
    public static final int KEY_HIDE_LOGIN_REDBAG = 4; //弹出登录后隐藏登录红包
    /**
     * The value 119 sits apart from keys 1 to 4 and is not in the Key set; isOpean and isShow both
     * match it.
     */
    public static final int KEY_OPEAN_LOGIN_REDBAG = 119;

    @IntDef({KEY_SHOW_LOGIN_REDBAG, KEY_HIDE_ALL_REDBAG, KEY_SKIN_UNDERTAKE_JUMP, KEY_HIDE_LOGIN_REDBAG})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Key {
    }

    private int key;
    private String from;
    private int recall_login;

    public RedBagConfigEvent(int key) {
        this.key = key;
    }

    public RedBagConfigEvent(int key, String from) {
        this.key = key;
        this.from = from;
    }

    public RedBagConfigEvent(@Key int key, int recall_login) {
        this.key = key;
        this.recall_login = recall_login;
    }


    public boolean isOpean(){
        return key == KEY_OPEAN_LOGIN_REDBAG;
    }
    /**
     * Returns true for key 119 or 1; for example, key 4 gives false.
     */
    public boolean isShow() {
        return key == KEY_OPEAN_LOGIN_REDBAG || key == KEY_SHOW_LOGIN_REDBAG;
    }

    public boolean isjumpDirect() {
        return key == KEY_SKIN_UNDERTAKE_JUMP;
    }

    @Key
    public int getKey() {
        return key;
    }

    public String getFrom() {
        return from;
    }

    public int getRecall_login() {
        return recall_login;
    }
}
