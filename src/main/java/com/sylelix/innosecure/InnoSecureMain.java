package com.sylelix.innosecure;

import android.content.Context;

/**
 * Payload encoder bound to a client id and key; same encoding as InnoSecureUtils.secureSo (gzip
 * of the UTF-8 text), which uses no key.
 */
public class InnoSecureMain {

    public InnoSecureMain(Context context, String cid, String base64Key, String resName) {
    }

    public byte[] innoSecureEncodeV2(String source) {
        return InnoSecureUtils.gzip(source);
    }
}
