package com.norvarel.framework.http.napi.handler;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Handler whose result is the body as UTF-8 text.
 */
public abstract class StringRequestHandler extends HttpRequestHandler.DefaultHttpRequestHandler<String> {

    @Override
    public String dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
        return parseToString(response);
    }

    /**
     * Reads the whole body as UTF-8 text; "" for an empty body.
     */
    public static String parseToString(HttpResponse response) throws IOException {
        InputStream in = response.resource().openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
