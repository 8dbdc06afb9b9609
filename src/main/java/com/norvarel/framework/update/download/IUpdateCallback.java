package com.norvarel.framework.update.download;

import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.update.model.UpdateDataItem;

/**
 * Results of an UpdateBuilder, all on the main thread.
 */
public interface IUpdateCallback {

    /**
     * @param hasNewVersion            the server offers a version above the installed one
     * @param updateValid              that version still has to be downloaded (false when its
     *                                 package is already saved and checked)
     * @param itemData                 the offered version, null when there is none
     * @param rawData                  the server's message when there is no new version
     * @param diffPkgNotExistAutoDown  a download was started on the builder's own
     */
    void onCheck(boolean hasNewVersion, boolean updateValid, UpdateDataItem itemData, String rawData,
                 boolean diffPkgNotExistAutoDown);

    /**
     * The package is downloaded and checked; path is the apk file.
     */
    void onSuccess(String path);

    /**
     * @param now     the failed download ran in the background (preload or moved there), where no
     *                error needs to be shown
     * @param isForce the version is a forced update
     */
    void onFailed(Throwable throwable, boolean now, boolean isForce);

    void onProgress(ProgressUpdateEvent event);

    /**
     * The system installer was opened for the package.
     */
    void onInstall();
}
