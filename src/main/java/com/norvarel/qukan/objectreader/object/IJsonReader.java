package com.norvarel.qukan.objectreader.object;

import com.norvarel.qukan.objectreader.json.QkJsonElement;

import java.util.List;
import java.util.Map;

/**
 * Reads the fields of the JSON object being parsed. Each opt method returns its fallback, or null,
 * when the key is absent or holds another kind of value.
 */
public interface IJsonReader {

    /**
     * The element currently being read.
     */
    QkJsonElement peek();

    String optString(String name, String fallback);

    byte optByte(String name, byte fallback);

    int optInt(String name, int fallback);

    long optLong(String name, long fallback);

    float optFloat(String name, float fallback);

    double optDouble(String name, double fallback);

    boolean optBoolean(String name, boolean fallback);

    Boolean optBoolean(String name, Boolean fallback);

    String[] optStringArray(String name);

    List<String> optStringList(String name);

    <T extends IJsonObjectAdapter> List<T> optList(String name, Class<T> clz);

    <T extends IJsonObjectAdapter> Map<String, T> optMap(String name, Class<T> clz);

    <T extends IJsonObjectAdapter> T optObject(String name, Class<T> clz);
}
