/*
 * Computes MD5 digests of strings, byte arrays, files and streams and renders them as lowercase
 * hexadecimal. Each public overload feeds its input into a fresh MessageDigest and passes the
 * 16-byte result to byteArrayToHexString, so a successful result is 32 characters long. Any
 * exception during hashing is swallowed and the overload returns null instead.
 */
package com.norvarel.qukan.plugin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class SecurityUtils {

    public static String md5(String input) {
        // The string is encoded with getBytes(), which uses the platform default charset, before
        // it is hashed.
        return md5(input.getBytes());
    }

    public static String md5(byte[] input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(input);
            byte[] resultByte = messageDigest.digest();

            return byteArrayToHexString(resultByte);
        } catch (Exception e) {
            // do nothing
        }

        return null;
    }

    public static String md5(File input) {
        FileInputStream fis = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();

            fis = new FileInputStream(input);
            byte[] buf = new byte[1024 * 4];

            int offset;
            // Reads in 4 KB chunks and hashes only the count that read actually filled; -1 ends
            // the loop at end of file.
            while ((offset = fis.read(buf, 0, buf.length)) != -1) {
                messageDigest.update(buf, 0, offset);
            }

            fis.close();
            byte[] resultByte = messageDigest.digest();

            return byteArrayToHexString(resultByte);
        } catch (Exception e) {
            // do nothing
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static String md5(InputStream inputStream) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();

            byte[] buf = new byte[4096];

            int offset;
            // The stream is read to its end but not closed here, so closing it stays with the
            // caller.
            while ((offset = inputStream.read(buf, 0, buf.length)) != -1) {
                messageDigest.update(buf, 0, offset);
            }

            byte[] result = messageDigest.digest();
            return byteArrayToHexString(result);
        } catch (Exception e) {
            // do nothing
        }

        return null;
    }

    private static final String hexDigits[] = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String byteArrayToHexString(byte[] input) {
        StringBuilder resultSb = new StringBuilder();

        for (int i = 0; i < input.length; i++) {
            resultSb.append(byteToHexString(input[i]));
        }

        return resultSb.toString();
    }

    private static String byteToHexString(byte inputByte) {
        int n = inputByte;
        int d1, d2;

        // Java bytes are signed, so negatives are moved into 0..255 first: -1 becomes 255, giving
        // d1 = 15 and d2 = 15, hence "ff", while 26 gives 1 and 10, hence "1a".
        if (n < 0) {
            n = 256 + n;
        }

        d1 = n >> 4;
        d2 = n & 0xf;

        return hexDigits[d1] + hexDigits[d2];
    }
}
