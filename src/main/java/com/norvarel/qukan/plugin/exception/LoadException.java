package com.norvarel.qukan.plugin.exception;

/**
 * An installed plugin could not be loaded into the process.
 */
public class LoadException extends PluginException {

    public LoadException() {
    }

    public LoadException(String message) {
        super(message);
    }

    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
