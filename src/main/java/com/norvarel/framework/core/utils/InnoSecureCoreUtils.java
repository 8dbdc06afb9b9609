package com.norvarel.framework.core.utils;

import android.content.Context;

import com.sylelix.innosecure.InnoSecureUtils;

/**
 * Payload encoding for the login module; the bytes are those of InnoSecureUtils.secureSo.
 */
public class InnoSecureCoreUtils {

    public static byte[] secureSo(Context context, String cid, String resName, String text) {
        return InnoSecureUtils.secureSo(context, text, resName);
    }

    public static byte[] secureSo(Context context, String cid, String b64Key, String resName, String text) {
        return InnoSecureUtils.secureSo(context, text, resName);
    }
}
