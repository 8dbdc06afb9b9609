package com.norvarel.qukan.objectreader.json;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object. Members keep the order they were added in.
 */
public class QkJsonObject extends QkJsonElement {

    private final LinkedHashMap<String, QkJsonElement> members = new LinkedHashMap<>();

    public QkJsonObject() {
    }

    /**
     * A null value is stored as NULL. Adding an existing name replaces its value in place.
     */
    public void add(String property, QkJsonElement value) {
        members.put(property, value == null ? NULL : value);
    }

    public QkJsonElement remove(String property) {
        return members.remove(property);
    }

    /**
     * Null when the member is absent; NULL when it is present with a JSON null.
     */
    public QkJsonElement get(String memberName) {
        return members.get(memberName);
    }

    public Set<String> keySet() {
        return members.keySet();
    }

    Set<Map.Entry<String, QkJsonElement>> entrySet() {
        return members.entrySet();
    }
}
