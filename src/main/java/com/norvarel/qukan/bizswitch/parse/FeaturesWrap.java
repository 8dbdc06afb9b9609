/*
 * Adapts a raw JSON string to the same parsing contract by converting it to a JsonObject with
 * JSONUtils on every call and delegating to FeaturesJsonObject. If the conversion yields null,
 * both methods return null.
 */
package com.norvarel.qukan.bizswitch.parse;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;

import java.util.Map;

public class FeaturesWrap implements IFeaturesParse {
    private String mJsonStr;

    public FeaturesWrap(String jsonStr) {
        this.mJsonStr = jsonStr;
    }

    @Override
    public Map<String, FeaturesItemModel> parseMap() {
        JsonObject jsonObject = JSONUtils.toObj(mJsonStr, JsonObject.class);
        return new FeaturesJsonObject(jsonObject).parseMap();
    }

    @Override
    public Map<String, String> parseMapOpt() {
        JsonObject jsonObject = JSONUtils.toObj(mJsonStr, JsonObject.class);
        return new FeaturesJsonObject(jsonObject).parseMapOpt();
    }
}
