/*
 * Collects the parameters for one bidding request and flattens them into a Bundle. The
 * constructors set the slot id, resource type and award count, and most setters return this so
 * that calls can be chained. getBundle always writes the int and boolean keys. It writes string
 * keys only when they are non-empty and coin_type only when it is positive. The target is either a
 * Bundle attached earlier or a new one. isEmpty checks minimal validity, and equals compares six
 * fields.
 */
package com.norvarel.qukan.taskcenter.sdk.model;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public class BiddingModel {

    private String soltId;
    private String award_type;
    private int award_count;
    private int coin_type;
    private String incite_video_scene;
    private String extra;
    private int resource_type;
    /**
     * Defaults to false. The no-argument getBundle() writes this value as jump_server.
     */
    private boolean isJumpServer = false;
    private boolean non_standard_auto;
    /**
     * Starts as an empty string. getBundle writes it unconditionally, so a null given to
     * setExtInfo is stored as null.
     */
    private String extInfo = "";
    /**
     * When set, getBundle writes into this same Bundle object, changes it in place and returns it.
     */
    private Bundle addBundle;//外部附带Bundle信息

    public int getResource_type() {
        return resource_type;
    }

    public void setResource_type(int resource_type) {
        this.resource_type = resource_type;
    }


    /**
     * extInfo keeps its empty-string default here.
     */
    public BiddingModel(String soltId, int resource_type, int award_count) {
        this.soltId = soltId;
        this.resource_type = resource_type;
        this.award_count = award_count;
    }

    public BiddingModel(String soltId, int resource_type, int award_count, String extInfo) {
        this.soltId = soltId;
        this.resource_type = resource_type;
        this.award_count = award_count;
        this.extInfo = extInfo;
    }

    public String getSoltId() {
        return soltId;
    }

    public BiddingModel setSoltId(String soltId) {
        this.soltId = soltId;
        return this;
    }

    public String getAward_type() {
        return award_type;
    }

    public BiddingModel setAward_type(String award_type) {
        this.award_type = award_type;
        return this;
    }

    public int getAward_count() {
        return award_count;
    }

    public BiddingModel setAward_count(int award_count) {
        this.award_count = award_count;
        return this;
    }

    public int getCoin_type() {
        return coin_type;
    }

    public BiddingModel setCoin_type(int coin_type) {
        this.coin_type = coin_type;
        return this;
    }

    public String getIncite_video_scene() {
        return incite_video_scene;
    }

    public BiddingModel setIncite_video_scene(String incite_video_scene) {
        this.incite_video_scene = incite_video_scene;
        return this;
    }

    public boolean isJumpServer() {
        return isJumpServer;
    }

    public BiddingModel setJumpServer(boolean jumpServer) {
        isJumpServer = jumpServer;
        return this;
    }

    public Bundle getBundle() {
        return getBundle(isJumpServer);
    }

    public boolean isNon_standard_auto() {
        return non_standard_auto;
    }

    public BiddingModel setNon_standard_auto(boolean non_standard_auto) {
        this.non_standard_auto = non_standard_auto;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public BiddingModel setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * Unlike the other setters, this one returns void and cannot be chained.
     */
    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * 附带Bundle信息
     */
    public BiddingModel addBundle(Bundle bundle) {
        this.addBundle = bundle;
        return this;
    }

    /**
     * 组装service bundle参数需要
     */
    public Bundle getBundle(boolean jumpServer) {
        // Keys written below overwrite the same keys in an attached Bundle. Keys that are skipped
        // keep whatever value the attached Bundle already had. For example, coin_type 0 with an
        // attached Bundle holding coin_type=2 leaves 2 in place.
        Bundle bundle = null;
        if (addBundle != null) {
            bundle = addBundle;
        } else {
            bundle = new Bundle();
        }
        bundle.putInt("resource_type", getResource_type());
        bundle.putInt("award_count", getAward_count());
        bundle.putBoolean("non_standard_auto", isNon_standard_auto());

        if (!TextUtils.isEmpty(getAward_type())) {
            bundle.putString("award_type", getAward_type());
        }

        if (!TextUtils.isEmpty(getIncite_video_scene())) {
            bundle.putString("incite_video_scene", getIncite_video_scene());
        }

        if (!TextUtils.isEmpty(getExtra())) {
            bundle.putString("extra", getExtra());
        }
        if (!TextUtils.isEmpty(getSoltId())) {
            bundle.putString("adslotid", getSoltId());
        }
        // Zero, the default, and any negative value both leave coin_type out.
        if (getCoin_type() > 0) {
            bundle.putInt("coin_type", getCoin_type());
        }
        // This value comes from the argument, not the field, so getBundle(false) overrides
        // isJumpServer.
        bundle.putBoolean("jump_server", jumpServer);
        // Always written, even when it is empty or null.
        bundle.putString("incite_video_ext_info", extInfo);
        return bundle;
    }

    /**
     * True when the slot id is null or empty or either count is negative. Zero counts still pass,
     * so ("id", 0, 0) is not empty but ("", 1, 5) is.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(getSoltId())
                || getResource_type() < 0
                || getAward_count() < 0;
    }

    /**
     * Two models that differ only in extra, isJumpServer, non_standard_auto, extInfo or the
     * attached Bundle are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BiddingModel that = (BiddingModel) o;
        return award_count == that.award_count &&
                coin_type == that.coin_type &&
                resource_type == that.resource_type &&
                equals(soltId, that.soltId) &&
                equals(award_type, that.award_type) &&
                equals(incite_video_scene, that.incite_video_scene);
    }

    /**
     * A null-safe comparison: two nulls are equal, and a null is never equal to a non-null.
     */
    public static boolean equals(Object o1, Object o2) {
        return (o1 == o2) || (o1 != null && o1.equals(o2));
    }

    @Override
    public String toString() {
        // The attached Bundle is not included in the text.
        return "BiddingModel{" +
                "soltId='" + soltId + '\'' +
                ", award_type='" + award_type + '\'' +
                ", award_count=" + award_count +
                ", coin_type=" + coin_type +
                ", incite_video_scene='" + incite_video_scene + '\'' +
                ", extra='" + extra + '\'' +
                ", resource_type=" + resource_type +
                ", isJumpServer=" + isJumpServer +
                ", non_standard_auto=" + non_standard_auto +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }
}
