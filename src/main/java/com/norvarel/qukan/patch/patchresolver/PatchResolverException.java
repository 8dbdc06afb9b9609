package com.norvarel.qukan.patch.patchresolver;

public class PatchResolverException extends Exception {

    public PatchResolverException(String message) {
        super(message);
    }

    public PatchResolverException(Throwable cause) {
        super(cause);
    }
}
