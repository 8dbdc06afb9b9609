package com.norvarel.qukan.patch.install.multidex;

public class InstallFailedException extends Exception {

    public InstallFailedException(String message) {
        super(message);
    }

    public InstallFailedException(Throwable cause) {
        super(cause);
    }
}
