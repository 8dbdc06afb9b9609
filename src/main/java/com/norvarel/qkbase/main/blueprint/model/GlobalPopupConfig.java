/*
 * Holds one popup configuration as nine flat fields and moves it between three forms. The static
 * parse reads an org.json JSONObject, fromJson and toJson use the project's IJsonReader and
 * IJsonWriter, and writeToParcel pairs with the Parcel constructor that CREATOR calls. The two
 * JSON paths treat missing keys differently: parse leaves an absent or JSON-null key at the Java
 * default (0 for ints, null for strings), while fromJson passes 0 or the empty string as the
 * fallback. The Parcel write and read sequences must list the fields in the same order, because
 * Parcel values carry no names.
 */
package com.norvarel.qkbase.main.blueprint.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.norvarel.qukan.objectreader.object.AbsJsonObjectAdapter;
import com.norvarel.qukan.objectreader.object.IJsonReader;
import com.norvarel.qukan.objectreader.object.IJsonWriter;

import java.io.IOException;

import org.json.JSONObject;

@Keep
public class GlobalPopupConfig extends AbsJsonObjectAdapter implements Parcelable {

    private int type;
    private String url;
    private int unfold;
    private int shrink;
    private String index;
    private int cid;
    private String category_id;
    private String product_id;
    private String config_id;

    /**
     * The Parcelable contract requires this field, and the platform uses it to rebuild single
     * instances and typed arrays when the object crosses a Parcel.
     */
    public static final Creator<GlobalPopupConfig> CREATOR = new Creator<GlobalPopupConfig>() {
        @Override
        public GlobalPopupConfig createFromParcel(Parcel in) {
            return new GlobalPopupConfig(in);
        }

        @Override
        public GlobalPopupConfig[] newArray(int size) {
            return new GlobalPopupConfig[size];
        }
    };

    public GlobalPopupConfig() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: type, url, unfold, shrink,
     * index, cid, category_id, product_id, config_id. Adding or reordering one read without the
     * matching write shifts every later value into the wrong field, with no error raised.
     */
    protected GlobalPopupConfig(Parcel in) {
        type = in.readInt();
        url = in.readString();
        unfold = in.readInt();
        shrink = in.readInt();
        index = in.readString();
        cid = in.readInt();
        category_id = in.readString();
        product_id = in.readString();
        config_id = in.readString();
    }

    /**
     * Returns null for a null object. Otherwise it builds a fresh instance and copies only keys
     * that are present and not JSON null, so {"type":2} yields type 2, url null and cid 0.
     */
    public static GlobalPopupConfig parse(JSONObject json){
        if(null == json){
            return null;
        }
        GlobalPopupConfig config = new GlobalPopupConfig();
        // isNull is true both for a missing key and for an explicit null, so neither overwrites
        // the default. A value of another kind still passes, and optInt coerces it where it can:
        // the string "5" becomes 5, and a non-numeric string becomes 0.
        if(!json.isNull("type")){
            config.setType(json.optInt("type"));
        }
        if(!json.isNull("url")){
            config.setUrl(json.optString("url"));
        }
        if(!json.isNull("unfold")){
            config.setUnfold(json.optInt("unfold"));
        }
        if(!json.isNull("shrink")){
            config.setShrink(json.optInt("shrink"));
        }
        if(!json.isNull("index")){
            config.setIndex(json.optString("index"));
        }
        if (!json.isNull("cid")) {
            config.setCid(json.optInt("cid"));
        }
        if(!json.isNull("category_id")){
            config.setCategory_id(json.optString("category_id"));
        }
        if(!json.isNull("product_id")){
            config.setProduct_id(json.optString("product_id"));
        }
        if(!json.isNull("config_id")){
            config.setConfig_id(json.optString("config_id"));
        }
        return config;
    }

    /**
     * Zero declares that the parcelled data contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeInt(unfold);
        dest.writeInt(shrink);
        dest.writeString(index);
        dest.writeInt(cid);
        dest.writeString(category_id);
        dest.writeString(product_id);
        dest.writeString(config_id);

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUnfold() {
        return unfold;
    }

    public void setUnfold(int unfold) {
        this.unfold = unfold;
    }

    public int getShrink() {
        return shrink;
    }

    public void setShrink(int shrink) {
        this.shrink = shrink;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getConfig_id() {
        return config_id;
    }

    public void setConfig_id(String config_id) {
        this.config_id = config_id;
    }

    @Override
    public String toString() {
        return "GlobalPopupConfig{" +
                "type=" + type +
                ", url='" + url + '\'' +
                ", unfold=" + unfold +
                ", shrink=" + shrink +
                ", index='" + index + '\'' +
                ", category_id='" + category_id + '\'' +
                ", product_id='" + product_id + '\'' +
                '}';
    }

    @Override
    public void fromJson(IJsonReader reader) {
        type = reader.optInt("type", 0);
        url = reader.optString("url", "");
        unfold = reader.optInt("unfold", 0);
        shrink = reader.optInt("shrink", 0);
        index = reader.optString("index", "");
        cid = reader.optInt("cid", 0);
        category_id = reader.optString("category_id", "");
        product_id = reader.optString("product_id", "");
        config_id = reader.optString("config_id", "");
    }


    @Override
    public void toJson(IJsonWriter writer) throws IOException {
        writer.putOpt("type", type);
        writer.putOpt("url", url);
        writer.putOpt("unfold", unfold);
        writer.putOpt("shrink", shrink);
        writer.putOpt("index", index);
        writer.putOpt("cid", cid);
        writer.putOpt("category_id", category_id);
        writer.putOpt("product_id", product_id);
        writer.putOpt("config_id", config_id);
    }
}
