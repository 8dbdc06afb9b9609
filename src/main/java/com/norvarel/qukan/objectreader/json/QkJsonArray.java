package com.norvarel.qukan.objectreader.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array.
 */
public class QkJsonArray extends QkJsonElement {

    private final ArrayList<QkJsonElement> elements;

    public QkJsonArray() {
        elements = new ArrayList<>();
    }

    public QkJsonArray(int capacity) {
        elements = new ArrayList<>(capacity);
    }

    /**
     * A null string is added as NULL.
     */
    public void add(String string) {
        elements.add(string == null ? NULL : new QkJsonPrimitive(string));
    }

    public void add(QkJsonElement element) {
        elements.add(element == null ? NULL : element);
    }

    public int size() {
        return elements.size();
    }

    public QkJsonElement get(int i) {
        return elements.get(i);
    }

    List<QkJsonElement> elements() {
        return elements;
    }
}
