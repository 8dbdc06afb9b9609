package com.sylelix.innosecure;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Encoder of request payloads. Callers send the result Base64-encoded, e.g. as qdata.
 * The encoding is a plain, reversible transport encoding: the gzip stream (RFC 1952) of the
 * UTF-8 bytes of the text. A server reads it back by Base64-decoding and gunzipping. It hides
 * nothing; it only packs the parameters.
 */
public class InnoSecureUtils {

    private static volatile int sCpc;
    private static volatile String sCid;

    /**
     * Records the ad (cpc) id of the calling module.
     */
    public static void setCpc(int cpc) {
        sCpc = cpc;
    }

    /**
     * Records the client id of the app.
     */
    public static void setCid(String cid) {
        sCid = cid;
    }

    /**
     * Encodes text; sign names the calling module and does not change the bytes.
     * Returns null when the text cannot be encoded.
     */
    public static byte[] secureSo(Context context, String text, String sign) {
        return gzip(text);
    }

    static byte[] gzip(String text) {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }
}
