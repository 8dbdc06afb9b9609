package com.norvarel.qukan.bizswitch.model;

import com.google.gson.JsonObject;

/**
 * One feature switch: enable is 1 when on, 0 when off; config holds its settings.
 */
public class FeaturesItemModel {

    public int enable;

    private JsonObject config;

    public JsonObject getConfig() {
        return config;
    }
}
