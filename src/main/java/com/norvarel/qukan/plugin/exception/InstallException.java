package com.norvarel.qukan.plugin.exception;

/**
 * A plugin could not be put in place in the repository.
 */
public class InstallException extends PluginException {

    public InstallException(String message) {
        super(message);
    }

    public InstallException(String message, Throwable cause) {
        super(message, cause);
    }
}
