/*
 * Bottom-bar settings inside a BluePrintModel: the red-dot limit, the default selected cid,
 * background and text colors as strings, and the list of BottomBarItemModel tabs. Like
 * BluePrintModel, it is filled by the static parse over org.json, by fromJson through the
 * IJsonReader adapter, or by Gson through @SerializedName. toJson writes the keys back.
 * BluePrintModel.parse calls parse for its bottom_nav object.
 */
package com.norvarel.qkbase.main.blueprint.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qkbase.main.model.BottomBarItemModel;
import com.norvarel.qukan.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.qukan.objectreader.object.IJsonReader;
import com.norvarel.qukan.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class BottomNav  extends AbsJsonObjectAdapter {

    /**
     * Read from dot_max_num; stays 0 when that key is missing or null.
     */
    @SerializedName("dot_max_num")
    private int  dotLimitNum;

    /**
     * A cid, not a list position; it is 0 when default_selected is absent.
     */
    @SerializedName("default_selected")
    private int defaultSelectedCid;

    /**
     * Kept as the raw JSON string; nothing in this class checks or converts the color format.
     */
    @SerializedName("bg_color")
    private String backgroundColor;

    @SerializedName("normal_text_color")
    private String normalTextColor;

    @SerializedName("selected_text_color")
    private String selectedTextColor;

    @SerializedName("trans_text_color")
    private String transTextColor;

    @SerializedName("trans_selected_text_color")
    private String transSelectedTextColor;

    @SerializedName("list")
    private List<BottomBarItemModel> itemList;

    /**
     * Returns a fresh model, or null only for null input. A scalar key is copied only when it is
     * present and not JSON null, so a missing one keeps its Java default.
     */
    public static BottomNav parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        BottomNav model = new BottomNav();
        if (!json.isNull("dot_max_num")) {
            model.setDotLimitNum(json.optInt("dot_max_num"));
        }

        if (!json.isNull("default_selected")) {
            model.setDefaultSelectedCid(json.optInt("default_selected"));
        }

        if (!json.isNull("bg_color")) {
            model.setBackgroundColor(json.optString("bg_color"));
        }

        if (!json.isNull("normal_text_color")) {
            model.setNormalTextColor(json.optString("normal_text_color"));
        }

        if (!json.isNull("selected_text_color")) {
            model.setSelectedTextColor(json.optString("selected_text_color"));
        }

        if (!json.isNull("trans_text_color")) {
            model.setTransTextColor(json.optString("trans_text_color"));
        }

        // Items that are not JSON objects, or for which BottomBarItemModel.parse returns null, are
        // dropped, so list positions can shift. For a list holding a string followed by two item
        // objects that both parse, the result has two items, and its first item came from JSON
        // index 1.
        JSONArray itemJsonList = json.optJSONArray("list");
        if (itemJsonList != null) {
            List<BottomBarItemModel> itemList = new ArrayList<>();
            int length = itemJsonList.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = itemJsonList.optJSONObject(i);
                if (item != null) {

                    BottomBarItemModel bottomBarItemModel = BottomBarItemModel.parse(item);
                    if (bottomBarItemModel != null) {
                        itemList.add(bottomBarItemModel);
                    }
                }
            }
            // A present but empty array gives an empty list, while a missing or non-array list
            // leaves itemList null, so callers must handle both.
            model.setItemList(itemList);
        }


        return model;
    }

    /**
     * The scalar reads fall back to the current values, but the item list has no fallback and is
     * replaced with whatever reader.optList returns.
     */
    @Override
    public void fromJson(IJsonReader reader) {
        setDotLimitNum(reader.optInt("dot_max_num", dotLimitNum));
        setDefaultSelectedCid(reader.optInt("default_selected", defaultSelectedCid));
        setBackgroundColor(reader.optString("bg_color", backgroundColor));
        setNormalTextColor(reader.optString("normal_text_color", normalTextColor));
        setSelectedTextColor(reader.optString("selected_text_color", selectedTextColor));
        setTransTextColor(reader.optString("trans_text_color", transTextColor));
        setItemList(reader.optList("list" , BottomBarItemModel.class));
    }

    /**
     * Writes the same keys that parse and fromJson read. The list goes out as the
     * BottomBarItemModel objects themselves, and the writer serializes them.
     */
    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("dot_max_num", dotLimitNum);
        writer.putOpt("default_selected", defaultSelectedCid);
        writer.putOpt("bg_color", backgroundColor);
        writer.putOpt("normal_text_color", normalTextColor);
        writer.putOpt("selected_text_color", selectedTextColor);
        writer.putOpt("trans_text_color", transTextColor);
        writer.putOpt("list", itemList);
    }

    public int getDotLimitNum() {
        return dotLimitNum;
    }

    public void setDotLimitNum(int dotLimitNum) {
        this.dotLimitNum = dotLimitNum;
    }

    public int getDefaultSelectedCid() {
        return defaultSelectedCid;
    }

    public void setDefaultSelectedCid(int defaultSelectedCid) {
        this.defaultSelectedCid = defaultSelectedCid;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public List<BottomBarItemModel> getItemList() {
        return itemList;
    }

    public void setItemList(List<BottomBarItemModel> itemList) {
        this.itemList = itemList;
    }

    public String getNormalTextColor() {
        return normalTextColor;
    }

    public void setNormalTextColor(String normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public String getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(String selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public String getTransTextColor() {
        return transTextColor;
    }

    public void setTransTextColor(String transTextColor) {
        this.transTextColor = transTextColor;
    }

    public String getTransSelectedTextColor() {
        return transSelectedTextColor;
    }

    public void setTransSelectedTextColor(String transSelectedTextColor) {
        this.transSelectedTextColor = transSelectedTextColor;
    }
}
