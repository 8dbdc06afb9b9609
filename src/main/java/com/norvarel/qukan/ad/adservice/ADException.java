package com.norvarel.qukan.ad.adservice;

/**
 * An ad request failed; the message is the SDK's error.
 */
public class ADException extends Exception {

    public ADException(String message) {
        super(message);
    }
}
