/*
 * Turns a Gson JsonObject of entries into maps keyed by the object's top-level member names.
 * parseMap binds each member value to a FeaturesItemModel through JSONUtils, while parseMapOpt
 * keeps each value as its raw JSON text. Both read the object given to the constructor and return
 * null when it is null.
 */
package com.norvarel.qukan.bizswitch.parse;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;

import java.util.HashMap;
import java.util.Map;

public class FeaturesJsonObject implements  IFeaturesParse {
    private JsonObject mJsonObject;

    public FeaturesJsonObject(JsonObject mJsonObject) {
        this.mJsonObject = mJsonObject;
    }

    @Override
    public Map<String, FeaturesItemModel> parseMap() {
        Map<String, FeaturesItemModel> map = new HashMap<>(16);
        if (mJsonObject == null) {
            return null;
        }

        for (Map.Entry<String, JsonElement> entry : mJsonObject.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            // The member value is serialised back to JSON text and bound to the model; a member
            // that yields null is dropped instead of stored.
            FeaturesItemModel itemModel = JSONUtils.toObj(value.toString(), FeaturesItemModel.class);
            if (itemModel == null) {
                continue;
            }
            map.put(key, itemModel);
        }
        return map;
    }

    @Override
    public Map<String, String> parseMapOpt() {
        Map<String, String> map = new HashMap<>(16);
        if (mJsonObject == null) {
            return null;
        }

        for (Map.Entry<String, JsonElement> entry : mJsonObject.entrySet()) {
            String key = entry.getKey();
            JsonElement jsonElement = entry.getValue();
            if(jsonElement==null||TextUtils.isEmpty(jsonElement.toString())){
                continue;
            }
            // toString gives JSON text, so a string member keeps its quotes: {"a":"x"} maps a to
            // "x" with the quote characters included.
            map.put(key, jsonElement.toString());
        }
        return map;
    }

}
