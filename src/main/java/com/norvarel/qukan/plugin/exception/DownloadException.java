package com.norvarel.qukan.plugin.exception;

/**
 * A plugin file could not be fetched.
 */
public class DownloadException extends PluginException {

    public DownloadException(String message) {
        super(message);
    }
}
