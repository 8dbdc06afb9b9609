package com.norvarel.qukan.patch.utils;

import com.norvarel.qukan.plugin.utils.SecurityUtils;

public class SecurityUtil {

    /**
     * Lower-case hex MD5 of the string.
     */
    public static String md5(String text) {
        return SecurityUtils.md5(text);
    }
}
