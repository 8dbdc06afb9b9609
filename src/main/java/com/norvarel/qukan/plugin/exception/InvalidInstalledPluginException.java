package com.norvarel.qukan.plugin.exception;

/**
 * An installed plugin's record does not point to usable files.
 */
public class InvalidInstalledPluginException extends InstallException {

    public InvalidInstalledPluginException(String message) {
        super(message);
    }
}
