/*
 * Holds the top channel menu configuration: a can-set-channel flag, a default selection, the main
 * and custom TopMenu lists, and a default-menu config. The static parse fills it from an org.json
 * JSONObject. fromJson and toJson move the same five keys through the project's reader and writer.
 * isFromLocal takes part in neither path, so the caller must set it after loading.
 */
package com.norvarel.qkbase.main.blueprint.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.qukan.objectreader.object.IJsonReader;
import com.norvarel.qukan.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class TopMenuModel extends AbsJsonObjectAdapter {

    /**
     * Because this flag is transient and left out of fromJson and toJson, it is never restored
     * from stored JSON, and a new model starts as false.
     */
    private transient boolean isFromLocal;//true: 本地数据, false: 数据从接口获取

    @SerializedName("can_set_channel")
    private int canSetChannel;
    @SerializedName("default_selected")
    private int defaultSelected;
    @SerializedName("list")
    private List<TopMenu> list;
    @SerializedName("custom_list")
    private List<TopMenu> customList;
    @SerializedName("default_top_menu")
    private TopMenuDefaultConfig defaultConfig;

    public TopMenuModel() {

    }

    /**
     * Returns null only for null input. Keys that are missing or JSON null leave their defaults: 0
     * for the two ints and null for the lists and the config.
     */
    public static TopMenuModel parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        TopMenuModel menu = new TopMenuModel();
        if (!jsonObject.isNull("can_set_channel")) {
            menu.setCanSetChannel(jsonObject.optInt("can_set_channel"));
        }
        if (!jsonObject.isNull("default_selected")) {
            menu.setDefaultSelected(jsonObject.optInt("default_selected"));
        }
        // optJSONArray returns null both when the key is missing and when its value is not an
        // array, so list stays null; an empty array gives an empty list instead.
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray != null) {
            List<TopMenu> list = new ArrayList<>();
            for (int i = 0, len = jsonArray.length(); i < len; ++i) {
                // Elements that are not objects reach TopMenu.parse as null. Any null result is
                // dropped, so positions in the result can shift relative to the JSON array.
                TopMenu topChannel = TopMenu.parse(jsonArray.optJSONObject(i));
                if (topChannel != null) {
                    list.add(topChannel);
                }
            }
            menu.setList(list);
        }
        jsonArray = jsonObject.optJSONArray("custom_list");
        if(jsonArray != null) {
            List<TopMenu> list = new ArrayList<>();
            for (int i = 0, len = jsonArray.length(); i < len; ++i) {
                TopMenu topChannel = TopMenu.parse(jsonArray.optJSONObject(i));
                if (topChannel != null) {
                    list.add(topChannel);
                }
            }
            menu.setCustomList(list);
        }
        if (!jsonObject.isNull("default_top_menu")) {
            menu.setDefaultConfig(TopMenuDefaultConfig.parse(jsonObject.optJSONObject("default_top_menu")));
        }
        return menu;
    }

    @Override
    public void fromJson(IJsonReader reader) {
        // The two ints fall back to their current values when absent, while the lists and the
        // config are replaced by whatever the reader returns.
        canSetChannel = reader.optInt("can_set_channel", canSetChannel);
        defaultSelected = reader.optInt("default_selected", defaultSelected);
        list = reader.optList("list", TopMenu.class);
        customList = reader.optList("custom_list", TopMenu.class);
        defaultConfig = reader.optObject("default_top_menu", TopMenuDefaultConfig.class);
    }

    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        // Writes the same five keys that parse and fromJson read, so the output can go back
        // through either one; isFromLocal is not written.
        writer.putOpt("can_set_channel", canSetChannel);
        writer.putOpt("default_selected", defaultSelected);
        writer.putOpt("list", list);
        writer.putOpt("custom_list", customList);
        writer.putOpt("default_top_menu", defaultConfig);
    }

    public boolean isFromLocal() {
        return isFromLocal;
    }

    public void setFromLocal(boolean fromLocal) {
        isFromLocal = fromLocal;
    }

    public int getCanSetChannel() {
        return canSetChannel;
    }

    public void setCanSetChannel(int canSetChannel) {
        this.canSetChannel = canSetChannel;
    }

    public int getDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(int defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public List<TopMenu> getList() {
        return list;
    }

    public void setList(List<TopMenu> list) {
        this.list = list;
    }

    public List<TopMenu> getCustomList() {
        return customList;
    }

    public void setCustomList(List<TopMenu> customList) {
        this.customList = customList;
    }

    public TopMenuDefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    public void setDefaultConfig(TopMenuDefaultConfig defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    /**
     * Joins the non-empty names in list as bracketed items. For example, A, a null entry and B
     * give "[A],[B]". Every item gets a trailing comma except the one at the last list position. A
     * null or empty list gives an empty string.
     */
    public String getTabNames() {
        String names = "";
        int len = list == null ? 0 : list.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                TopMenu channel = list.get(i);
                String name = channel == null ? "" : channel.getName();
                if (!TextUtils.isEmpty(name)) {
                    names += "[" + name + (i == len - 1 ? "]" : "],");
                }
            }
        }
        return names;
    }
}
