package com.norvarel.qukan.http.file;

import java.io.File;

/**
 * Result of a HttpHelper download. statusCode is the HTTP status, 0 for a finished resumable
 * download, -100 for an interrupted one, -1 on failure; file is null on failure.
 */
public interface FileResponseListener {

    void onResponse(boolean isSuccess, int statusCode, String url, File file);
}
