package com.norvarel.framework.core.security;

import com.norvarel.qukan.plugin.utils.SecurityUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * MD5 digests as 32 lowercase hex digits.
 */
public class MD5Utils {

    public static String getMD5Code(String text) {
        return SecurityUtils.md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Digest of the file's bytes, or null when the file cannot be read.
     */
    public static String getFileMd5(String path) {
        return SecurityUtils.md5(new File(path));
    }
}
