package com.norvarel.qukan.objectreader.object;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Writes the fields of the JSON object being built. The overloads with defVal leave the key out
 * when the value equals defVal.
 */
public interface IJsonWriter {

    void putOpt(String name, String value) throws IOException;

    void putOpt(String name, Number value) throws IOException;

    void putOpt(String name, byte value, byte defVal) throws IOException;

    void putOpt(String name, int value, int defVal) throws IOException;

    void putOpt(String name, long value, long defVal) throws IOException;

    void putOpt(String name, float value, float defVal) throws IOException;

    void putOpt(String name, double value, double defVal) throws IOException;

    void putOpt(String name, boolean value, boolean defVal) throws IOException;

    void putOpt(String name, Boolean value) throws IOException;

    void putOpt(String name, Character value) throws IOException;

    void putOpt(String name, String[] strArray) throws IOException;

    void putOptStrList(String name, List<String> strList) throws IOException;

    void putOpt(String name, List<? extends IJsonObjectAdapter> list) throws IOException;

    void putOpt(String name, Map<String, ? extends IJsonObjectAdapter> map) throws IOException;

    void putOpt(String name, IJsonObjectAdapter obj) throws IOException;

    /**
     * Adds obj to the array being built.
     */
    void putOpt(IJsonObjectAdapter obj) throws IOException;

    /**
     * Adds the list as one nested array to the array being built.
     */
    void putOpt(List<? extends IJsonObjectAdapter> list) throws IOException;

    /**
     * The whole output as JSON text.
     */
    String string() throws IOException;
}
