/*
 * Serializes IJsonObjectAdapter instances into QkJsonElement trees and JSON text, with each
 * adapter writing its fields through putOpt calls in its own toJson. A stack holds the container
 * currently being written, and head keeps the root that is returned. When an adapter still carries
 * the object it was read from, that object replaces the fresh container, so fields the adapter
 * does not write survive and the ones it writes replace them. Each nested write pushes a
 * container, lets the child write, pops it and checks that the stack is back at the parent,
 * failing with an IOException if a child left it unbalanced.
 */
package com.norvarel.qukan.objectreader.object;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.qukan.objectreader.json.QkJsonArray;
import com.norvarel.qukan.objectreader.json.QkJsonElement;
import com.norvarel.qukan.objectreader.json.QkJsonObject;
import com.norvarel.qukan.objectreader.json.QkJsonPrimitive;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Keep
public class QkJsonWriter implements IJsonWriter {
    private static final String TAG = "QkObjectWriter";

    /**
     * The root that the static entry points return; putOri moves it when it swaps out the root
     * container.
     */
    private QkJsonElement head;
    private LinkedList<QkJsonElement> stack = new LinkedList<>();

    /**
     * Private; the static entry points choose whether the root is an object or an array.
     */
    private QkJsonWriter(QkJsonElement head) {
        this.head = head;
        stack.push(head);
    }

    /**
     * Starts from an empty object, swaps in the adapter's original element if that is an object,
     * then lets the adapter write. Any Throwable, such as a null adapter or the IOException from
     * an unbalanced stack, is logged and gives null.
     */
    public static QkJsonElement toQkJsonObject(IJsonObjectAdapter t) {
        try {
            QkJsonWriter writer = new QkJsonWriter(new QkJsonObject());
            writer.putOri(t.getOriElement());
            t.toJson(writer);
            return writer.head;
        } catch (Throwable e) {
            Log.e(TAG, "toJson: ", e);
        }
        return null;
    }

    /**
     * A null or empty list gives null, not an empty array. Each item is appended as an object
     * through putOpt(IJsonObjectAdapter), which skips null items.
     */
    public static QkJsonElement toQkJsonArray(List<? extends IJsonObjectAdapter> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        try {
            QkJsonWriter writer = new QkJsonWriter(new QkJsonArray());
            for (IJsonObjectAdapter adapter : list) {
                writer.putOpt(adapter);
            }
            return writer.head;
        } catch (Throwable e) {
            Log.e(TAG, "toJson: ", e);
        }
        return null;
    }

    /**
     * Null when building the tree failed.
     */
    public static String toJson(IJsonObjectAdapter t) {
        QkJsonElement element = toQkJsonObject(t);
        return element == null ? null : element.toString();
    }

    /**
     * Null when the list was null or empty or building the tree failed.
     */
    public static String toJsonArray(List<? extends IJsonObjectAdapter> list) {
        QkJsonElement element = toQkJsonArray(list);
        return element == null ? null : element.toString();
    }

    /**
     * Replaces the stack top with element when element is a JSON object and the top is null or an
     * object, so the following writes go into the adapter's original data. If the top was the
     * root, head follows so the entry points return the swapped element. Array tops are left
     * alone. In nested writes the top is the fresh object just pushed, which is then dropped, and
     * the caller's poll returns the original element instead.
     */
    private void putOri(QkJsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return;
        }
        QkJsonElement e = stack.peek();
        if (e == null || e.isJsonObject()) {
            stack.poll();
            stack.push(element);
            if (e == head) {
                head = element;
            }
        }
    }

    @Override
    public void putOpt(String name, String value) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (!TextUtils.isEmpty(value)) {
            parent.add(name, new QkJsonPrimitive(value));
        }
    }

    @Override
    public void putOpt(String name, Number value) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (value != null) {
            parent.add(name, new QkJsonPrimitive(value));
        }
    }

    @Override
    public void putOpt(String name, byte value, byte defVal) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (value != defVal) {
            parent.add(name, new QkJsonPrimitive(value));
        }
    }

    @Override
    public void putOpt(String name, int value, int defVal) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (value != defVal) {
            parent.add(name, new QkJsonPrimitive(value));
        }
    }

    @Override
    public void putOpt(String name, long value, long defVal) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (value != defVal) {
            parent.add(name, new QkJsonPrimitive(value));
        }
    }

    @Override
    public void putOpt(String name, float value, float defVal) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (value != defVal) {
            parent.add(name, new QkJsonPrimitive(value));
        }
    }

    @Override
    public void putOpt(String name, double value, double defVal) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (value != defVal) {
            parent.add(name, new QkJsonPrimitive(value));
        }
    }

    @Override
    public void putOpt(String name, boolean value, boolean defVal) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (value != defVal) {
            parent.add(name, new QkJsonPrimitive(value));
        }
    }

    @Override
    public void putOpt(String name, Boolean value) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (value != null) {
            parent.add(name, new QkJsonPrimitive(value));
        }
    }

    @Override
    public void putOpt(String name, Character value) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (value != null) {
            parent.add(name, new QkJsonPrimitive(value));
        }
    }

    @Override
    public void putOpt(String name, String[] strArray) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (strArray != null) {
            if (strArray.length > 0) {
                QkJsonArray ele = new QkJsonArray(strArray.length);
                for (String s : strArray) {
                    ele.add(s);
                }
                parent.add(name, ele);
            }
        }
    }

    @Override
    public void putOptStrList(String name, List<String> strList) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (strList != null) {
            if (strList.size() > 0) {
                QkJsonArray ele = new QkJsonArray(strList.size());
                for (String s : strList) {
                    ele.add(s);
                }
                parent.add(name, ele);
            }
        }
    }

    @Override
    public void putOpt(String name, List<? extends IJsonObjectAdapter> list) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject()) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        if (list != null) {
            if (list.size() > 0) {
                QkJsonArray array = new QkJsonArray(list.size());
                // With the array on the stack, checkElement can confirm that each item's toJson
                // popped everything it pushed.
                stack.push(array);
                for (IJsonObjectAdapter obj : list) {
                    if (obj == null) {
                        continue;
                    }
                    QkJsonObject json = new QkJsonObject();
                    // A fresh object for this item; putOri may replace it with the item's original
                    // element.
                    stack.push(json);
                    putOri(obj.getOriElement());
                    obj.toJson(this);
                    // Whatever is on top is taken: the fresh object or the swapped-in original.
                    QkJsonElement popElement = stack.poll();
                    //防止未知情况时数据错乱
                    checkElement(stack.peek(), array);
                    array.add(popElement);
                }
                // Pops the array so the parent object is the top again before the array is
                // attached.
                stack.poll();
                parent.add(name, array);
            }
        }
    }

    @Override
    public void putOpt(String name, Map<String, ? extends IJsonObjectAdapter> map) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject() || map == null) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        stack.push(new QkJsonObject());
        Set<? extends Map.Entry<String, ? extends IJsonObjectAdapter>> set = map.entrySet();
        for (Map.Entry<String, ? extends IJsonObjectAdapter> entry : set) {
            this.putOpt(entry.getKey(), entry.getValue());
        }

        QkJsonElement popElement = stack.poll();
        //防止未知情况时数据错乱
        checkElement(stack.peek(), parent);
        parent.add(name, popElement);
    }

    /**
     * An identity check: throws when the element on top after a child was popped is not the
     * expected container, or when that container is null.
     */
    private void checkElement(QkJsonElement child, QkJsonElement parent) throws IOException {
        if (child != parent || parent == null) {
            throw new IOException("内部程序错误，请检查");
        }
    }

    @Override
    public void putOpt(String name, IJsonObjectAdapter obj) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonObject() || obj == null) {
            return;
        }
        QkJsonObject parent = e.getAsJsonObject();
        parent.remove(name);
        stack.push(new QkJsonObject());
        putOri(obj.getOriElement());
        obj.toJson(this);
        QkJsonElement popElement = stack.poll();
        //防止未知情况时数据错乱
        checkElement(stack.peek(), parent);
        parent.add(name, popElement);
    }

    @Override
    public void putOpt(IJsonObjectAdapter obj) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonArray()) {
            return;
        }
        QkJsonArray parent = e.getAsJsonArray();
        if (obj == null) {
            return;
        }

        stack.push(new QkJsonObject());
        putOri(obj.getOriElement());
        obj.toJson(this);
        QkJsonElement popElement = stack.poll();
        //防止未知情况时数据错乱
        checkElement(stack.peek(), parent);
        parent.add(popElement);
    }

    @Override
    public void putOpt(List<? extends IJsonObjectAdapter> list) throws IOException {
        QkJsonElement e = stack.peek();
        if (e == null || !e.isJsonArray()) {
            return;
        }
        QkJsonArray parent = e.getAsJsonArray();
        if (list != null) {
            if (list.size() > 0) {
                QkJsonArray array = new QkJsonArray(list.size());
                stack.push(array);
                for (IJsonObjectAdapter obj : list) {
                    if (obj == null) {
                        continue;
                    }
                    QkJsonObject json = new QkJsonObject();
                    stack.push(json);
                    putOri(obj.getOriElement());
                    obj.toJson(this);
                    QkJsonElement popElement = stack.poll();
                    //防止未知情况时数据错乱
                    checkElement(stack.peek(), array);
                    array.add(popElement);
                }
                stack.poll();
                parent.add(array);
            }
        }
    }

    @Override
    public String string() {
        return head.toString();
    }
}
