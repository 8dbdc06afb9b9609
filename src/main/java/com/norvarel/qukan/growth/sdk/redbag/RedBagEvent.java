/*
 * Describes one red-bag action as an int flag fixed at construction, plus an optional payload. The
 * payload can be an activity, a url, a config, a JSON model, gift strings, a bundle and a
 * follow-up Runnable. Setters return this so calls can chain, e.g. new
 * RedBagEvent(f).setActivity(a).setUrl(u). setExtra returns void, so it must come last or stand
 * alone. Fields that are never set stay null or false. The class only holds values: nothing in it
 * reads the flag or runs postAction.
 */
package com.norvarel.qukan.growth.sdk.redbag;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IntDef;

import com.google.gson.JsonObject;
import com.norvarel.qukan.objectreader.json.QkJsonElement;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 红包数据发送事件
 */

public class RedBagEvent {


    /**
     * 发放红包或红包币
     */
    public static final int FLAG_ADD_RED_OR_COIN_MODEL = 10;

    /**
     * 删除旧的红包或红包币
     */
    public static final int FLAG_REMOVE_RED_OR_COIN_MODEL = 11;

    /**
     * 展示新的红包或红包币
     */
    public static final int FLAG_SHOW_RED_OR_COIN_VIEW = 12;

    /**
     * 删除所有红包或红包币
     */
    public static final int FLAG_REMOVE_ALL_RED_OR_COIN_MODEL = 13;

    /**
     * 展示新的红包或红包币的弹窗
     */
    public static final int FLAG_SHOW_RED_OR_COIN_DIALOG = 14;

    /**
     * 正文和视频的
     */
    public static final int FLAG_SHOW_CONTENT_REDBAG_DIALOG = 15;

    /**
     * 老版本的红包悬浮窗
     */
    public static final int FLAG_GET_OLD_REDBAG_VIEW_ISSHOW = 16;

    /**
     * 隐藏红包悬浮窗
     */
    public static final int FLAG_HIDE_SMALL_REDBAG_ANIM = 17;

    /**
     * Flag values are plain ints and no two constants share a value, so a new flag needs an unused
     * number.
     */
    public static final int FLAG_HIDE_NEWPERSON_REDBAG = 7;

    /**
     * 只展示新人弹窗,不重新领取新人红包
     */
    public static final int FLAG_SHOW_LOGIN_NEWPERSON_REDBAG = 8;
    /**
     * 包含红包类型弹窗是否在展示
     */
    public static final int FLAG_IS_REDBAG_DIALOG_SHOW = 9;
    /**
     * 弹出口播漂浮
     */
    public static final int FLAG_SHOW_NEWPERSON_FROM_NEWPERSON_REDBAG_FLOAT = 23;

    public static final int FLAG_SHOW_MANUAL_DIALOG = 34;

    public static final int FLAG_RELEASE = 2;

    public static final int FLAG_REQUEST_UNLOGIN_POPUP = 4;

    public static final int FLAG_REUQEST_INVITE_REDBAG = 5;

    public static final int FLAG_GET_AND_SHOW_RED_VIEW = 33;

    /**
     * 0x1D is 29 and 0x1C is 28, so these hex constants sit among the decimal ones and must not
     * clash with them.
     */
    public static final int FLAG_ON_PAGE_CHANGE = 0x1D;

    public static final int FLAG_SHOW_CHAT_DIALOG = 0x1C;

    /**
     * The constructor sets this and setFlag can replace it; getFlag returns whichever value was
     * written last.
     */
    private int flag;
    /**
     * Nests a RedBagConfigEvent, so one event can also carry that event's key, from and
     * recall_login values.
     */
    private RedBagConfigEvent event;
    private Activity activity;
    private String url;
    private QkJsonElement config;
    private boolean showSmall;
    private Bundle extra;
    private JsonObject redOrCoinModel;
    private boolean jump;
    /**
     * These four strings are stored and returned as given; nothing here parses total or taken as
     * numbers.
     */
    private String giftId, desc, total, taken;
    private boolean isOpenClick;
    /**
     * This Runnable is stored and returned only; running it is up to whatever reads the event.
     */
    private Runnable postAction;

    public int getFlag() {
        return flag;
    }

    public RedBagConfigEvent getEvent() {
        return event;
    }

    public RedBagEvent setFlag(@Flag int flag) {
        this.flag = flag;
        return this;
    }

    public RedBagEvent setEvent(RedBagConfigEvent event) {
        this.event = event;
        return this;
    }

    public RedBagEvent setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public JsonObject getRedOrCoinModel() {
        return redOrCoinModel;
    }

    public RedBagEvent setRedOrCoinModel(JsonObject redAndMoneyModelJsonObject) {
        this.redOrCoinModel = redAndMoneyModelJsonObject;
        return this;
    }

    public boolean isJump() {
        return jump;
    }

    public RedBagEvent setJump(boolean jump) {
        this.jump = jump;
        return this;
    }

    public String getGiftId() {
        return giftId;
    }

    public RedBagEvent setGiftId(String giftId) {
        this.giftId = giftId;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public RedBagEvent setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public String getTotal() {
        return total;
    }

    public RedBagEvent setTotal(String total) {
        this.total = total;
        return this;
    }

    public String getTaken() {
        return taken;
    }

    public RedBagEvent setTaken(String taken) {
        this.taken = taken;
        return this;
    }

    public boolean isOpenClick() {
        return isOpenClick;
    }

    public RedBagEvent setOpenClick(boolean openClick) {
        isOpenClick = openClick;
        return this;
    }

    public Runnable getPostAction() {
        return postAction;
    }

    public RedBagEvent setPostAction(Runnable postAction) {
        this.postAction = postAction;
        return this;
    }

    public RedBagEvent setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public QkJsonElement getConfig() {
        return config;
    }

    public RedBagEvent setConfig(QkJsonElement config) {
        this.config = config;
        return this;
    }

    public boolean isShowSmall() {
        return showSmall;
    }

    public RedBagEvent setShowSmall(boolean showSmall) {
        this.showSmall = showSmall;
        return this;
    }

    /**
     * SOURCE retention keeps this set for compile-time checks only, and the PARAMETER target
     * limits it to parameters such as setFlag's.
     */
    @Target(ElementType.PARAMETER)
    @IntDef({FLAG_REQUEST_UNLOGIN_POPUP, FLAG_ADD_RED_OR_COIN_MODEL, FLAG_ON_PAGE_CHANGE, FLAG_RELEASE,
            FLAG_REUQEST_INVITE_REDBAG, FLAG_REMOVE_RED_OR_COIN_MODEL,
            FLAG_SHOW_RED_OR_COIN_VIEW, FLAG_REMOVE_ALL_RED_OR_COIN_MODEL,
            FLAG_SHOW_RED_OR_COIN_DIALOG, FLAG_SHOW_LOGIN_NEWPERSON_REDBAG,
            FLAG_SHOW_NEWPERSON_FROM_NEWPERSON_REDBAG_FLOAT, FLAG_GET_AND_SHOW_RED_VIEW,
            FLAG_SHOW_CONTENT_REDBAG_DIALOG, FLAG_GET_OLD_REDBAG_VIEW_ISSHOW, FLAG_SHOW_MANUAL_DIALOG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag {
    }

    public Bundle getExtra() {
        return extra;
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit in the middle of a chain.
     */
    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    /**
     * This is the only constructor, so every event has a flag, and all payload fields start null
     * or false.
     */
    public RedBagEvent(int flag) {
        this.flag = flag;
    }
}
