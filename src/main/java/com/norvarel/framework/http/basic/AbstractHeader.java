/*
 * Base for request header builders: subclasses fill the headers map through the chaining put and
 * return it from getHeader, while getFilterHeader copies that result without entries whose value
 * is null or empty, and gives an empty map when getHeader returns null or nothing.
 */
package com.norvarel.framework.http.basic;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractHeader {

    protected Map<String, String> headers = new HashMap<>();
    protected Map<String, Object> params = new HashMap<>();

    protected AbstractHeader put(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public void setParams(Map<String, Object> params) {
    }

    public abstract Map<String, String> getHeader();

    public String sign() {
        return "";
    }

    public Map<String, String> getFilterHeader() {
        Map<String, String> header = getHeader();
        Map<String, String> res = new HashMap<>();

        if (header == null || header.size() == 0) {
            return res;
        }

        for (Map.Entry<String, String> item : header.entrySet()) {
            // For a header of {a=1, b=""} the filtered map is {a=1}.
            if (!TextUtils.isEmpty(item.getValue())) {
                res.put(item.getKey(), item.getValue());
            }
        }

        return res;
    }

}
