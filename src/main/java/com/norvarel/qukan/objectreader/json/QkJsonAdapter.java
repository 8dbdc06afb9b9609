package com.norvarel.qukan.objectreader.json;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Reads a JSON value from a stream into a QkJsonElement tree and writes a tree back.
 */
public class QkJsonAdapter extends TypeAdapter<QkJsonElement> {

    /**
     * Numbers keep their text, so they are written back exactly as read.
     */
    @Override
    public QkJsonElement read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case STRING:
                return new QkJsonPrimitive(in.nextString());
            case NUMBER:
                return new QkJsonPrimitive(new LazilyParsedNumber(in.nextString()));
            case BOOLEAN:
                return new QkJsonPrimitive(in.nextBoolean());
            case NULL:
                in.nextNull();
                return QkJsonElement.NULL;
            case BEGIN_ARRAY:
                QkJsonArray array = new QkJsonArray();
                in.beginArray();
                while (in.hasNext()) {
                    array.add(read(in));
                }
                in.endArray();
                return array;
            case BEGIN_OBJECT:
                QkJsonObject object = new QkJsonObject();
                in.beginObject();
                while (in.hasNext()) {
                    object.add(in.nextName(), read(in));
                }
                in.endObject();
                return object;
            default:
                throw new IllegalArgumentException("Unexpected token " + in.peek());
        }
    }

    @Override
    public void write(JsonWriter out, QkJsonElement value) throws IOException {
        if (value == null || value.isJsonNull()) {
            out.nullValue();
        } else if (value.isJsonPrimitive()) {
            QkJsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                out.value(primitive.getAsNumber());
            } else if (primitive.isBoolean()) {
                out.value(primitive.getAsBoolean());
            } else {
                out.value(primitive.getAsString());
            }
        } else if (value.isJsonArray()) {
            out.beginArray();
            for (QkJsonElement e : value.getAsJsonArray().elements()) {
                write(out, e);
            }
            out.endArray();
        } else {
            out.beginObject();
            for (Map.Entry<String, QkJsonElement> e : value.getAsJsonObject().entrySet()) {
                out.name(e.getKey());
                write(out, e.getValue());
            }
            out.endObject();
        }
    }
}
