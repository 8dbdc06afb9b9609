/*
 * Resolves a patch that must already have been downloaded into the patch workspace under the
 * patch's name. The file counts as present only when its size equals the length in the dispatch
 * data. Extraction and md5 checking are left to BasePatchResolver.
 */
package com.norvarel.qukan.patch.patchresolver;

import android.app.Application;

import com.norvarel.qukan.patch.PatchLogger;
import com.norvarel.qukan.patch.bean.DispatchPatchBean;
import com.norvarel.qukan.patch.utils.IOUtil;

import java.io.File;
import java.io.IOException;

/**
 * remote
 *
 */

public class RemotePartialPatchResolver extends BasePatchResolver implements PatchResolver {

    private static final String TAG = "RemotePartialPatchResolver";

    public RemotePartialPatchResolver(Application context, String appVersionName, String processName,
            DispatchPatchBean dispatchPatchBean,
            File commonWorkspace) {
        super(context, appVersionName, processName, commonWorkspace, dispatchPatchBean);
    }

    /**
     * Accepts the file only when its size matches exactly; for example, an expected length of 1024
     * with 1000 bytes on disk counts as missing.
     */
    @Override protected File getSavedPatch() throws IOException {
        final String patchName = dispatchPatchBean.patchName;
        final String patchVersion = dispatchPatchBean.patchVersion;
        File workspace = getCurrWorkSpace();
        File patch = new File(workspace, dispatchPatchBean.patchName);
        if (IOUtil.safeCheckFile(patch) && patch.length() == dispatchPatchBean.length) {
            PatchLogger.d(TAG, "Remote patch " + patchName + ":" + patchVersion + " exist!");

            return patch;
        } else {
            // 因为文件完整性校验
            // 如果发现有文件但是不正确，那么都是可以删除的
            IOUtil.deleteFile(patch);
            PatchLogger.d(TAG, "Remote patch " + patchName + ":" + patchVersion + " Not exist!");

            // resolve catches this exception and rethrows it as PatchResolverException.
            throw new IOException("Remote patch " + patchName + ":" + patchVersion + " Cannot download!");
        }
    }
}
