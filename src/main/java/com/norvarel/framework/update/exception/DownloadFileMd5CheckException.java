package com.norvarel.framework.update.exception;

/**
 * The downloaded package does not have the md5 the server announced; the file is deleted.
 */
public class DownloadFileMd5CheckException extends Exception {

    public DownloadFileMd5CheckException(String message) {
        super(message);
    }
}
