package com.norvarel.qukan.utils;

import com.norvarel.framework.core.security.MD5Utils;

/**
 * Request signing. The signature is the MD5 (32 lowercase hex digits) of the canonical request
 * text, so a server holding the same parameters can recompute and compare it.
 */
public class NativeUtils {

    public static String getInnoSoInfo(String reqString) {
        return MD5Utils.getMD5Code(reqString);
    }
}
