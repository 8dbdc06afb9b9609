package com.norvarel.qukan.patch.exception;

public class DexInjectException extends Exception {

    public DexInjectException(Throwable cause) {
        super(cause);
    }
}
