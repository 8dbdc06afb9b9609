/*
 * Navigation configuration read from JSON: top menus per key, a BottomNav for the bottom bar, a
 * popup config, and several id and flag fields. It can be filled three ways that share the same
 * key names: the static parse over org.json, fromJson through the IJsonReader adapter, and Gson
 * through @SerializedName. toJson writes the same keys back. The transient fields hold runtime
 * state that none of these paths read or write.
 */
package com.norvarel.qkbase.main.blueprint.model;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.qukan.objectreader.object.IJsonReader;
import com.norvarel.qukan.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 导航配置数据
 */
@Keep
public class BluePrintModel extends AbsJsonObjectAdapter {

    //默认数据
    public static final int DATA_FROM_DEF = 0;
    //网络数据
    public static final int DATA_FROM_NET = 1;
    //sp 缓存数据
    public static final int DATA_FROM_SP = 2;

    /**
     * When set by parse or fromJson, the values live in a ConcurrentHashMap, so threads can share
     * the map. That map type also rejects null keys and values.
     */
    @SerializedName("top_nav")
    private Map<String, TopMenuModel> topNav;

    @SerializedName("bottom_nav")
    private BottomNav bottomNav;

    @SerializedName("config_id")
    private String configId;

    @SerializedName("category_id")
    private String categoryId;

    /**
     * Stored as an int; isLink() reports true only for 1, so 0, 2 or a missing key all read as not
     * a link.
     */
    @SerializedName("is_link")
    private int isLink;

    @SerializedName("link")
    private String link;


    @SerializedName("extension_id")
    private String extensionId;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("business")
    private String business;

    @SerializedName("is_auto_play")
    private int isAutoPlay;

    @SerializedName("pop")
    private GlobalPopupConfig pop;

    /**
     * Null when the extra key is missing or JSON null, because parse then leaves it unset.
     */
    @SerializedName("extra")
    @Nullable
    private String extra;

    private String popTarget;

    private String popUrl;

    /**
     * A boxed Boolean, so it has three states: null until set, then true or false.
     */
    private transient Boolean isCheckedCommunityDtu;

    private transient String traceId;

    /**
     * Defaults to 0, which equals DATA_FROM_DEF, so a model whose origin was never recorded reads
     * as default data. Being transient, it also goes back to 0 when a model is rebuilt from JSON.
     */
    private transient int dataFromType;


    /**
     * Builds a fresh model from an org.json object and returns null only for null input. Each
     * scalar is copied only when its key is present and not JSON null, because isNull is true in
     * both cases; otherwise the field keeps its Java default of null or 0.
     */
    public static BluePrintModel parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        System.currentTimeMillis();
        BluePrintModel model = new BluePrintModel();
        if (!json.isNull("config_id")) {
            model.setConfigId(json.optString("config_id"));
        }
        if (!json.isNull("category_id")) {
            model.setCategoryId(json.optString("category_id"));
        }
        if (!json.isNull("link")) {
            model.setLink(json.optString("link"));
        }

        if (!json.isNull("is_link")) {
            // optInt coerces numeric strings, so "is_link": "1" stores 1 and isLink() returns
            // true; a non-numeric value stores 0.
            model.setIsLink(json.optInt("is_link"));
        }

        if (!json.isNull("extension_id")) {
            model.setExtensionId(json.optString("extension_id"));
        }
        if (!json.isNull("product_id")) {
            model.setProductId(json.optString("product_id"));
        }

        if (!json.isNull("business")) {
            model.setBusiness(json.optString("business"));
        }

        if (!json.isNull("extra")) {
            model.setExtra(json.optString("extra"));
        }

        if (!json.isNull("is_auto_play")) {
            model.setIsAutoPlay(json.optInt("is_auto_play"));
        }

        // optJSONObject returns null for a missing key or a non-object value, so bottomNav stays
        // null in both cases instead of failing.
        JSONObject bottomNavJson = json.optJSONObject("bottom_nav");
        if (bottomNavJson != null) {
            model.setBottomNav(BottomNav.parse(bottomNavJson));
        }
        // Each top_nav entry keeps its JSON key. Entries that are not objects, or that
        // TopMenuModel.parse rejects with null, are skipped, and the null check also stops
        // ConcurrentHashMap.put from throwing. For example, {"a": object, "b": 3} yields a map
        // holding only "a", provided its object parses. An empty top_nav object still sets an
        // empty map.
        JSONObject topNavJson = json.optJSONObject("top_nav");
        if (topNavJson != null) {
            Map<String, TopMenuModel> map = new ConcurrentHashMap<>();
            Iterator<String> keysIterator = topNavJson.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                JSONObject topMenuWrapper = topNavJson.optJSONObject(key);
                if (topMenuWrapper == null) {
                    continue;
                }
                TopMenuModel topMenuModel = TopMenuModel.parse(topMenuWrapper);
                if (topMenuModel == null) {
                    continue;
                }
                map.put(key, topMenuModel);
            }
            model.setTopNav(map);
        }
        JSONObject popJson = json.optJSONObject("pop");
        if (popJson != null) {
            model.setPop(GlobalPopupConfig.parse(popJson));
        }

        return model;
    }

    /**
     * Reads the adapter form. The scalars pass their current value as the fallback, so calling
     * this on an existing model leaves unchanged any field the JSON lacks. bottomNav, topNav and
     * pop have no fallback and are replaced by whatever the reader returns.
     */
    @Override
    public void fromJson(IJsonReader reader) {
        configId = reader.optString("config_id", configId);
        categoryId = reader.optString("category_id", categoryId);
        isLink = reader.optInt("is_link", isLink);
        link = reader.optString("link", link);
        extensionId = reader.optString("extension_id", extensionId);
        productId = reader.optString("product_id", productId);
        business = reader.optString("business", business);
        extra = reader.optString("extra", extra);
        bottomNav = reader.optObject("bottom_nav", BottomNav.class);
        Map map = reader.optMap("top_nav", TopMenuModel.class);
        // Copies the reader's map into a ConcurrentHashMap, so topNav has the same map type it has
        // after parse; a null result leaves topNav null.
        topNav = map == null ? null : new ConcurrentHashMap<>(map);
        pop = reader.optObject("pop", GlobalPopupConfig.class);
        isAutoPlay = reader.optInt("is_auto_play", isAutoPlay);
    }

    /**
     * Writes the same twelve keys that parse and fromJson read; transient fields are not written.
     */
    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("config_id", configId);
        writer.putOpt("category_id", categoryId);
        writer.putOpt("is_link", isLink);
        writer.putOpt("link", link);
        writer.putOpt("extension_id", extensionId);
        writer.putOpt("product_id", productId);
        writer.putOpt("business", business);
        writer.putOpt("extra", extra);

        writer.putOpt("bottom_nav", bottomNav);
        writer.putOpt("top_nav", topNav);
        writer.putOpt("pop", pop);
        writer.putOpt("is_auto_play", isAutoPlay);
    }

    public int getDataFromType() {
        return dataFromType;
    }

    public void setDataFromType(int dataFromType) {
        this.dataFromType = dataFromType;
    }

    public BottomNav getBottomNav() {
        return bottomNav;
    }

    public void setBottomNav(BottomNav bottomNav) {
        this.bottomNav = bottomNav;
    }

    public Map<String, TopMenuModel> getTopNav() {
        return topNav;
    }

    public void setTopNav(Map<String, TopMenuModel> topNav) {
        this.topNav = topNav;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isLink() {
        return isLink == 1;
    }

    public void setIsLink(int isLink) {
        this.isLink = isLink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Boolean getCheckedCommunityDtu() {
        return isCheckedCommunityDtu;
    }

    public void setCheckedCommunityDtu(Boolean checkedCommunityDtu) {
        isCheckedCommunityDtu = checkedCommunityDtu;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public GlobalPopupConfig getPop() {
        return pop;
    }

    public void setPop(GlobalPopupConfig pop) {
        this.pop = pop;
    }

    @Nullable
    public String getExtra() {
        return extra;
    }

    public void setExtra(@Nullable String extra) {
        this.extra = extra;
    }

    public String getExtensionId() {
        return extensionId;
    }

    public void setExtensionId(String extensionId) {
        this.extensionId = extensionId;
    }

    public int getIsAutoPlay() {
        return isAutoPlay;
    }

    public void setIsAutoPlay(int isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }
}
