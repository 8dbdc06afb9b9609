/*
 * Turns a dispatched patch into a Patch, either from a JSON profile cached in SharedPreferences or
 * by unzipping the patch archive into a per-patch workspace and reading its MANIFEST.MF JSON.
 * Subclasses supply the archive through getSavedPatch. getCurrWorkSpace lazily computes both the
 * workspace directory, named patchName_patchVersion, and its md5 fingerprint. That fingerprint is
 * the preferences key that PreferPatchMaker reads and writes. speedy stores a resolved patch so a
 * later resolve can skip extraction, and the clear methods delete the workspace.
 */
package com.norvarel.qukan.patch.patchresolver;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.norvarel.qukan.patch.Patch;
import com.norvarel.qukan.patch.PatchConfig;
import com.norvarel.qukan.patch.PatchLogger;
import com.norvarel.qukan.patch.bean.DispatchPatchBean;
import com.norvarel.qukan.patch.bean.PatchBean;
import com.norvarel.qukan.patch.utils.IOUtil;
import com.norvarel.qukan.patch.utils.SecurityUtil;
import com.norvarel.qukan.patch.utils.ValueUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * patch 的实现类
 *
 */
public abstract class BasePatchResolver implements PatchResolver {

    private static final String TAG = "PatchResolver";

    protected final Application application;
    private final String appVersionName;
    private final String processName;
    final DispatchPatchBean dispatchPatchBean;
    private final File commonPatchWorkspace;
    private File currWorkSpace;
    private final boolean isMainProcess;
    private static final String META_INFO = "MANIFEST.MF";
    // 缓存下来
    private static long sApkLastModifyTimeStamp = 0L;
    /**
     * Set only as a side effect of getCurrWorkSpace, always together with currWorkSpace.
     */
    private String fingerprint = null;
    private File patchFile = null;

    BasePatchResolver(Application context,
            String appVersionName,
            String processName,
            File commonPatchWorkspace,
            DispatchPatchBean dispatchPatchBean) {
        this.application = context;
        this.appVersionName = appVersionName;
        this.processName = processName;
        this.dispatchPatchBean = dispatchPatchBean;
        this.commonPatchWorkspace = commonPatchWorkspace;
        // True only when the process name equals the package name.
        this.isMainProcess = ValueUtil.equals(context.getPackageName(), processName);
    }

    /**
     * When no fingerprint is cached yet, calls getCurrWorkSpace for its side effect of assigning
     * the fingerprint.
     */
    private String getFingerprint() {
        if (!TextUtils.isEmpty(fingerprint)) {
            return fingerprint;
        }

        getCurrWorkSpace();

        return fingerprint;
    }

    /**
     * Synchronized so that concurrent first calls build the workspace and its fingerprint only
     * once.
     */
    @Override public synchronized File getCurrWorkSpace() {
        if (currWorkSpace != null) {
            return currWorkSpace;
        }
        currWorkSpace =
                new File(commonPatchWorkspace, dispatchPatchBean.patchName + "_" + dispatchPatchBean.patchVersion);

        try {
            IOUtil.makeAndCheckDir(currWorkSpace);
            // The fingerprint is the md5 of the absolute path, so the same patch name and version
            // map to the same preferences key across launches.
            fingerprint = SecurityUtil.md5(currWorkSpace.getAbsolutePath());
        } catch (IOException ex) {
            // 初始化异常，使用磁盘处理
            ex.printStackTrace();
            // If the directory cannot be created, falls back to the app cache dir with a
            // time-based fingerprint, so no stored profile will match it. clearImmediately also
            // refuses to delete this directory.
            currWorkSpace = application.getCacheDir();
            fingerprint = "" + SecurityUtil.md5(System.nanoTime() + "_" + System.currentTimeMillis());
        }

        return currWorkSpace;
    }

    /**
     * A failing getSavedPatch leaves patchFile null, so the next call tries again.
     */
    private File getPatchFile() throws IOException {
        if (patchFile != null) {
            return patchFile;
        }

        patchFile = getSavedPatch();
        return patchFile;
    }

    @Override public Patch resolve(PatchConfig config) throws PatchResolverException {
        final String patchName = dispatchPatchBean.patchName;
        final String patchVersion = dispatchPatchBean.patchVersion;
        PatchLogger.d(TAG, "resolve patch " + dispatchPatchBean.patchName + ", version " + patchVersion);
        try {
            // Any failure while reading the cached profile is printed and ignored, and resolution
            // falls through to the full extraction path.
            Patch patch = PreferPatchMaker.readFromProfile(this);
            PatchLogger.d(TAG, "PreferPatchMaker Read " + patch + " from sp result = " + patch);
            if (patch != null) {
                return patch;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            PatchLogger.d(TAG, "FullPatchMaker resolve patch " + patchName + ", version " + patchVersion);
            // 获取到实体文件
            File patchFile = getPatchFile();
            IOUtil.checkFile(patchFile);

            PatchLogger.d(TAG, "FullPatchMaker resolve patch " + patchFile);
            // 获取到工作目录（判断）
            File workspace = getCurrWorkSpace();
            IOUtil.makeAndCheckDir(workspace);
            PatchLogger.d(TAG, "FullPatchMaker resolve patch workspace " + workspace);
            //工作目录存在（说明不知第一次，或者判断是否存在assets）
            //工作目录中是否有解压过（metainfo）
            Patch patch = FullPatchMaker.make(this);
            PatchLogger.d(TAG, "FullPatchMaker resolve patch " + patch + " Success!");
            return patch;
        } catch (Throwable e) {
            e.printStackTrace();
            // Every failure in the full path, including a missing archive, is wrapped in
            // PatchResolverException.
            throw new PatchResolverException(e);
        }
    }

    @Override public void speedy(Patch patch) throws IOException, JSONException {
        // Records the patch under this workspace's fingerprint, so the next resolve can return it
        // without touching the archive.
        PreferPatchMaker.storePatchProfile(this, patch);
    }

    /**
     * Same as speedy, but failures are printed instead of thrown.
     */
    @Override public void speedyQuality(Patch patch) {
        try {
            speedy(patch);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override public void clearImmediately() {
        try {
            // 获取工作目录
            File workspace = getCurrWorkSpace();
            // The cache-dir fallback workspace is shared with the app, so it is never deleted
            // here.
            if (workspace != null && workspace.equals(application.getCacheDir())) {
                return;
            }
            IOUtil.deleteDirectory(workspace);
            // After the contents are removed, the directory itself must go; if it cannot be
            // deleted, the resulting IOException is caught below and only printed.
            if (workspace != null && !workspace.delete()) {
                throw new IOException("delete file " + workspace + " failed!");
            }
            PatchLogger.i(TAG, "deleteDirectory " + workspace);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override public void clearInBackground() {
        // On the main thread the deletion moves to a new thread to keep disk work off it; on any
        // other thread it runs in the caller.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new Thread() {
                @Override public void run() {
                    clearImmediately();
                }
            }.start();
        } else {
            clearImmediately();
        }
    }

    private String getMetaName() {
        return META_INFO;
    }

    /**
     * Must return the patch archive, or throw IOException when none is available.
     */
    protected abstract File getSavedPatch() throws IOException;

    // 全量版本处理
    private static class FullPatchMaker {

        /**
         * When MANIFEST.MF already exists in the workspace, the extraction is reused after
         * checking that the listed dex files are present. Any failure there falls back to
         * createComplete, which verifies and re-extracts.
         */
        private static Patch make(BasePatchResolver self)
                throws IOException, JSONException {
            File workspace = self.getCurrWorkSpace();
            File patch = self.getPatchFile();
            final String inputDexMd5 = self.dispatchPatchBean.patchMd5;
            final long patchId = self.dispatchPatchBean.patchID;
            final long strategyId = self.dispatchPatchBean.strategyID;

            // 工作目录存在～
            final String metaName = self.getMetaName();
            File metaFile = new File(workspace, metaName);
            if (!IOUtil.safeCheckFile(metaFile)) {
                // 如果 MANIFEST.MF 不存在，说明apk没有被解压，需要进行解压
                return createComplete(self, patch, workspace, inputDexMd5, patchId, strategyId);
            }

            try {
                String metaInfo = IOUtil.readFileToString(metaFile);
                JSONObject metaJson = new JSONObject(metaInfo);
                // 获取详细的meta信息
                PatchBean bean = new PatchBean(metaJson);
                // 校验完整性
                // 获取到工作目录下的dex
                List<File> dexPaths = ValueUtil.expend(workspace, bean.dexName);
                IOUtil.checkFile(dexPaths);
                File nativeLibDir = null;
                // native的文件夹
                if (!TextUtils.isEmpty(bean.nativeLibPath)) {
                    nativeLibDir = new File(workspace, bean.nativeLibPath);
                }
                // 建立dex的文件夹
                File dexoptDir = new File(workspace, "dex_opt");
                // The dex_opt directory is created here but, unlike in createComplete, not
                // emptied, so earlier optimized output is kept.
                IOUtil.makeAndCheckDir(dexoptDir);

                return new Patch(bean.type, workspace, dexoptDir, dexPaths,
                        bean.name, bean.version, nativeLibDir,
                        metaFile,
                        bean.entryClass,
                        bean.entryMethod,
                        inputDexMd5, bean.dexMd5, null, null, patchId, strategyId);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return createComplete(self, patch, workspace, inputDexMd5, patchId, strategyId);
        }

        /**
         * The md5 is checked before unzipping, so an archive that fails the check is never
         * extracted. Because extraction writes MANIFEST.MF, later calls to make take the reuse
         * path.
         */
        private static Patch createComplete(BasePatchResolver ctx, File zipFile,
                File workspace,
                String zipMd5, long id, long inst)
                throws IOException, JSONException {
            PatchLogger.d(TAG, "createComplete " + zipFile + ", workspace " + workspace);
            IOUtil.checkMd5(zipFile, zipMd5);
            IOUtil.unZip(zipFile, workspace);
            // 获取到MANIFEST.MF文件
            File metaFile = new File(workspace, ctx.getMetaName());
            String metaInfo = IOUtil.readFileToString(metaFile);
            JSONObject metaJson = new JSONObject(metaInfo);

            PatchBean bean = new PatchBean(metaJson);

            // dexopt 需要独立的目录哦～
            File dexoptDir = new File(workspace, "dex_opt");
            IOUtil.makeAndCheckDir(dexoptDir);
            // 做了一次清空
            IOUtil.deleteDirectory(dexoptDir);

            File nativeLibDir = null;
            // 建立native的文件夹
            if (!TextUtils.isEmpty(bean.nativeLibPath)) {
                nativeLibDir = new File(workspace, bean.nativeLibPath);
                IOUtil.makeAndCheckDir(nativeLibDir);
            }

            List<File> dexPaths = ValueUtil.expend(workspace, bean.dexName);

            IOUtil.checkFile(dexPaths);

            // zipMd5 is the archive's md5 from the dispatch data, while bean.dexMd5 comes from the
            // manifest inside it.
            return new Patch(bean.type, workspace, dexoptDir, dexPaths, bean.name, bean.version, nativeLibDir,
                    metaFile,
                    bean.entryClass,
                    bean.entryMethod,
                    zipMd5, //外面的md5
                    bean.dexMd5,
                    null,
                    null, id, inst);
        }
    }

    private static class PreferPatchMaker {

        private static String getPatchProfile(BasePatchResolver self) {
            String fingerprint = self.getFingerprint();
            // MODE_MULTI_PROCESS lets other processes of the app see the same "andpatch"
            // preferences; a missing key reads as "".
            SharedPreferences sp = self.application.getSharedPreferences("andpatch",
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            return sp.getString(fingerprint, "");
        }

        /**
         * Returns null when no profile is stored. When dex files are listed, the profile is
         * trusted only if the first one's lastModified still matches the stored stamp. For
         * example, a stored 1000 against a current 1000 reuses the profile; any other value
         * deletes the workspace and returns null.
         */
        private static Patch readFromProfile(BasePatchResolver self) throws JSONException, IOException {
            String profile = getPatchProfile(self);

            if (TextUtils.isEmpty(profile)) {
                return null;
            }

            JSONObject unique_key = new JSONObject(profile);
            // The default is one above Long.MIN_VALUE, so a profile without a stamp but with dex
            // files fails the comparison.
            long key = unique_key.optLong("lastModifyTimeStamp", -9223372036854775807L);
            Patch patch = new Patch(unique_key);
            List<File> dexFiles = patch.getDexFiles();
            if (dexFiles != null && dexFiles.size() > 0) {
                long tmpStamp = dexFiles.get(0).lastModified();
                if (tmpStamp == key) {
                    return patch;
                } else {
                    IOUtil.deleteFile(patch.getWorkSpace());
                    return null;
                }
            } else {
                // A profile with no dex files is returned without any timestamp check.
                return patch;
            }
        }

        private static void storePatchProfile(BasePatchResolver self, Patch patch) throws JSONException {
            String fingerprint = self.getFingerprint();
            SharedPreferences sp = self.application.getSharedPreferences("andpatch",
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            JSONObject patch_profile = patch.toJSONObject();
            List<File> dexFiles = patch.getDexFiles();
            if (dexFiles != null && dexFiles.size() > 0) {
                // Only the first dex file's timestamp is recorded, so changes to the other dex
                // files go unnoticed by readFromProfile.
                patch_profile.put("lastModifyTimeStamp", dexFiles.get(0).lastModified());
            }
            // apply writes asynchronously, so a crash right after this call can lose the profile.
            sp.edit().putString(fingerprint, patch_profile.toString()).apply();
        }
    }
}
