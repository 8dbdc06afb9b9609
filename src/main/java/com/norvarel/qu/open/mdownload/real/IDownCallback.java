package com.norvarel.qu.open.mdownload.real;

/**
 * Events of one QDown download; they are called on the download thread.
 */
public interface IDownCallback {

    void onStart(String url);

    void onProgress(long soFarBytes, long totalBytes);

    void onFailed(Throwable error);

    void onSuccess(String savePath);
}
