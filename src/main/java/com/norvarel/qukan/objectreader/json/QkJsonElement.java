package com.norvarel.qukan.objectreader.json;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

/**
 * A node of a JSON tree: an object, an array, a primitive or the JSON null (NULL).
 */
public abstract class QkJsonElement {

    /**
     * The JSON null. Reading null yields this instance, never a Java null.
     */
    public static final QkJsonElement NULL = new QkJsonElement() {
    };

    QkJsonElement() {
    }

    public boolean isJsonObject() {
        return this instanceof QkJsonObject;
    }

    public boolean isJsonArray() {
        return this instanceof QkJsonArray;
    }

    public boolean isJsonPrimitive() {
        return this instanceof QkJsonPrimitive;
    }

    public boolean isJsonNull() {
        return this == NULL;
    }

    public QkJsonObject getAsJsonObject() {
        if (isJsonObject()) {
            return (QkJsonObject) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public QkJsonArray getAsJsonArray() {
        if (isJsonArray()) {
            return (QkJsonArray) this;
        }
        throw new IllegalStateException("Not a JSON Array: " + this);
    }

    public QkJsonPrimitive getAsJsonPrimitive() {
        if (isJsonPrimitive()) {
            return (QkJsonPrimitive) this;
        }
        throw new IllegalStateException("Not a JSON Primitive: " + this);
    }

    /**
     * Only primitives have a string value.
     */
    public String getAsString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * The element as compact JSON text.
     */
    @Override
    public String toString() {
        try {
            StringWriter out = new StringWriter();
            JsonWriter writer = new JsonWriter(out);
            // Lenient so NaN and infinite numbers are written instead of failing.
            writer.setLenient(true);
            new QkJsonAdapter().write(writer, this);
            return out.toString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
