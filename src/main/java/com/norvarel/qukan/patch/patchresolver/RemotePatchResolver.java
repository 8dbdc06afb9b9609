/*
 * Fetches a remote patch into the current workspace, using a saved copy only when its byte length
 * equals the length in the dispatch bean. Otherwise the saved file is deleted and downloaded again
 * over an HTTP GET. The downloadable flag, set through the protected constructor, decides whether
 * a missing patch may be fetched or must end in an IOException.
 */
package com.norvarel.qukan.patch.patchresolver;

import android.app.Application;

import com.norvarel.qukan.patch.PatchLogger;
import com.norvarel.qukan.patch.bean.DispatchPatchBean;
import com.norvarel.qukan.patch.utils.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemotePatchResolver extends BasePatchResolver implements PatchResolver {
    private static final String TAG = "RemotePatchResolver";

    /**
     * When false, a missing or wrong-sized patch ends in an IOException instead of a download; the
     * public constructor always passes true.
     */
    private final boolean downloadable;

    public RemotePatchResolver(Application application, String platform, String appVersion,
                               DispatchPatchBean dispatchPatchBean, File workspace) {
        this(application, platform, appVersion, dispatchPatchBean, workspace, true);
    }

    protected RemotePatchResolver(Application application, String platform, String appVersion,
                                  DispatchPatchBean dispatchPatchBean, File workspace, boolean downloadable) {
        super(application, platform, appVersion, workspace, dispatchPatchBean);
        this.downloadable = downloadable;
    }

    @Override
    protected File getSavedPatch() throws IOException {
        String patchName = this.dispatchPatchBean.patchName;
        String patchVersion = this.dispatchPatchBean.patchVersion;
        File workSpace = getCurrWorkSpace();
        // The file is keyed by patchName alone, and patchVersion appears only in log text, so a
        // saved file with the same name and length is reused whatever its version.
        File result = new File(workSpace, this.dispatchPatchBean.patchName);

        // Length is the only check: if the bean says 1024 bytes and a partial 800-byte file is on
        // disk, it fails here and is fetched again.
        if (IOUtil.safeCheckFile(result) && result.length() == this.dispatchPatchBean.length) { // check is exist
            PatchLogger.d(TAG, "Remote patch " + patchName + ":" + patchVersion + " exist!");
            return result;
        }

        // The bad or partial file is removed before the downloadable check, so it is gone even
        // when no download follows.
        IOUtil.deleteFile(result);
        PatchLogger.d(TAG, "Remote patch " + patchName + ":" + patchVersion + " Not exist!");

        if (!downloadable) {
            PatchLogger.d(TAG, "Remote patch " + patchName + ":" + patchVersion + " Cannot download!");
            throw new IOException("Remote patch " + patchName + ":" + patchVersion + " Cannot download!");
        }

        URL url = new URL(this.dispatchPatchBean.patchUrl);
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            // Only a connect timeout of 30 seconds is set here; no read timeout is set.
            connection.setConnectTimeout(30 * 1000);
            inputStream = connection.getInputStream();
            IOUtil.copy(inputStream, result);
            // A short download throws here and leaves its partial file on disk, which is deleted
            // at the start of the next call.
            if (!IOUtil.safeCheckFile(result) || result.length() != this.dispatchPatchBean.length) {
                throw new IOException("Save patch failed!");
            }

            PatchLogger.d(TAG, "Remote patch " + patchName + ":" + patchVersion + " Download success!");
            return result;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            IOUtil.closeQuietly(inputStream);
        }
    }
}
