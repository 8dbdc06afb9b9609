package com.norvarel.qukan.plugin.exception;

/**
 * Base of the plugin framework's failures.
 */
public class PluginException extends Exception {

    public PluginException() {
    }

    public PluginException(String message) {
        super(message);
    }

    public PluginException(Throwable cause) {
        super(cause);
    }

    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
