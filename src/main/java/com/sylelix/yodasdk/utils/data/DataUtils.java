/*
 * Converts between JSON text and Java maps, reads files as UTF-8 text, and turns tokens of several
 * fixed shapes into a 16-byte value re-encoded as URL-safe Base64. encodeToken picks a decoding
 * path from the token's length and first characters, using decodeBase64 and, for one shape,
 * decodeSwapped. parseJsonMap masks backslashes before parsing, then jsonToMap and toJavaValue
 * walk the JSON tree and put the backslashes back into string values. toJson goes the other way
 * for flat maps whose collection values hold maps, and readFile pairs readStream with
 * closeQuietly. The class keeps no state.
 */
package com.sylelix.yodasdk.utils.data;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for tokens, JSON maps and file reading.
 */
public class DataUtils {

    /**
     * close stream
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is accepted and any Throwable from close is swallowed, so finally blocks
        // can call this without hiding the result already computed.
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (Throwable e) {
            /*ignore*/
        }

    }

    private static byte[] decodeBase64(String s) {
        try {
            // URL_SAFE decoding expects '-' and '_' in place of '+' and '/'. Malformed input
            // throws, and the exception is turned into a null return, which every caller checks
            // before copying.
            return Base64.decode(s, Base64.URL_SAFE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns "" for empty tokens, for tokens shorter than 24 characters and for any shape that no
     * case accepts; otherwise it returns 16 extracted bytes, re-encoded.
     */
    public static String encodeToken(String tk) {
        if (TextUtils.isEmpty(tk)) {
            return "";
        }

        // The shortest shape handled below is 24 characters, so anything shorter cannot match a
        // case.
        if (tk.length() < 24) {
            return "";
        }
        byte tkbyte[] = null;
        byte tmp[] = null;


        switch (tk.length()) {
            // 24 Base64 characters decode to at most 18 bytes. Bytes 1 through 16 are kept,
            // dropping the first one; a shorter decode throws from arraycopy and is caught here.
            case 24:
                if (tk.startsWith("R")) {
                    try {
                        tkbyte = new byte[16];
                        tmp = decodeBase64(tk);
                        if (tmp != null)
                            System.arraycopy(tmp, 1, tkbyte, 0, 16);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                break;
            // 34 characters decode to at most 25 bytes (204 bits), and 16 bytes are copied from
            // offset 1.
            case 34:
                if (tk.startsWith("a")) {
                    try {
                        tkbyte = new byte[16];
                        tmp = decodeBase64(tk);
                        if (tmp != null)
                            System.arraycopy(tmp, 1, tkbyte, 0, 16);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 32:
                if (tk.startsWith("T")) {
                    try {
                        // decodeSwapped needs the exact 32-character length that this case
                        // guarantees, because it indexes positions up to 31.
                        tkbyte = decodeSwapped(tk);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // Reached by every length other than 24, 32 and 34. Only tokens starting with "AC"
                // and longer than 35 characters are accepted, and they skip two leading bytes
                // instead of one.
                if (tk.startsWith("AC") && tk.length() > 35) {
                    tkbyte = new byte[16];
                    tmp = decodeBase64(tk);
                    if (tmp != null)
                        System.arraycopy(tmp, 2, tkbyte, 0, 16);
                }
                break;
        }

        String re = "";
        if (tkbyte != null) {
            try {
                // Sixteen bytes re-encode to 22 characters, because the padding that would bring
                // them to 24 is suppressed.
                re = Base64.encodeToString(tkbyte, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return re;
    }

    public static Map<String, Object> parseJsonMap(final String orig_s) {
        if (TextUtils.isEmpty(orig_s)) {
            return null;
        }

        // backslashes are masked before parsing and restored in string values
        String s = orig_s.replace("\\", "^%^%174%^%^");
        Map<String, Object> res = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                // Any parse failure returns null rather than a partially built map.
                res = jsonToMap(new JSONObject(s));
            } catch (Throwable t) {
                return null;
            }
        }
        return res;
    }

    /**
     * read data from file
     *
     * @param file file to read
     * @return String
     */
    public static String readFile(File file) {
        // Returns "" both for a missing file and for any read or decoding failure, so callers
        // cannot tell an empty file from an error.
        String re = "";
        FileInputStream fin = null;
        if (!file.exists()) {
            return re;
        }
        try {
            fin = new FileInputStream(file);
            byte[] data = readStream(fin);
            re = new String(data, "utf-8");
        } catch (Exception ex) {
        } finally {
            if (null != fin) {
                closeQuietly(fin);
            }
        }
        return re;
    }

    /**
     * read stream
     *
     * @param inputStream stream to read
     * @return the bytes read, or the read buffer if reading failed
     */
    private static byte[] readStream(InputStream inputStream) {
        byte[] buffer = new byte[100];
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();
            int len = 0;
            // Reads in 100-byte chunks and copies only the len bytes actually filled, so a short
            // final chunk adds no stale bytes.
            while (-1 != (len = inputStream.read(buffer))) {
                bout.write(buffer, 0, len);
            }

            return bout.toByteArray();
        } catch (Exception e) {
        } finally {
            closeQuietly(bout);
        }
        return buffer;

    }

    /**
     * Null values, empty strings and empty collections are skipped. Collections are assumed to
     * contain maps, each of which becomes one JSON object in an array. Any exception stops the
     * walk and returns the entries added so far.
     */
    public static String toJson(Map<String, Object> map) {
        if (map == null || map.size() == 0) {
            return "";
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
        } catch (Throwable t) {

        }
        try {
            for (Map.Entry<String, Object> en : map.entrySet()) {
                if (en.getValue() == null) {
                    continue;
                }

                if (en.getValue() instanceof Collection) {
                    Collection<?> collection = ((Collection) en.getValue());
                    if (collection.size() == 0) {
                        continue;
                    }

                    JSONArray jsonArray = new JSONArray();
                    for (Object obj : collection) {
                        // An element that is not a Map throws ClassCastException, which ends the
                        // whole conversion through the outer catch.
                        Map<?, ?> smap = (Map<?, ?>) obj;
                        if (smap != null && smap.size() != 0) {
                            JSONObject loop = new JSONObject();
                            for (Map.Entry<?, ?> e : smap.entrySet()) {
                                if (e.getValue() != null && e.getValue().toString().length() != 0) {
                                    String key = (String) e.getKey();
                                    String value = e.getValue().toString();

                                    if (value == null) {
                                        value = "";
                                    }
                                    StringBuilder sb = new StringBuilder(value);
                                    int i = 0;
                                    // Puts a backslash before each quote or backslash, then steps
                                    // past both characters so the inserted one is not escaped
                                    // again. For example, it's becomes it\'s.
                                    while (i < sb.length()) {
                                        if ((sb.charAt(i) == '\'') ||
                                                (sb.charAt(i) == ('\\'))) {
                                            sb.insert(i, '\\');
                                            i += 2;
                                        } else {
                                            i += 1;
                                        }
                                    }
                                    loop.put(key, sb.toString());
                                }
                            }
                            jsonArray.put(loop);
                        }
                    }
                    jsonObject.put(en.getKey(), jsonArray);
                } else {
                    if (en.getValue().toString().length() == 0) {
                        continue;
                    }
                    // Scalars are stored as their toString text, so numbers and booleans come out
                    // as JSON strings.
                    jsonObject.put(en.getKey(), en.getValue().toString());
                }
            }
        } catch (Throwable t) {
        }
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Reverses a fixed rearrangement of a 32-character token, then Base64-decodes it and gathers
     * 16 bytes from fixed offsets. Returns null if the decode fails or comes out too short.
     */
    private static byte[] decodeSwapped(String src) throws UnsupportedEncodingException {
        byte[] input = src.getBytes();
        // i takes the values 2, 4 and so on up to 14, which is seven rounds. Each round exchanges
        // the character pair at i and i+1 with the pair at 32-i, so 2–3 trades with 30–31 and
        // 14–15 trades with 18–19.
        for (int i = 2; i < 15; i += 2) {
            int opposite_index = 32 - i;
            // swap input[i] with input[opposite_index]

            byte temp = input[i];
            input[i] = input[opposite_index];
            input[opposite_index] = temp;

            // swap input[i+1] with input[opposite_index+1]
            temp = input[i + 1];
            input[i + 1] = input[opposite_index + 1];
            input[opposite_index + 1] = temp;
        }
        try {
            String s1 = new String(input, "utf-8");
            byte buf[] = decodeBase64(s1);
            byte retbuf[] = null;
            if (buf != null) {
                try {
                    // The highest index is 23, so the decoded buffer needs at least 24 bytes, the
                    // most that 32 characters can yield. Anything shorter throws here and leaves
                    // retbuf null.
                    retbuf = new byte[]{
                            buf[1], buf[2], buf[3],
                            buf[6], buf[7], buf[8],
                            buf[10], buf[11],
                            buf[13], buf[14],
                            buf[16],
                            buf[17], buf[18],
                            buf[20], buf[21],
                            buf[23],
                    };
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return retbuf;
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Keys are copied unchanged and each value is converted recursively. A key whose value
     * converts to null is still stored, mapped to null.
     */
    private static Map<String, Object> jsonToMap(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            return null;
        }
        Map<String, Object> res = new HashMap<String, Object>(64);
        Iterator<String> keys = jsonObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObj.opt(key);
            if (value != null) {
                res.put(key, toJavaValue(value));
            }

        }
        return res;
    }

    /**
     * Arrays become Lists and objects become Maps. Booleans, Integers, Floats and Doubles pass
     * through unchanged, strings get their backslashes restored, and any other type yields null.
     */
    private static Object toJavaValue(Object obj) throws JSONException {
        if (obj == null) {
            return null;
        }
        if (obj instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) obj;
            if (jsonArray == null) {
                return null;
            }
            List<Object> res = new ArrayList<Object>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj1 = jsonArray.get(i);
                if (obj1 == null) {
                    continue;
                }
                res.add(toJavaValue(obj1));

            }
            return res;
        } else if (obj instanceof JSONObject) {
            return jsonToMap((JSONObject) obj);
        } else if ((obj instanceof Boolean) || (obj instanceof Integer)
                || (obj instanceof Float) || (obj instanceof Double)) {
            return obj;
        } else if ((obj instanceof String)) {
            // This undoes the masking done in parseJsonMap, but only inside string values; keys
            // keep the marker text.
            return ((String) obj).replace("^%^%174%^%^", "\\");
        }
        return null;
    }
}
