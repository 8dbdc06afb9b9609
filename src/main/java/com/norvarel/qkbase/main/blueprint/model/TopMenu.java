/*
 * Models one top-menu channel entry: its id, name, link, content type, flags, and color and image
 * settings for the title bar, search box and more button. Data arrives through the static parse
 * over an org.json JSONObject, through fromJson with the project's IJsonReader, or through Gson
 * using the @SerializedName keys. It leaves through toJson and the Parcel pair. Two fields accept
 * either of two keys, cid from "id" or "cid" and link from "url" or "link", and both parse and
 * fromJson let the second key win. Equality uses cid and name, hashing uses cid alone, and the
 * link's "http" prefix decides whether it is a web address or a native route.
 */
package com.norvarel.qkbase.main.blueprint.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.qukan.objectreader.object.IJsonReader;
import com.norvarel.qukan.objectreader.object.IJsonWriter;

import java.io.IOException;

import org.json.JSONObject;

@Keep
public class TopMenu extends AbsJsonObjectAdapter implements Parcelable {

    public static final int C_TYPE_ARTICLE = 1;
    public static final int C_TYPE_VIDEO = 2;

    /**
     * Gson writes this field as "cid" and, when reading, also accepts "id". If a document carries
     * both keys, Gson keeps whichever it meets last.
     */
    @SerializedName(alternate = {"id"}, value = "cid")
    private int cid;

    @SerializedName("name")
    private String name;

    /**
     * Follows the same alternate-key rule as cid: written as "link", read from either "link" or
     * "url".
     */
    @SerializedName(alternate = {"url"}, value = "link")
    private String link;

    @SerializedName("c_type")
    private int cType;

    /**
     * Stored as an int rather than a boolean. isLocalChannel() treats only 1 as true, and
     * setIsLocalChannel writes 1 or 0.
     */
    @SerializedName("is_local_channel")
    private int isLocalChannel;

    /**
     * Not read by parse or fromJson, not written by toJson and not carried through the Parcel;
     * only setExtra, getExtra and toString touch it.
     */
    @SerializedName("extra")
    private String extra;

    @SerializedName("icon")
    private String icon;
    /**
     * 标识是否新频道
     */
    @SerializedName("is_new")
    private int isNew;

    /**
     * 文字颜色
     */
    @SerializedName("text_color")
    private String textColor;
    /**
     * 选中文字颜色
     */
    @SerializedName("text_selected_color")
    private String textSelectedColor;

    /**
     * 标题栏颜色
     */
    @SerializedName("navigation_bar_color")
    private String navigationBarColor;

    /**
     * 标题栏背景图
     */
    @SerializedName("navigation_bar_bg")
    private String navigationBarIcon;

    /**
     * 搜索框文字颜色
     */
    @SerializedName("search_color")
    private String searchColor;

    /**
     * 搜索框背景图
     */
    @SerializedName("search_bg")
    private String searchBg;

    /**
     * 顶部更多按钮背景图片地址
     */
    @SerializedName("top_menu_more_bg")
    private String topMenuMoreBg;

    /**
     * 红点类型
     */
    @SerializedName("red_dot_type")
    private String redDotType;

    /**
     * jsonObject must not be null, because isNull is called on it straight away. Only keys that
     * are present and not JSON null are copied, and every other field keeps its Java default.
     */
    public static TopMenu parse(JSONObject jsonObject) {
        TopMenu menu = new TopMenu();
        if (!jsonObject.isNull("id")) {
            menu.setCid(jsonObject.optInt("id"));
        }
        // Runs after the "id" check, so {"id":3,"cid":7} ends with cid 7, while {"id":3} alone
        // gives cid 3.
        if (!jsonObject.isNull("cid")) {
            menu.setCid(jsonObject.optInt("cid"));
        }
        if (!jsonObject.isNull("name")) {
            menu.setName(jsonObject.optString("name"));
        }

        if (!jsonObject.isNull("url")) {
            menu.setLink(jsonObject.optString("url"));
        }

        // Overrides "url" the same way: with both keys present, "link" wins, and with only "url"
        // that value becomes the link.
        if (!jsonObject.isNull("link")) {
            menu.setLink(jsonObject.optString("link"));
        }

        if (!jsonObject.isNull("c_type")) {
            menu.setCType(jsonObject.optInt("c_type"));
        }

        if (!jsonObject.isNull("is_local_channel")) {
            // The int is collapsed to a boolean and back, so 1 stays 1 but any other value, such
            // as 2, is stored as 0. fromJson stores the raw int instead.
            menu.setIsLocalChannel(jsonObject.optInt("is_local_channel") == 1);
        }

        if (!jsonObject.isNull("icon")) {
            menu.setIcon(jsonObject.optString("icon"));
        }

        if (!jsonObject.isNull("is_new")) {
            menu.setIsNew(jsonObject.optInt("is_new"));
        }

        if (!jsonObject.isNull("text_color")) {
            menu.setTextColor(jsonObject.optString("text_color"));
        }
        if (!jsonObject.isNull("text_selected_color")) {
            menu.setTextSelectedColor(jsonObject.optString("text_selected_color"));
        }

        if (!jsonObject.isNull("navigation_bar_color")) {
            menu.setNavigationBarColor(jsonObject.optString("navigation_bar_color"));
        }
        if (!jsonObject.isNull("navigation_bar_bg")) {
            menu.setNavigationBarIcon(jsonObject.optString("navigation_bar_bg"));
        }

        if (!jsonObject.isNull("search_color")) {
            menu.setSearchColor(jsonObject.optString("search_color"));
        }
        if (!jsonObject.isNull("search_bg")) {
            menu.setSearchBg(jsonObject.optString("search_bg"));
        }
        if (!jsonObject.isNull("top_menu_more_bg")) {
            menu.setTopMenuMoreBg(jsonObject.optString("top_menu_more_bg"));
        }
        if (!jsonObject.isNull("red_dot_type")) {
            menu.setRedDotType(jsonObject.optString("red_dot_type"));
        }
        return menu;
    }

    /**
     * Each read passes the field's current value as fallback, so a key the reader lacks leaves the
     * existing value in place. Reading "id" before "cid", and "url" before "link", gives the same
     * precedence as parse.
     */
    @Override
    public void fromJson(IJsonReader reader) {
        cid = reader.optInt("id", cid);
        cid = reader.optInt("cid", cid);
        name = reader.optString("name", name);
        link = reader.optString("url", link);
        link = reader.optString("link", link);
        cType = reader.optInt("c_type", cType);
        // Unlike parse, the value is kept as read, so 2 stays 2 here and isLocalChannel() then
        // reports false.
        isLocalChannel = reader.optInt("is_local_channel", isLocalChannel);
        icon = reader.optString("icon", icon);
        isNew = reader.optInt("is_new", isNew);
        textColor = reader.optString("text_color", textColor);
        textSelectedColor = reader.optString("text_selected_color", textSelectedColor);
        navigationBarColor = reader.optString("navigation_bar_color", navigationBarColor);
        navigationBarIcon = reader.optString("navigation_bar_bg", navigationBarIcon);
        searchColor = reader.optString("search_color", searchColor);
        searchBg = reader.optString("search_bg", searchBg);
        topMenuMoreBg = reader.optString("top_menu_more_bg", topMenuMoreBg);
        redDotType = reader.optString("red_dot_type", redDotType);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        // Both key forms are written with one value, so a consumer that looks only for "id" or
        // only for "url" still finds the data. fromJson reads the pair back into the same field.
        writer.putOpt("id",cid);
        writer.putOpt("cid",cid);
        writer.putOpt("name",name);
        writer.putOpt("url",link);
        writer.putOpt("link",link);
        writer.putOpt("c_type",cType);
        writer.putOpt("is_local_channel",isLocalChannel);
        writer.putOpt("icon",icon);
        writer.putOpt("is_new",isNew);
        writer.putOpt("text_color",textColor);
        writer.putOpt("text_selected_color",textSelectedColor);
        writer.putOpt("navigation_bar_color",navigationBarColor);
        writer.putOpt("navigation_bar_bg",navigationBarIcon);
        writer.putOpt("search_color",searchColor);
        writer.putOpt("search_bg",searchBg);
        writer.putOpt("top_menu_more_bg",topMenuMoreBg);
        writer.putOpt("red_dot_type",redDotType);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRedDotType() {
        return redDotType;
    }

    public void setRedDotType(String redDotType) {
        this.redDotType = redDotType;
    }

    public String getUrlIfWeb() {
        return link != null && link.startsWith("http") ? link : null;
    }

    public String getRouterPathIfNative() {
        return link == null ? null : !link.startsWith("http") ?
                link : null;
    }

    public int getCType() {
        return cType;
    }

    public void setCType(int cType) {
        this.cType = cType;
    }

    public boolean isLocalChannel() {
        // Only exactly 1 counts as true; 0, 2 or any other stored value reads as false.
        return isLocalChannel == 1;
    }

    public void setIsLocalChannel(boolean isLocalChannel) {
        this.isLocalChannel = isLocalChannel ? 1 : 0;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextSelectedColor() {
        return textSelectedColor;
    }

    public void setTextSelectedColor(String textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
    }

    public String getNavigationBarColor() {
        return navigationBarColor;
    }

    public void setNavigationBarColor(String navigationBarColor) {
        this.navigationBarColor = navigationBarColor;
    }

    public String getNavigationBarIcon() {
        return navigationBarIcon;
    }

    public void setNavigationBarIcon(String navigationBarIcon) {
        this.navigationBarIcon = navigationBarIcon;
    }

    public String getSearchColor() {
        return searchColor;
    }

    public void setSearchColor(String searchColor) {
        this.searchColor = searchColor;
    }

    public String getSearchBg() {
        return searchBg;
    }

    public void setSearchBg(String searchBg) {
        this.searchBg = searchBg;
    }

    public String getTopMenuMoreBg() {
        return topMenuMoreBg;
    }

    public void setTopMenuMoreBg(String topMenuMoreBg) {
        this.topMenuMoreBg = topMenuMoreBg;
    }

    /**
     * transient keeps Gson from serializing this flag. The Parcel and JSON methods skip it too, so
     * it lives only on the in-memory instance, and a parcelled copy comes back false.
     */
    public transient boolean is_change_city;

    /**
     * Two menus are equal when their cid and name match, and TextUtils.equals also treats two null
     * names as equal. Link, colors and all other fields are ignored, so a menu with changed colors
     * still equals its older copy.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TopMenu that = (TopMenu) obj;
        return cid == that.cid && TextUtils.equals(name, that.name);
    }

    /**
     * Uses cid itself as the hash when it is nonzero, so equal menus with cid 7 both hash to 7.
     * For cid 0 it falls back to the superclass hash.
     */
    @Override public int hashCode() {
        return cid == 0 ? super.hashCode() : cid;
    }

    @Override
    public String toString() {
        return "TopMenu{" +
                "cid=" + cid +
                ", name='" + name + '\'' +
                ", link='" + link + '\'' +
                ", cType=" + cType +
                ", isLocalChannel=" + isLocalChannel +
                ", extra='" + extra + '\'' +
                ", icon='" + icon + '\'' +
                ", isNew=" + isNew +
                ", is_change_city=" + is_change_city +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cid);
        dest.writeString(this.name);
        dest.writeString(this.link);
        dest.writeInt(this.cType);
        dest.writeInt(this.isLocalChannel);
        dest.writeString(this.icon);
        dest.writeInt(this.isNew);
        dest.writeString(this.textColor);
        dest.writeString(this.textSelectedColor);
        dest.writeString(this.navigationBarColor);
        dest.writeString(this.navigationBarIcon);
        dest.writeString(this.searchColor);
        dest.writeString(this.searchBg);
        dest.writeString(this.topMenuMoreBg);
        dest.writeString(this.redDotType);
    }

    public TopMenu() {
    }

    /**
     * Must read in the same order writeToParcel writes, from cid first to redDotType last. A
     * change to either side needs the same change on the other, or later values land in the wrong
     * fields.
     */
    protected TopMenu(Parcel in) {
        this.cid = in.readInt();
        this.name = in.readString();
        this.link = in.readString();
        this.cType = in.readInt();
        this.isLocalChannel = in.readInt();
        this.icon = in.readString();
        this.isNew = in.readInt();
        this.textColor = in.readString();
        this.textSelectedColor = in.readString();
        this.navigationBarColor = in.readString();
        this.navigationBarIcon = in.readString();
        this.searchColor = in.readString();
        this.searchBg = in.readString();
        this.topMenuMoreBg = in.readString();
        this.redDotType = in.readString();
    }

    /**
     * The Parcelable contract requires this field, and the platform calls it to rebuild menus and
     * menu arrays from a Parcel.
     */
    public static final Creator<TopMenu> CREATOR = new Creator<TopMenu>() {
        @Override
        public TopMenu createFromParcel(Parcel source) {
            return new TopMenu(source);
        }

        @Override
        public TopMenu[] newArray(int size) {
            return new TopMenu[size];
        }
    };

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
