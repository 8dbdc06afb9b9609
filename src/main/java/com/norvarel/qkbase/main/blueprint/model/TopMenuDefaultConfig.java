/*
 * Holds the default color and image settings for the top menu area, all as strings: text colors,
 * title bar, search box, status bar and more button. It offers the same conversions as TopMenu:
 * parse from an org.json JSONObject, fromJson and toJson through the project's reader and writer,
 * and the Parcel write paired with the constructor that CREATOR calls. The JSON methods visit the
 * keys in one order and the Parcel methods in another. Only the Parcel order matters, and its
 * write and read sides must match exactly.
 */
package com.norvarel.qkbase.main.blueprint.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.qukan.objectreader.object.IJsonReader;
import com.norvarel.qukan.objectreader.object.IJsonWriter;

import java.io.IOException;

import org.json.JSONObject;

public class TopMenuDefaultConfig extends AbsJsonObjectAdapter implements Parcelable {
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
     * 状态栏颜色
     */
    @SerializedName("status_bar_color")
    private String statusBarColor;

    /**
     * Read and written under "status_bar_bg" by parse, fromJson, toJson and both Parcel methods,
     * like the other eight settings.
     */
    @SerializedName("status_bar_bg")
    private String statusBarBg;

    /**
     * 顶部更多按钮背景图片地址
     */
    @SerializedName("top_menu_more_bg")
    private String topMenuMoreBg;

    /**
     * jsonObject must not be null, because isNull is called on it directly. Each of the nine keys
     * is copied only when present and not JSON null, so {"text_color":"#fff"} gives textColor
     * "#fff" and the other eight fields null. optString turns a non-string value into its text,
     * for example 12 becomes "12".
     */
    public static TopMenuDefaultConfig parse(JSONObject jsonObject) {
        TopMenuDefaultConfig config = new TopMenuDefaultConfig();
        if (!jsonObject.isNull("text_color")) {
            config.setTextColor(jsonObject.optString("text_color"));
        }
        if (!jsonObject.isNull("text_selected_color")) {
            config.setTextSelectedColor(jsonObject.optString("text_selected_color"));
        }

        if (!jsonObject.isNull("navigation_bar_color")) {
            config.setNavigationBarColor(jsonObject.optString("navigation_bar_color"));
        }
        if (!jsonObject.isNull("search_color")) {
            config.setSearchColor(jsonObject.optString("search_color"));
        }
        if (!jsonObject.isNull("search_bg")) {
            config.setSearchBg(jsonObject.optString("search_bg"));
        }
        if (!jsonObject.isNull("status_bar_color")) {
            config.setStatusBarColor(jsonObject.optString("status_bar_color"));
        }
        // The order of these checks does not matter, since each key sets a different field and
        // none overrides another.
        if (!jsonObject.isNull("navigation_bar_bg")) {
            config.setNavigationBarIcon(jsonObject.optString("navigation_bar_bg"));
        }
        if (!jsonObject.isNull("status_bar_bg")) {
            config.setStatusBarBg(jsonObject.optString("status_bar_bg"));
        }
        if (!jsonObject.isNull("top_menu_more_bg")) {
            config.setTopMenuMoreBg(jsonObject.optString("top_menu_more_bg"));
        }
        return config;
    }

    @Override
    public void fromJson(IJsonReader reader) {
        textColor = reader.optString("text_color", textColor);
        textSelectedColor = reader.optString("text_selected_color", textSelectedColor);
        navigationBarColor = reader.optString("navigation_bar_color", navigationBarColor);
        searchColor = reader.optString("search_color", searchColor);
        searchBg = reader.optString("search_bg", searchBg);
        statusBarColor = reader.optString("status_bar_color", statusBarColor);
        navigationBarIcon = reader.optString("navigation_bar_bg", navigationBarIcon);
        statusBarBg = reader.optString("status_bar_bg", statusBarBg);
        topMenuMoreBg = reader.optString("top_menu_more_bg", topMenuMoreBg);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("text_color", textColor);
        writer.putOpt("text_selected_color", textSelectedColor);
        writer.putOpt("navigation_bar_color", navigationBarColor);
        writer.putOpt("search_color", searchColor);
        writer.putOpt("search_bg", searchBg);
        writer.putOpt("status_bar_color", statusBarColor);
        writer.putOpt("navigation_bar_bg", navigationBarIcon);
        writer.putOpt("status_bar_bg", statusBarBg);
        writer.putOpt("top_menu_more_bg", topMenuMoreBg);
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

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public String getStatusBarBg() {
        return statusBarBg;
    }

    public void setStatusBarBg(String statusBarBg) {
        this.statusBarBg = statusBarBg;
    }

    public String getTopMenuMoreBg() {
        return topMenuMoreBg;
    }

    public void setTopMenuMoreBg(String topMenuMoreBg) {
        this.topMenuMoreBg = topMenuMoreBg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.textColor);
        dest.writeString(this.textSelectedColor);
        dest.writeString(this.navigationBarColor);
        dest.writeString(this.navigationBarIcon);
        dest.writeString(this.searchColor);
        dest.writeString(this.searchBg);
        dest.writeString(this.statusBarColor);
        dest.writeString(this.statusBarBg);
        dest.writeString(this.topMenuMoreBg);
    }

    public TopMenuDefaultConfig() {
    }

    /**
     * Reads the nine strings in the order writeToParcel writes them, textColor through
     * topMenuMoreBg. A mismatch would put each later value into the wrong field without any error.
     */
    protected TopMenuDefaultConfig(Parcel in) {
        this.textColor = in.readString();
        this.textSelectedColor = in.readString();
        this.navigationBarColor = in.readString();
        this.navigationBarIcon = in.readString();
        this.searchColor = in.readString();
        this.searchBg = in.readString();
        this.statusBarColor = in.readString();
        this.statusBarBg = in.readString();
        this.topMenuMoreBg = in.readString();
    }

    /**
     * The Parcelable contract requires this field, and the platform uses it to rebuild configs and
     * config arrays from a Parcel.
     */
    public static final Parcelable.Creator<TopMenuDefaultConfig> CREATOR = new Parcelable.Creator<TopMenuDefaultConfig>() {
        @Override
        public TopMenuDefaultConfig createFromParcel(Parcel source) {
            return new TopMenuDefaultConfig(source);
        }

        @Override
        public TopMenuDefaultConfig[] newArray(int size) {
            return new TopMenuDefaultConfig[size];
        }
    };
}
