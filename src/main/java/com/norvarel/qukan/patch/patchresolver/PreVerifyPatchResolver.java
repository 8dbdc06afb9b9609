/*
 * Resolves a patch shipped inside the app's assets. The named asset is copied once into the patch
 * workspace, and that copy is handed to BasePatchResolver for md5 checking and extraction.
 */
package com.norvarel.qukan.patch.patchresolver;

import android.app.Application;

import com.norvarel.qukan.patch.bean.DispatchPatchBean;
import com.norvarel.qukan.patch.utils.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 预处理
 *
 */

public class PreVerifyPatchResolver extends BasePatchResolver implements PatchResolver {

    private static final String TAG = "PreVerifyPatchResolver";

    private final String assetName;

    public PreVerifyPatchResolver(Application context,
            String appVersionName,
            String processName,
            DispatchPatchBean dispatchPatchBean,
            File commonWorkspace,
            String assetName) {
        super(context, appVersionName, processName, commonWorkspace, dispatchPatchBean);
        this.assetName = assetName;
    }

    /**
     * The asset is opened on every call, but it is copied only when no copy exists yet, so an
     * existing workspace copy is kept even if the asset changed. The stream is closed in finally
     * whether or not the copy succeeds.
     */
    @Override protected File getSavedPatch() throws IOException {
        InputStream assetStream = null;
        try {
            assetStream = application.getAssets().open(assetName);
            // 本地存一下
            File workspace = getCurrWorkSpace();
            File assetPatch = new File(workspace, assetName);
            if (!IOUtil.safeCheckFile(assetPatch)) {
                IOUtil.copy(assetStream, assetPatch);
            }
            return assetPatch;
        } finally {
            IOUtil.closeQuietly(assetStream);
        }
    }
}
