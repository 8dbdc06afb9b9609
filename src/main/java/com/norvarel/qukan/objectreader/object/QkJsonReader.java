/*
 * Turns JSON text or an already parsed QkJsonElement tree into IJsonObjectAdapter instances, each
 * of which fills itself in its own fromJson by calling the opt methods on this reader. The reader
 * keeps a stack of elements, and every opt lookup is made against the element on top. Nested reads
 * (optObject, optList, optMap and the static array entry point) push the child element, let the
 * child adapter read it, record it as the child's original element, then pop it. So each push is
 * matched by a pop before control returns. Missing or mistyped fields yield the given fallback or
 * null rather than an error.
 */
package com.norvarel.qukan.objectreader.object;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.norvarel.qukan.objectreader.json.QkJsonAdapter;
import com.norvarel.qukan.objectreader.json.QkJsonArray;
import com.norvarel.qukan.objectreader.json.QkJsonElement;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Keep
public class QkJsonReader implements IJsonReader {

    /**
     * push, peek and poll all work on the head of the list, so the head is the current object
     * being read and the bottom is the element given to the constructor.
     */
    private final LinkedList<QkJsonElement> jsonStack = new LinkedList<>();

    /**
     * Private, so readers only come from the static entry points, which always seed the stack with
     * the root element.
     */
    private QkJsonReader(QkJsonElement element) {
        jsonStack.push(element);
    }

    /**
     * Parses with Gson's streaming JsonReader through QkJsonAdapter; an IOException is printed and
     * the method returns null.
     */
    public static QkJsonElement fromJson(String json) {
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            QkJsonAdapter adapter = new QkJsonAdapter();
            return adapter.read(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty text returns null without parsing; otherwise the parsed tree goes to
     * fromQkJsonArray, and any exception on the way is logged and becomes null.
     */
    public static <T extends IJsonObjectAdapter> List<T> fromJsonArray(String jsonStr, Class<T> clz) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            QkJsonElement element = fromJson(jsonStr);
            return fromQkJsonArray(element, clz);
        } catch (Exception e) {
            Log.e("NewsItemModel", "fromJson: ", e);
        }

        return null;
    }

    /**
     * Reads each JSON object entry of a top-level array into a new instance of clz. Entries that
     * are null or not objects are skipped, and an entry whose instantiation or fromJson throws is
     * dropped while the rest continue. For example, [{...}, 3, {...}] yields a list of two. A null
     * element throws inside the outer try, so the result is null; an empty array gives an empty
     * list.
     */
    public static <T extends IJsonObjectAdapter> List<T> fromQkJsonArray(QkJsonElement element, Class<T> clz) {
        try {
            // The whole array sits at the bottom and is never read by fromJson, because an entry
            // is always pushed above it first.
            QkJsonReader reader = new QkJsonReader(element);//默认为array
            List<T> list;
            QkJsonArray array = element.getAsJsonArray();
            int size = array.size();
            list = new ArrayList<>(2);
            for (int i = 0; i < size; i++) {
                QkJsonElement e = array.get(i);
                if (e != null && e.isJsonObject()) {
                    // Makes this entry the top, so the opt calls in t.fromJson read its fields.
                    reader.jsonStack.push(e);
                    try {
                        T t = clz.newInstance();
                        t.fromJson(reader);
                        //根据Reader和JsonAdapter的原理设定，ReaderStack栈顶即为JSON
                        t.setOriElement(reader.jsonStack.peek());
                        list.add(t);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Kept outside the inner try so the entry is popped even when instantiation or
                    // fromJson failed, leaving the array on top for the next entry.
                    reader.jsonStack.poll();//清除所push的值
                }
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same path as fromJsonArray, but for a single object: empty text gives null and exceptions
     * are logged and turned into null.
     */
    public static <T extends IJsonObjectAdapter> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            QkJsonElement element = fromJson(json);
            T t = fromQkJsonObject(element, clazz);
            return t;
        } catch (Exception e) {
            Log.e("NewsItemModel", "fromJson: ", e);
        }
        return null;
    }

    /**
     * Builds one instance from an already parsed element and stores that element as its original.
     * The element is not checked to be an object; if it isn't, every opt call inside fromJson
     * returns its fallback. Any Throwable, including one from the no-arg constructor, is printed
     * and yields null.
     */
    public static <T extends IJsonObjectAdapter> T fromQkJsonObject(QkJsonElement element, Class<T> clazz) {
        T t;
        try {
            t = clazz.newInstance();
            t.fromJson(new QkJsonReader(element));
            t.setOriElement(element);
            return t;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Inside an adapter's fromJson this is the object that adapter is reading.
     */
    @Override
    public QkJsonElement peek() {
        return jsonStack.peek();
    }

    @Override
    public String optString(String name, String fallback) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || element.isJsonNull()) {
                return fallback;
            }
            if (element.isJsonPrimitive()) {
                return element.getAsString();
            }
            return element.toString();
        }
        return fallback;
    }

    @Override
    public byte optByte(String name, byte fallback) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || !element.isJsonPrimitive()) {
                return fallback;
            }
            return element.getAsJsonPrimitive().getAsByte();
        }
        return fallback;
    }

    @Override
    public int optInt(String name, int fallback) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || !element.isJsonPrimitive()) {
                return fallback;
            }
            return element.getAsJsonPrimitive().getAsInt();
        }
        return fallback;
    }

    @Override
    public long optLong(String name, long fallback) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || !element.isJsonPrimitive()) {
                return fallback;
            }
            return element.getAsJsonPrimitive().getAsLong();
        }
        return fallback;
    }

    @Override
    public float optFloat(String name, float fallback) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || !element.isJsonPrimitive()) {
                return fallback;
            }
            return element.getAsJsonPrimitive().getAsFloat();
        }
        return fallback;
    }

    @Override
    public double optDouble(String name, double fallback) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || !element.isJsonPrimitive()) {
                return fallback;
            }
            return element.getAsJsonPrimitive().getAsDouble();
        }
        return fallback;
    }

    @Override
    public boolean optBoolean(String name, boolean fallback) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || !element.isJsonPrimitive()) {
                return fallback;
            }
            return element.getAsJsonPrimitive().getAsBoolean();
        }
        return fallback;
    }

    @Override
    public Boolean optBoolean(String name, Boolean fallback) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || !element.isJsonPrimitive()) {
                return fallback;
            }
            return element.getAsJsonPrimitive().getAsBoolean();
        }
        return fallback;
    }

    @Override
    public String[] optStringArray(String name) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || !element.isJsonArray()) {
                return null;
            }
            QkJsonArray array = element.getAsJsonArray();
            int size = array.size();
            String[] stringArray = new String[size];
            for (int i = 0; i < size; i++) {
                QkJsonElement e = array.get(i);
                stringArray[i] = e.isJsonPrimitive() ? e.getAsString() : "";
            }
            return stringArray;
        }
        return null;
    }

    @Override
    public List<String> optStringList(String name) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || !element.isJsonArray()) {
                return null;
            }
            QkJsonArray array = element.getAsJsonArray();
            int size = array.size();
            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                QkJsonElement e = array.get(i);
                stringList.add(e.isJsonPrimitive() ? e.getAsString() : "");
            }
            return stringList;
        }
        return null;
    }

    @Override
    public <T extends IJsonObjectAdapter> List<T> optList(String name, Class<T> clz) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || !element.isJsonArray()) {
                return null;
            }
            List<T> list;
            QkJsonArray array = element.getAsJsonArray();
            int size = array.size();
            list = new ArrayList<>(2);
            for (int i = 0; i < size; i++) {
                QkJsonElement e = array.get(i);
                if (e != null && e.isJsonObject()) {
                    // The entry becomes the top so t.fromJson(this) reads it; it is popped below
                    // whether or not the read succeeded.
                    jsonStack.push(e);
                    try {
                        T t = clz.newInstance();
                        t.fromJson(this);
                        //根据Reader和JsonAdapter的原理设定，ReaderStack栈顶即为JSON
                        t.setOriElement(jsonStack.peek());
                        list.add(t);
                    } catch (Exception ie) {
                        ie.printStackTrace();
                    }
                    jsonStack.poll();
                }
            }

            return list;
        }
        return null;
    }

    @Override
    public <T extends IJsonObjectAdapter> Map<String, T> optMap(String name, Class<T> clz) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            jsonStack.push(element);
            Set<String> topSet = element.getAsJsonObject().keySet();
            Map<String, T> map = new HashMap<>(topSet.size() * 2);
            for (String key : topSet) {
                T t = this.optObject(key, clz);
                map.put(key, t);
            }
            // Restores the enclosing object as the top for the caller's next opt call.
            jsonStack.poll();
            return map;
        }
        return null;
    }

    @Override
    public <T extends IJsonObjectAdapter> T optObject(String name, Class<T> clz) {
        QkJsonElement json = jsonStack.peek();
        if (json != null && json.isJsonObject()) {
            QkJsonElement element = json.getAsJsonObject().get(name);
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            // The child's fromJson sees the nested object as the top, and its own nested reads
            // push above it and pop back to it.
            jsonStack.push(element);
            T t = null;
            try {
                t = clz.newInstance();
                t.fromJson(this);
                //此处的栈顶依然是读取object的json
                t.setOriElement(jsonStack.peek());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Popped outside the try, so the enclosing object is restored even if instantiation or
            // fromJson threw.
            jsonStack.poll();
            return t;
        }
        return null;
    }
}
