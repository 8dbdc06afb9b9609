package com.norvarel.framework.http.napi;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A response with its body still to be read. Close it when done.
 */
public interface HttpResponse extends Closeable {

    int statusCode();

    /**
     * Body length in bytes, -1 when unknown.
     */
    long contentLength();

    Resource resource();

    interface Resource {
        InputStream openStream() throws IOException;
    }
}
