/*
 * Defines share-panel tool entries, each with a numeric id, a label, and either a drawable
 * resource or an icon URL. It also provides a set of shared static instances and a Parcelable form
 * for passing entries between components.
 */
package com.norvarel.qukan.growth.sdk.share.tmp;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

/**
 * 分享面板工具项
 */
public class Tools implements Parcelable {
    /**
     * Built-in entries use the private constructor with drawable 0, so they carry no icon resource
     * and a null iconUrl.
     */
    public static Tools Copy = new Tools(21, "复制链接", 0);
    public static Tools Sys = new Tools(22, "系统分享", 0);
    public static Tools Report = new Tools(23, "投诉", 0);
    public static Tools Unlike = new Tools(24, "反馈", 0);
    public static Tools Delete = new Tools(25, "删除", 0);
    public static Tools DownLoad = new Tools(26, "保存", 0);
    public static Tools TextSize = new Tools(27, "字体设置", 0);
    public static Tools OpenTimer = new Tools(28, "开启计时器", 0);
    public static Tools CloseTimer = new Tools(29, "关闭计时器", 0);
    public static Tools DisLike = new Tools(30, "不感兴趣", 0);
    public static Tools ReportNew = new Tools(23, "举报", 0);

    public int id;
    public String name;
    @DrawableRes
    public int icon;
    public String iconUrl;

    private Tools(int _id, String _name, @DrawableRes int _icon) {
        this.id = _id;
        this.name = _name;
        this.icon = _icon;
    }

    /**
     * Used for entries whose icon is loaded from a URL; icon stays 0.
     */
    public Tools(int _id, String _name, String _iconUrl) {
        this.id = _id;
        this.name = _name;
        this.iconUrl = _iconUrl;
    }

    /**
     * Builds a new array on every call, so replacing its slots does not affect later calls. It
     * lists ten of the static entries in this fixed order.
     */
    public static Tools[] values() {
        Tools[] tools = new Tools[]{
                Copy, Sys, Report, Unlike, Delete, DownLoad, TextSize, OpenTimer, DisLike, ReportNew
        };
        return tools;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.icon);
        dest.writeString(this.iconUrl);
    }

    /**
     * Reads id, name, icon and iconUrl in the same order writeToParcel writes them.
     */
    protected Tools(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readInt();
        this.iconUrl = in.readString();
    }

    public static final Parcelable.Creator<Tools> CREATOR = new Parcelable.Creator<Tools>() {
        @Override
        public Tools createFromParcel(Parcel source) {
            return new Tools(source);
        }

        @Override
        public Tools[] newArray(int size) {
            return new Tools[size];
        }
    };

}
