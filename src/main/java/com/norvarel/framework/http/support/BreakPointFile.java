package com.norvarel.framework.http.support;

import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Resumable download into dir/fileName. The part downloaded so far lives beside it in a file
 * named by the MD5 of the url; its length is the resume offset (point) the request asked for with
 * "RANGE: bytes=point-". When the whole file is there it is renamed to fileName.
 * If the server ignores the range (no 206 for a non-zero point), onError gets a null call and a
 * NullPointerException, and the partial file is returned for the caller to discard.
 */
public abstract class BreakPointFile extends Callback<File> {

    private final String dir;
    private final String fileName;
    private final long point;
    private final File partFile;

    public BreakPointFile(String url, String dir, String fileName, long point) {
        this.dir = dir;
        this.fileName = fileName;
        this.point = point;
        this.partFile = new File(dir, MD5Utils.getMD5Code(url));
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("no body");
        }
        return save(body.byteStream(), body.contentLength(), response.code());
    }

    /**
     * contentLength is the length of this response's body (-1 when unknown); progress is reported
     * over the whole file, on the main thread.
     */
    public File save(InputStream in, long contentLength, int statusCode) throws IOException {
        try {
            if (statusCode >= 400) {
                throw new IOException("HTTP " + statusCode);
            }
            if (point > 0 && statusCode != 206) {
                onError(null, new NullPointerException("range not supported"), 0);
                return partFile;
            }
            File folder = new File(dir);
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long done = point;
            final long total = contentLength < 0 ? -1 : point + contentLength;
            // Progress goes to the main thread, where callers update their dialogs.
            Handler main = new Handler(Looper.getMainLooper());
            FileOutputStream out = new FileOutputStream(partFile, point > 0);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        final float progress = done * 1f / total;
                        main.post(() -> inProgress(progress, total, 0));
                    }
                }
                out.flush();
            } finally {
                out.close();
            }
            File target = new File(folder, fileName);
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!partFile.renameTo(target)) {
                throw new IOException("cannot rename to " + target);
            }
            return target;
        } finally {
            in.close();
        }
    }
}
