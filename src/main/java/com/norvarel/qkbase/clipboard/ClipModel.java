/*
 * Holds one clipboard popup record and makes it Java-serializable even though its report field and
 * each button's extend field are Gson JsonElement trees. serialPersistentFields limits default
 * serialization to the plain fields. Each custom writeObject then appends the JSON tree as a
 * string, which readObject turns back into a tree through the shared readJson. getActionItem looks
 * up a button by name, but only for records whose outType is TIME_IN.
 */
package com.norvarel.qkbase.clipboard;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.List;

@Keep
public class ClipModel implements Serializable {

    public static final int TIME_IN = 2;    //短时间内置出
    public static final int TIME_OUT = 1;   //长时间检出

    private static final long serialVersionUID = -643145719864772845L;
    public String id;               //弹窗id
    public String source;           //物料ID
    public String time;             //宽松口令首次获取时间
    public int outType;             //检出方式： TIME_IN 2，TIME_OUT 1
    public List<ActionItem> actions;              //按钮数据
    public JsonElement report;      //关键词数据

    /**
     * Lists every field except report, so defaultWriteObject skips the JsonElement; report is
     * carried separately as text after these fields.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("id", String.class),
            new ObjectStreamField("source", String.class),
            new ObjectStreamField("time", String.class),
            new ObjectStreamField("outType", int.class),
            new ObjectStreamField("actions", List.class)
    };

    /**
     * The order matters: readObject reads the default fields first and then one trailing object,
     * so the two methods must keep this sequence. A null report is written as a null object, not
     * skipped.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(report == null ? null : report.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        report = readJson(in);
    }

    /**
     * Reads the trailing JSON string and parses it, and a null string gives null. Both ClipModel
     * and ActionItem use it.
     */
    private static JsonElement readJson(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            String json = (String) in.readObject();
            return json == null ? null : new JsonParser().parse(json);
        } catch (OptionalDataException e) {
            // An OptionalDataException with eof set means the stream ended right after the default
            // fields, so the tree is treated as absent. Any other case, such as primitive data in
            // the way, is rethrown.
            if (e.eof) {
                return null;
            }
            throw e;
        }
    }

    /**
     * Does a case-insensitive, first-match lookup. With outType 2 and actions named "Close" and
     * then "close", the key "CLOSE" returns the "Close" item. A null or empty key, outType 1, or a
     * null or empty list all give null.
     */
    public ActionItem getActionItem(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (outType == TIME_IN && actions != null && !actions.isEmpty()) {
            for (ActionItem item : actions) {
                if (item != null && key.equalsIgnoreCase(item.name)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static class ActionItem implements Serializable {
        private static final long serialVersionUID = -1604765943236624751L;
        public String name;         //动作名
        public String value;        //弹窗UI或param上报参数
        public JsonElement extend;  //扩展数据

        /**
         * As in the outer class, extend is left out here and written after name and value as JSON
         * text.
         */
        private static final ObjectStreamField[] serialPersistentFields = {
                new ObjectStreamField("name", String.class),
                new ObjectStreamField("value", String.class)
        };

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(extend == null ? null : extend.toString());
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            extend = readJson(in);
        }
    }

}
