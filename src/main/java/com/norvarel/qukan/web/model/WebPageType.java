/*
 * Maps integer page-type codes to enum constants, each paired with a name. getByCode scans all
 * constants in order and falls back to unKnown for any code that matches none, such as 5.
 */
package com.norvarel.qukan.web.model;

import android.text.TextUtils;

public enum WebPageType {
    unKnown("", 0x00),
    debugMode("", 0x01),
    ;


    private String name;
    private int code;

    WebPageType(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public static WebPageType getByCode(int code) {
        for (WebPageType t : WebPageType.values()) {
            if (t.getCode() == code) {
                return t;
            }
        }
        return unKnown;
    }

    /**
     * Returns "" when the name is null or empty, otherwise the name in lower case.
     */
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.toLowerCase();
    }

    public int getCode() {
        return code;
    }
}
