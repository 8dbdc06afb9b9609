package com.norvarel.qukan.utils.http;

import com.norvarel.framework.http.napi.HttpResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Stands for a request that got no response: an error code and a message as its body.
 */
public class ErrorHttpResponse implements HttpResponse {

    private final int code;
    private final byte[] body;

    public ErrorHttpResponse(int code, String body) {
        this.code = code;
        this.body = body == null ? new byte[0] : body.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public int statusCode() {
        return code;
    }

    @Override
    public long contentLength() {
        return body.length;
    }

    @Override
    public Resource resource() {
        return new Resource() {
            @Override
            public InputStream openStream() {
                return new ByteArrayInputStream(body);
            }
        };
    }

    @Override
    public void close() {
    }
}
