/*
 * Describes one bottom-bar tab: its ids, key, link, icons, titles, login need, badge settings and
 * a free-form extra JSON object. Server data comes in through the static parse (org.json) or
 * through fromJson (the project reader). toJson writes the same keys back, storing ext as JSON
 * text that both readers parse again with Gson. Custom titles and icons, the immersive normal
 * icon, the activity fields and the page type are touched by none of these three. They exist only
 * as in-memory state set through their setters.
 */
package com.norvarel.qkbase.main.model;

import android.support.annotation.Keep;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.qukan.objectreader.object.IJsonReader;
import com.norvarel.qukan.objectreader.object.IJsonWriter;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

@Keep
public class BottomBarItemModel extends AbsJsonObjectAdapter implements Serializable {

    /**
     * A fixed UID stops Java deserialization from rejecting stored instances when the class layout
     * changes compatibly.
     */
    private static final long serialVersionUID = 7770616346985796429L;

    //关键key
    public static final String KEY_VIDEO = "video";
    public static final String KEY_MY = "my";
    public static final String KEY_TASK = "red_dot_navigation";
    public static final String KEY_SMALL_VIDEO = "new_small_video";
    public static final String KEY_COMMUNITY = "community";
    public static final String KEY_CONTENT = "content";

    /**
     * These keys are numeric strings, unlike the word keys above. Nothing in this class compares
     * any of these constants with key.
     */
    public static final String KEY_BOTTOM_PUBLISH = "1020007";
    public static final String KEY_COMMUNITY_PULL_NEW = "1020008";
    public static final String KEY_COMMUNITY_MSG = "1020009";

    private static final String TAG = "BottomBarItemModel";
    @SerializedName("id")
    private int id;
    @SerializedName("cid")
    private int cid;
    @SerializedName("key")
    private String key;
    @SerializedName("normal_icon")
    private String iconUnSelected;
    @SerializedName("selected_icon")
    private String iconSelected;
    // 沉浸式主题icon
    @SerializedName("trans_selected")
    private String iconImmersive;

    // 沉浸式模式下未选中状态icon
    private Object immersiveNormalIcon;

    @SerializedName("link")
    private String url;
    @SerializedName("text_only")
    private int textOnly;
    @SerializedName("need_login")
    private int needLogin;

    /**
     * Gson tree for extra data. It stays null when the server sent none, or sent something that is
     * not a JSON object.
     */
    @SerializedName("ext")
    private JsonObject ext;

    // 角标内容
    @SerializedName("dot_content")
    private String dotContent;
    // 角标位置
    @SerializedName("dot_weight")
    private int dotLevel;
    // 角标类型
    @SerializedName("corner_weight")
    private int contentDotLevel;
    /**
     * 底部栏tab标题
     */
    @SerializedName("normal_title")
    private String normalTitle;
    @SerializedName("selected_title")
    private String selectedTitle;

    /**
     * 是否对tab 图标应用透明值
     */
    @SerializedName("window_trans")
    private int windowTransparent;

    /**
     * Fields from here through pageType, plus immersiveNormalIcon and the activity fields, are
     * never read or written by parse, fromJson or toJson. They hold only what callers set and are
     * lost on any JSON round trip.
     */
    private String customNormalTitle;
    private String customSelectedTitle;
    private Object normalIcon;
    private Object selectedIcon;
    private Object customNormalIcon;
    private Object customSelectedIcon;
    private Object customImmersiveNormalIcon;
    private int pageType;

    /**
     * 活动tab特有字段
     */

    private Object activityIcon;
    private String activityLottie;
    /**
     * can_be_positioned is stored as needRecordIndex and is 0 when absent.
     */
    @SerializedName("can_be_positioned")
    private int needRecordIndex;

    public BottomBarItemModel() {

    }

    /**
     * Returns null only for null input. Each key is applied only when present and not JSON null,
     * so missing keys leave Java defaults (0 or null). optString also turns a non-string value
     * into text; for example, a numeric key 5 becomes "5".
     */
    public static BottomBarItemModel parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        BottomBarItemModel model = new BottomBarItemModel();
        if (!jsonObject.isNull("id")) {
            model.setId(jsonObject.optInt("id"));
        }
        if (!jsonObject.isNull("cid")) {
            model.setCid(jsonObject.optInt("cid"));
        }
        if (!jsonObject.isNull("key")) {
            model.setKey(jsonObject.optString("key"));
        }
        if (!jsonObject.isNull("link")) {
            model.setUrl(jsonObject.optString("link"));
        }
        if (!jsonObject.isNull("normal_icon")) {
            model.setIconUnSelected(jsonObject.optString("normal_icon"));
        }
        if (!jsonObject.isNull("selected_icon")) {
            model.setIconSelected(jsonObject.optString("selected_icon"));
        }
        if (!jsonObject.isNull("trans_selected")) {
            model.setIconImmersive(jsonObject.optString("trans_selected"));
        }
        if (!jsonObject.isNull("text_only")) {
            model.setTextOnly(jsonObject.optInt("text_only"));
        }
        if (!jsonObject.isNull("normal_title")) {
            model.setNormalTitle(jsonObject.optString("normal_title"));
        }
        if (!jsonObject.isNull("selected_title")) {
            model.setSelectedTitle(jsonObject.optString("selected_title"));
        }
        if (!jsonObject.isNull("need_login")) {
            model.setNeedLogin(jsonObject.optInt("need_login"));
        }
        // optString returns a nested object as its JSON text and a string as itself. So ext works
        // both from a raw object and from the quoted text that toJson writes, and Gson then parses
        // it again.
        if (!jsonObject.isNull("ext")) {
            try {
                String extJson = jsonObject.optString("ext");
                JsonParser parse = new JsonParser();
                JsonElement extJsonEle = parse.parse(extJson);
                // Arrays and primitives parse without error but are dropped here, leaving ext
                // null. Malformed text throws, and the error is logged only in debug builds.
                if (extJsonEle.isJsonObject()) {
                    model.setExt(extJsonEle.getAsJsonObject());
                }
            } catch (Throwable throwable) {
                if (App.isDebug()) {
                    Log.e(TAG, "parse: ", throwable);
                }
            }
        }

        if (!jsonObject.isNull("dot_content")) {
            model.setDotContent(jsonObject.optString("dot_content"));
        }

        if (!jsonObject.isNull("dot_weight")) {
            model.setDotLevel(jsonObject.optInt("dot_weight"));
        }

        if (!jsonObject.isNull("corner_weight")) {
            model.setContentDotLevel(jsonObject.optInt("corner_weight"));
        }

        if (!jsonObject.isNull("window_trans")) {
            model.setWindowTransparent(jsonObject.optInt("window_trans"));
        }
        if (!jsonObject.isNull("can_be_positioned")) {
            model.setNeedRecordIndex(jsonObject.optInt("can_be_positioned"));
        }
        return model;
    }

    /**
     * Each field passes its current value as the fallback, so on a populated model only the keys
     * the reader supplies are overwritten.
     */
    @Override
    public void fromJson(IJsonReader reader) {
        setId(reader.optInt("id", id));
        setCid(reader.optInt("cid", cid));
        setKey(reader.optString("key", key));
        setUrl(reader.optString("link", url));
        setIconUnSelected(reader.optString("normal_icon", iconUnSelected));
        setIconSelected(reader.optString("selected_icon", iconSelected));
        setIconImmersive(reader.optString("trans_selected", iconImmersive));
        setTextOnly(reader.optInt("text_only", textOnly));
        setNormalTitle(reader.optString("normal_title", normalTitle));
        setSelectedTitle(reader.optString("selected_title", selectedTitle));
        setNeedLogin(reader.optInt("need_login", needLogin));
        // If the text is missing or parses to anything but a JSON object, the parse or the cast
        // throws. The throwable is swallowed and ext keeps its previous value.
        try {
            String extJson = reader.optString("ext", null);
            JsonParser parse = new JsonParser();
            JsonElement extJsonEle = parse.parse(extJson);
            setExt((JsonObject) extJsonEle);
        } catch (Throwable throwable) {
        }
        setDotContent(reader.optString("dot_content", dotContent));
        setDotLevel(reader.optInt("dot_weight", dotLevel));
        setContentDotLevel(reader.optInt("corner_weight", contentDotLevel));
        setWindowTransparent(reader.optInt("window_trans", windowTransparent));
        setNeedRecordIndex(reader.optInt("can_be_positioned", needRecordIndex));
    }

    /**
     * Writes exactly the keys that parse and fromJson read; the runtime-only fields, such as the
     * custom titles and icons, are not saved.
     */
    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("id", id);
        writer.putOpt("cid", cid);
        writer.putOpt("key", key);
        writer.putOpt("link", url);
        writer.putOpt("normal_icon", iconUnSelected);
        writer.putOpt("selected_icon", iconSelected);
        writer.putOpt("trans_selected", iconImmersive);
        writer.putOpt("text_only", textOnly);
        writer.putOpt("normal_title", normalTitle);
        writer.putOpt("selected_title", selectedTitle);
        writer.putOpt("need_login", needLogin);
        // ext is written as a string, not as a nested object. When ext is null, toString throws
        // and the key is skipped. The remaining fields are still written because the try covers
        // only this call.
        try {
            writer.putOpt("ext", ext.toString());
        } catch (Throwable throwable) {
        }
        writer.putOpt("dot_content", dotContent);
        writer.putOpt("dot_weight", dotLevel);
        writer.putOpt("corner_weight", contentDotLevel);
        writer.putOpt("window_trans", windowTransparent);
        writer.putOpt("can_be_positioned", needRecordIndex);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIconUnSelected() {
        return iconUnSelected;
    }

    public void setIconUnSelected(String iconUnSelected) {
        this.iconUnSelected = iconUnSelected;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    /**
     * Only a value of exactly 1 means login is required; 0, 2 or any other value reads as false.
     */
    public boolean needLogin() {
        return 1 == needLogin;
    }

    public int getTextOnly() {
        return textOnly;
    }

    public void setTextOnly(int textOnly) {
        this.textOnly = textOnly;
    }

    public JsonObject getExt() {
        return ext;
    }

    public String getDotContent() {
        return dotContent;
    }

    public void setDotContent(String dotContent) {
        this.dotContent = dotContent;
    }

    public int getDotLevel() {
        return dotLevel;
    }

    public void setDotLevel(int dotLevel) {
        this.dotLevel = dotLevel;
    }

    public int getContentDotLevel() {
        return contentDotLevel;
    }

    public void setContentDotLevel(int contentDotLevel) {
        this.contentDotLevel = contentDotLevel;
    }

    public int getWindowTransparent() {
        return windowTransparent;
    }

    public void setWindowTransparent(int windowTransparent) {
        this.windowTransparent = windowTransparent;
    }

    public void setExt(JsonObject ext) {
        this.ext = ext;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getIconImmersive() {
        return iconImmersive;
    }

    public void setIconImmersive(String iconImmersive) {
        this.iconImmersive = iconImmersive;
    }

    public String getNormalTitle() {
        return normalTitle;
    }

    public void setNormalTitle(String normalTitle) {
        this.normalTitle = normalTitle;
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
    }

    /**
     * Same rule as needLogin: only 1 counts as transparent, and any other stored value, including
     * the default 0, reads as false.
     */
    public boolean isWindowTransparent() {
        return windowTransparent == 1;
    }

    public String getCustomNormalTitle() {
        return customNormalTitle;
    }

    public void setCustomNormalTitle(String customNormalTitle) {
        this.customNormalTitle = customNormalTitle;
    }

    public String getCustomSelectedTitle() {
        return customSelectedTitle;
    }

    public void setCustomSelectedTitle(String customSelectedTitle) {
        this.customSelectedTitle = customSelectedTitle;
    }

    public Object getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(Object normalIcon) {
        this.normalIcon = normalIcon;
    }

    public Object getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(Object selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public Object getImmersiveNormalIcon() {
        return immersiveNormalIcon;
    }

    public void setImmersiveNormalIcon(Object immersiveNormalIcon) {
        this.immersiveNormalIcon = immersiveNormalIcon;
    }

    public Object getCustomNormalIcon() {
        return customNormalIcon;
    }

    public void setCustomNormalIcon(Object customNormalIcon) {
        this.customNormalIcon = customNormalIcon;
    }

    public Object getCustomSelectedIcon() {
        return customSelectedIcon;
    }

    public void setCustomSelectedIcon(Object customSelectedIcon) {
        this.customSelectedIcon = customSelectedIcon;
    }

    public Object getCustomImmersiveNormalIcon() {
        return customImmersiveNormalIcon;
    }

    public void setCustomImmersiveNormalIcon(Object customImmersiveNormalIcon) {
        this.customImmersiveNormalIcon = customImmersiveNormalIcon;
    }

    public String getActivityLottie() {
        return activityLottie;
    }

    public void setActivityLottie(String activityLottie) {
        this.activityLottie = activityLottie;
    }

    public Object getActivityIcon() {
        return activityIcon;
    }

    public void setActivityIcon(Object activityIcon) {
        this.activityIcon = activityIcon;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getNeedRecordIndex() {
        return needRecordIndex;
    }

    public void setNeedRecordIndex(int needRecordIndex) {
        this.needRecordIndex = needRecordIndex;
    }
}
