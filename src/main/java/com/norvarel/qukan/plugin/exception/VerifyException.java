package com.norvarel.qukan.plugin.exception;

/**
 * A plugin failed its checks. The code tells which: 1 classes, 2 resources, 3 native libraries,
 * 4 anything else.
 */
public class VerifyException extends PluginException {

    private final int code;

    public VerifyException(String message, int code) {
        super(message);
        this.code = code;
    }

    public VerifyException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }
}
