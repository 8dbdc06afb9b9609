package com.norvarel.qukan.plugin.exception;

/**
 * Neither the main metadata file nor its backup could be read.
 */
public class ResolveMainMetadataException extends PluginException {

    public ResolveMainMetadataException(String message, Throwable cause) {
        super(message, cause);
    }
}
