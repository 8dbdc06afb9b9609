// Stand-in for the native part of the Yoda SDK (a .so, not served). It keeps the framing YodaClient
// reads: bulwark gives [1 compress flag][48 signature bytes][payload][12 nonce bytes], the
// signature being HMAC-SHA384 of the time and payload under the master name; tokens are three
// dot-separated parts. It holds no secret of the real library.
package com.sylelix.yodasdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class NativeUtils {

    private static final int B64 = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The payload is the gzipped JSON (flag 1) when that is shorter, else the JSON itself (flag 0).
     */
    public static byte[] bulwark(String json, String master, String timestamp) throws Exception {
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        byte[] zipped = gzip(plain);
        boolean compress = zipped.length < plain.length;
        byte[] payload = compress ? zipped : plain;

        Mac mac = Mac.getInstance("HmacSHA384");
        mac.init(new SecretKeySpec(master.getBytes(StandardCharsets.UTF_8), "HmacSHA384"));
        mac.update(timestamp.getBytes(StandardCharsets.UTF_8));
        byte[] signature = mac.doFinal(payload);

        byte[] nonce = new byte[12];
        RANDOM.nextBytes(nonce);

        byte[] out = new byte[1 + signature.length + payload.length + nonce.length];
        out[0] = (byte) (compress ? 1 : 0);
        System.arraycopy(signature, 0, out, 1, signature.length);
        System.arraycopy(payload, 0, out, 1 + signature.length, payload.length);
        System.arraycopy(nonce, 0, out, 1 + signature.length + payload.length, nonce.length);
        return out;
    }

    /**
     * The nonce as it goes into the X-Nonce header.
     */
    public static byte[] xNonce(byte[] nonce) {
        return Arrays.copyOf(nonce, nonce.length);
    }

    /**
     * Joins the three parts of a server-issued token; "" when any part is missing.
     */
    public static String extraction(String dooku, String mundi, String windu) {
        if (TextUtils.isEmpty(dooku) || TextUtils.isEmpty(mundi) || TextUtils.isEmpty(windu)) {
            return "";
        }
        return dooku + "." + mundi + "." + windu;
    }

    /**
     * Builds a token locally when the server gave none: the encoded device token, then the scene,
     * app version and session status, then a SHA-256 check of the first two parts. "" when there
     * is no device token.
     */
    public static String standUser(String encodedToken, String scene, String appVersion, int status) throws Exception {
        if (TextUtils.isEmpty(encodedToken)) {
            return "";
        }
        String info = Base64.encodeToString((scene + "|" + appVersion + "|" + status).getBytes(StandardCharsets.UTF_8), B64);
        String head = encodedToken + "." + info;
        byte[] check = MessageDigest.getInstance("SHA-256").digest(head.getBytes(StandardCharsets.UTF_8));
        return head + "." + Base64.encodeToString(check, B64);
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(data);
        }
        return bytes.toByteArray();
    }
}
