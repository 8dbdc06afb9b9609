package com.norvarel.qukan.patch;

/**
 * A patch could not be brought up for a reason other than resolving or installing it.
 */
public class StartupException extends Exception {

    public StartupException(String message, Throwable cause) {
        super(message, cause);
    }

    public StartupException(Throwable cause) {
        super(cause);
    }
}
