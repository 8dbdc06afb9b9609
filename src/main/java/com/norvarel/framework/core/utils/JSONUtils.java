package com.norvarel.framework.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson conversions. Text that cannot be parsed yields null (or 0 / false for the field readers)
 * instead of an exception.
 */
public class JSONUtils {

    // GsonFix patches this instance through reflection, by the field name "gson".
    private static Gson gson = new Gson();

    public static String toJSON(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T toObj(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T toObj(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> toListObj(String json, Class<T> clazz) {
        return toObj(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * Reads key of the JSON object text as an int; a missing or non-numeric value gives 0.
     */
    public static int getInt(String json, String key) {
        JsonElement element = get(json, key);
        try {
            return element == null ? 0 : element.getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean getBoolean(String json, String key) {
        JsonElement element = get(json, key);
        try {
            return element != null && element.getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    private static JsonElement get(String json, String key) {
        JsonObject object = toObj(json, JsonObject.class);
        return object == null ? null : object.get(key);
    }
}
