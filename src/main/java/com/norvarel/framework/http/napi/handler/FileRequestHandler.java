package com.norvarel.framework.http.napi.handler;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the body to dir/fileName (replacing any earlier file) and gives that file as the result.
 * A status of 400 or more fails the request instead.
 */
public abstract class FileRequestHandler extends HttpRequestHandler.DefaultHttpRequestHandler<File> {

    private final String dir;
    private final String fileName;

    public FileRequestHandler(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    @Override
    public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
        if (response.statusCode() >= 400) {
            throw new IOException("HTTP " + response.statusCode());
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(folder, fileName);
        try (InputStream in = response.resource().openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file;
    }
}
