/*
 * Turns a package name into underscore form, so "com.a.b" becomes "com_a_b"; null or empty gives
 * "".
 */
package com.norvarel.qukan.plugin.utils;

import android.text.TextUtils;

public class StringUtil {


    /**
     * 将包名"." 转换为 "_"
     */
    public static String getUnderlinePackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        } else {
            return packageName.replace(".", "_");
        }
    }

}
