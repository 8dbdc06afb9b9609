/*
 * Keeps the code patches installed in the running process in step with a patch list. The list
 * comes either from a copy stored in shared preferences or from a download of the sync URL.
 * startup picks the list and compares each patch name and version with installedPatchMap. It then
 * unloads patches that are no longer wanted, and resolves and installs new ones through a
 * PatchResolver and a PatchInstaller chosen for each patch. Patch files live under a per-process
 * workspace built in the constructor. Only the main process downloads the list or writes the
 * stored copy, and install, uninstall and sync results are reported to AndPatchProfile.
 */
package com.norvarel.qukan.patch;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.qukan.patch.bean.DispatchPatchBatchBean;
import com.norvarel.qukan.patch.bean.DispatchPatchBean;
import com.norvarel.qukan.patch.install.instant.InstantRunPatchInstaller;
import com.norvarel.qukan.patch.install.multidex.InstallFailedException;
import com.norvarel.qukan.patch.install.multidex.MultiDexPatchInstaller;
import com.norvarel.qukan.patch.install.multidex.PatchInstaller;
import com.norvarel.qukan.patch.patchresolver.PatchResolver;
import com.norvarel.qukan.patch.patchresolver.PatchResolverException;
import com.norvarel.qukan.patch.patchresolver.PreVerifyPatchResolver;
import com.norvarel.qukan.patch.patchresolver.RemotePartialPatchResolver;
import com.norvarel.qukan.patch.patchresolver.RemotePatchResolver;
import com.norvarel.qukan.patch.utils.FileDeleter;
import com.norvarel.qukan.patch.utils.IOUtil;
import com.norvarel.qukan.patch.utils.SecurityUtil;
import com.norvarel.qukan.patch.utils.ValueUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndPatch {
    /**
     * Fixed patch name that startupPreVerify gives both to its mock patch bean and to its
     * PreVerifyPatchResolver.
     */
    private static final String VERIFY = "unpreverified.patch";
    private final int appVersionCode; // 当前的App VersionCode
    private final File patchDir; // 安装住目录
    private final String syncUrl; // 服务器地址
    private final boolean runningOnMainProcess; // 当前正处于主进程中
    private static final String TAG = "AndPatch";
    private final String appVersionName; // 当前的App VersionName
    private final Application application; // 主Application
    private final String processName; // 当前进程名
    private final PatchConfig config; // 当前配置信息
    /**
     * Keyed by patch name. startup puts loaded patches here and removes one only when unloadPatch
     * reports success. Being concurrent, it lets getInstalledPatch take a snapshot while startup
     * is running.
     */
    private final Map<String, InstalledPatch> installedPatchMap = new ConcurrentHashMap<>(); // 已安装的补丁列表

    public AndPatch(Application application, PatchConfig config, String processName, String appVersion, int appVersionCode, String url) throws IOException {
        this.application = application;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersion;
        this.processName = processName;
        this.config = config;
        this.syncUrl = url;
        // The main process is the one whose name equals the package name; only it may download the
        // list or write the stored copy.
        this.runningOnMainProcess = ValueUtil.equals(processName, application.getPackageName());
        // Built last because it reads appVersionName and processName, which are set above. An
        // IOException from creating a directory makes the constructor fail.
        this.patchDir = buildAndPatchWorkspace();
    }

    /**
     * 创建当前进程工作目录 区别不同APK指纹工作目录，间接保证同一APK多进程安全，避免不同APK处理逻辑冲突
     */
    private File buildAndPatchWorkspace() throws IOException {
        File file = application.getDir("andpatch", Context.MODE_PRIVATE);
        IOUtil.makeAndCheckDir(file);
        File installApk = new File(application.getApplicationInfo().sourceDir);
        // The hash changes whenever the device build, SDK level, app version name or APK
        // modification time changes. Reinstalling or updating the APK therefore moves work to a
        // fresh directory instead of reusing earlier files.
        String md5 = SecurityUtil.md5(Build.FINGERPRINT + "/" +
                Build.VERSION.SDK_INT + "/" +
                appVersionName + "/" +
                installApk.lastModified());
        File workSpace  =new File(file, md5);
        IOUtil.makeAndCheckDir(workSpace);
        // One subdirectory per process keeps processes of the same APK apart, giving
        // andpatch/<hash>/<process>.
        File processWorkSpace = new File(workSpace, ValueUtil.normally(processName));
        IOUtil.makeAndCheckDir(processWorkSpace);
        return processWorkSpace;
    }

    // 从本地记录获取补丁列表
    private DispatchPatchBatchBean cachedPatchBatch() {
        // MODE_MULTI_PROCESS lets secondary processes read the list that the main process last
        // stored through cachePatchBatch.
        SharedPreferences sharedPreferences = application.getSharedPreferences("andpatch", Context.MODE_MULTI_PROCESS);
        String patchJsonString = sharedPreferences.getString("sync_patch", "");
        if (TextUtils.isEmpty(patchJsonString)) {
            PatchLogger.d(TAG, "No any patch found!");
            return null;
        }
        DispatchPatchBatchBean patchBatchBean;
        try {
            JSONObject jsonObject = new JSONObject(patchJsonString);
            patchBatchBean = new DispatchPatchBatchBean(jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        // A stored list is discarded when its version name (case-insensitive) or version code
        // differs from the running app, each check only if the config asks for it, or when it
        // holds no patches. startup then either asks the server, if forceSyncOnFirstStart is set,
        // or unloads everything.
        if ((config.isVerifyVersionName() && !patchBatchBean.applyVersionName.equalsIgnoreCase(appVersionName))
                || (config.isVerifyVersionCode() && patchBatchBean.applyVersionCode != appVersionCode)
                || patchBatchBean.getCount() <= 0) {
            PatchLogger.d(TAG, "applyVersionName " + patchBatchBean.applyVersionName + " not apply to app " + appVersionName);
            return null;
        }

        return patchBatchBean;
    }

    // 保存补丁列表到本地记录中
    private void cachePatchBatch(DispatchPatchBatchBean patchBatchBean) {
        // Secondary processes only read the stored list, so a call from them does nothing.
        if (!runningOnMainProcess) {
            PatchLogger.w(TAG, "writePatchBatchToCache only running  on main process!");
            return;
        }
        SharedPreferences sharedPreferences = application.getSharedPreferences("andpatch", Context.MODE_MULTI_PROCESS);
        // Null clears the stored list; startup passes null when no patches apply.
        if (patchBatchBean == null) {
            sharedPreferences.edit().remove("sync_patch").apply();
        } else {
            sharedPreferences.edit().putString("sync_patch", patchBatchBean.toJsonQuality()).apply();
        }
    }

    /**
     * 从服务器获取补丁列表
     */
    private DispatchPatchBatchBean pullFromServer() throws IOException {
        // Thrown as IOException so that startup's catch turns it into its own failure. This also
        // happens on the forceSyncOnFirstStart retry when startup runs in a secondary process.
        if (!runningOnMainProcess) {
            throw new IOException("Not support running on current process!");
        }

        String result;
        try {
            result = IOUtil.download(syncUrl);
        } catch (Throwable e) { // Search patch info Failed
            e.printStackTrace();
            PatchLogger.i(TAG, "Download patch info Failed!!!");

            // A network failure is recorded as (true, -1); a bad server code below is recorded as
            // (false, code).
            AndPatchProfile.putPatchSyncUrlFailed(true, -1);
            throw new IOException(e);
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            final int code = jsonObject.getInt("code");
            // A non-zero code is sent through the JSON catch, so it and unparseable text both end
            // as the same IOException.
            if (code != 0) {
                AndPatchProfile.putPatchSyncUrlFailed(false, code);
                throw new JSONException("code is " + code);
            }
        } catch (JSONException e) { // Search patch info Failed, Json Parse Failed or bad code
            e.printStackTrace();

            PatchLogger.i(TAG, "Parse to Json Failed!, No any patch! Well Done! :>");
            throw new IOException("Parse to Json Failed! Network Error or Server Error!!!");
        }

        // Success is recorded as soon as the response parses with code 0, even if the list inside
        // turns out to be missing or empty.
        AndPatchProfile.putPatchSyncUrlSuccess();
        try {
            // The list sits at data.data. A missing key, a non-array value or an empty array all
            // reach the catch below and yield null rather than an exception.
            final JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
            if (jsonArray == null
                    || jsonArray.length() <= 0) {
                throw new JSONException("Not a stander format!");
            }
            DispatchPatchBatchBean patchBatchBean = new DispatchPatchBatchBean(appVersionName, appVersionCode);
            // An element that is not a JSON object abandons the whole list, and the method returns
            // null.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject reqJsonObject = jsonArray.getJSONObject(i);
                patchBatchBean.patchBeanList.add(new DispatchPatchBean(reqJsonObject));
            }

            return patchBatchBean;
        } catch (JSONException e) { // Search patch info Success, but no patch list in response
            e.printStackTrace();
            return null;
        }
    }

    // 加载并安装补丁文件
    private static InstalledPatch loadPatch(AndPatch andPatch, DispatchPatchBean patchBean, boolean appStartUp) throws PatchResolverException, InstallFailedException, StartupException {
        Patch patch = null;
        PatchResolver patchResolver = null;
        PatchInstaller patchInstaller = null;
        // Process importance is sampled before and after the work, so the profile can see whether
        // the process changed state in the meantime.
        int fromImportance = getProcessImportance(andPatch.application);
        try {

            // elapsedRealtime counts deep sleep and uptimeMillis does not, so the Pure timings
            // leave out time the device spent asleep.
            long beginResolveTimeCost = elapsedRealtime();
            long beginResolveTimeCostPure = SystemClock.uptimeMillis();
            // A forced patch, or any load outside app startup, uses the full RemotePatchResolver.
            // At startup a non-forced patch uses the partial one; for example force=false with
            // appStartUp=true picks RemotePartialPatchResolver.
            patchResolver = (patchBean.force || !appStartUp) ? new RemotePatchResolver(andPatch.application, andPatch.appVersionName, andPatch.processName, patchBean, andPatch.patchDir)
                    : new RemotePartialPatchResolver(andPatch.application, andPatch.appVersionName, andPatch.processName, patchBean, andPatch.patchDir);
            patch = patchResolver.resolve(andPatch.config);
            patchInstaller = null;
            if (patch == null) {
                throw new PatchResolverException("Cannot resolve patch from PatchResolver " + patchResolver);
            }
            // The resolved patch must carry the name it was requested under, because startup files
            // it in installedPatchMap under patchBean.patchName.
            if (!ValueUtil.equals(patch.getName(), patchBean.patchName)) {
                throw new PatchResolverException("Cannot install patch, name mismatch" + patch.getName() + " " + patchBean.patchName);
            }

            long beginInstallTimeCost = elapsedRealtime();
            long beginInstallTimeCostPure = SystemClock.uptimeMillis();
            // Type 1 selects the multidex installer; any other type value selects the instant-run
            // installer.
            patchInstaller = patch.getType() == 1 ? new MultiDexPatchInstaller()
                    : new InstantRunPatchInstaller();
            patchInstaller.install(andPatch.application, patch);


            // speedy quality patch
            patchResolver.speedyQuality(patch);

            long finishTimeCost = elapsedRealtime();
            long finishTimeCostPure = SystemClock.uptimeMillis();
            InstalledPatch installedPatch = new InstalledPatch(patch, patchResolver, patchInstaller);
            // Resolve time runs from the start to the start of install, and install time from
            // there to the end. For example, marks at 1000, 1300 and 1450 ms give 300 and 150.
            installedPatch.resolveTimeCost = beginInstallTimeCost - beginResolveTimeCost;
            installedPatch.installTimeCost = finishTimeCost - beginInstallTimeCost;
            installedPatch.resolveTimeCostPure = beginInstallTimeCostPure - beginResolveTimeCostPure;
            installedPatch.installTimeCostPure = finishTimeCostPure - beginInstallTimeCostPure;
            AndPatchProfile.putPatchInstallSuccess(appStartUp,installedPatch, fromImportance, getProcessImportance(andPatch.application));
            return installedPatch;
        } catch (PatchResolverException prx) {
            prx.printStackTrace();
            // A resolve failure from the partial resolver returns null without clearing files or
            // reporting. startup then skips the patch without counting a failure.
            if (RemotePartialPatchResolver.class.isInstance(patchResolver)) { // 主动停止的原子操作,不需要清理该补丁
                return null;
            }
            // Other resolve failures delete the resolver's files at once, report category 1 and
            // rethrow. Install failures below do the same with category 2.
            patchResolver.clearImmediately();
            int toImportance = getProcessImportance(andPatch.application);
            AndPatchProfile.putPatchInstallFailed(appStartUp,1, prx.getMessage(), patchBean, fromImportance, toImportance);
            throw prx;
        } catch (InstallFailedException ife) {
            ife.printStackTrace();
            patchResolver.clearImmediately();
            int toImportance = getProcessImportance(andPatch.application);
            AndPatchProfile.putPatchInstallFailed(appStartUp,2, ife.getMessage(), patchBean, fromImportance, toImportance);
            throw ife;
        } catch (Throwable e) {
            e.printStackTrace();
            // 捕获点1： 如果有其他未知的异常，则转换为启动异常
            int toImportance = getProcessImportance(andPatch.application);
            AndPatchProfile.putPatchInstallFailed(appStartUp,3, e.getMessage(), patchBean, fromImportance, toImportance);
            throw new StartupException("Patch " + patch + " from PatchInstaller " + patchInstaller + " Failed! Reason: Unknown!", e); // 主动抛出
        }
    }

    // 清除补丁
    private static boolean unloadPatch(Application application, InstalledPatch baseInstalledPatch) {
        // Only patches whose getType() is 0 are unloaded. Null or any other type returns false,
        // and such a patch stays in installedPatchMap.
        if (baseInstalledPatch == null
                || baseInstalledPatch.getType() != 0) {
            return false;
        }

        InstalledPatch installedPatch = (InstalledPatch) baseInstalledPatch;
        try {
            long beginUnInstallTimeCost = elapsedRealtime();
            long beginUnInstallTimeCostPure = SystemClock.uptimeMillis();
            installedPatch.patchInstaller.uninstall(application, installedPatch.patch);

            // Background cleanup starts only after uninstall has returned without throwing.
            installedPatch.patchResolver.clearInBackground(); // 补丁卸载后，进行后台资源清理

            long finishUnInstallTimeCost = elapsedRealtime();
            long finishUnInstallTimeCostPure = SystemClock.uptimeMillis();
            // The resolve fields are zeroed and the install fields are reused to carry the
            // uninstall duration to the profile.
            installedPatch.resolveTimeCost = 0;
            installedPatch.resolveTimeCostPure = 0;
            installedPatch.installTimeCost = finishUnInstallTimeCost - beginUnInstallTimeCost;
            installedPatch.installTimeCostPure = finishUnInstallTimeCostPure - beginUnInstallTimeCostPure;
            AndPatchProfile.putPatchUninstallSuccess(installedPatch);
            PatchLogger.i("AndPatch", "unload patch " + installedPatch + " success!");
        } catch (Throwable e) { // 捕获点2：  卸载失败
            e.printStackTrace();
            AndPatchProfile.putPatchUninstallFailed(e.getMessage(), installedPatch);
            PatchLogger.i("AndPatch", "unload patch " + installedPatch + " Failed!");
            return false;
        } finally {
            // 全局兜底，进程退出时删除补丁工作目录
            try {
                // Runs after success and failure alike, registering a hook that deletes this
                // patch's workspace when the process exits.
                Runtime.getRuntime().addShutdownHook(FileDeleter.makeDeleteThread(installedPatch.patchResolver.getCurrWorkSpace().getAbsolutePath()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return true;
    }


    // 具备严格回归能力的入口
    private InstalledPatch startupPreVerify(boolean appStartup) throws StartupException {
        try {
            // The bean is built locally rather than taken from a dispatched list, and the patch is
            // always installed with the multidex installer.
            DispatchPatchBean unPreVerifyPatchBean = DispatchPatchBean.mock(VERIFY, "1.0.0", 0L, 0L);
            PatchResolver patchResolver = new PreVerifyPatchResolver(application, appVersionName, processName, unPreVerifyPatchBean, patchDir, VERIFY);
            Patch unPreVerifyPatch = patchResolver.resolve(config);
            if (unPreVerifyPatch == null) {
                throw new PatchResolverException("Resolve PreVerify Failed!");
            }

            patchResolver.resolve(config);
            MultiDexPatchInstaller multiDexPatchInstaller = new MultiDexPatchInstaller();
            multiDexPatchInstaller.install(application, unPreVerifyPatch);

            return new InstalledPatch(unPreVerifyPatch, patchResolver, multiDexPatchInstaller);
        } catch (Throwable e) {
            e.printStackTrace();
            // Deleting patchDir first makes the retry resolve into an empty workspace. The retry
            // passes false, so a second failure is not retried and is thrown as StartupException.
            IOUtil.safeDeleteDirectory(patchDir);
            if (appStartup) { // survive on first check
                return startupPreVerify(false);
            }
            throw new StartupException(e);
        }
    }

    /**
     * Runs startup(true) on a new single-thread executor and blocks the caller until it ends.
     * Exceptions, wrapped by the Future, are printed and swallowed.
     */
    private void startupBlocking() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        final Callable<Void> startupTask = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                startup(true);
                return null;
            }
        };

        Future<Void> future = executorService.submit(startupTask);
        try {
            future.get();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 补丁安装入口
     *
     * @param appStartup 是否处于应用启动阶段：启动阶段（或非主进程）读取本地缓存的补丁列表，否则从服务器拉取
     */
    public synchronized void startup(boolean appStartup) throws IOException {
        // Both clocks are read so the final report gives the duration with and without deep sleep.
        // The finally block reports even on an early return or an exception.
        long beginTimeCost = elapsedRealtime();
        long beginTimeCostPure = SystemClock.uptimeMillis();
        PatchLogger.i(TAG, "AndPatch startup Start on appStartup:" + appStartup + " !!!");

        int failCount = 0;
        try {
            // 拉取补丁列表
            DispatchPatchBatchBean patchBatch;
            try {
                // Secondary processes always use the stored list. The main process uses it only at
                // app startup and otherwise downloads a fresh list.
                if (!runningOnMainProcess
                        || appStartup) {
                    patchBatch = cachedPatchBatch();
                } else {
                    patchBatch = pullFromServer();
                }

                // 首次启动时，需要拉去服务器数据，直至拉去后
                if (patchBatch == null
                        && config.forceSyncOnFirstStart()) {
                    // When the chosen source yields nothing and the config requires a sync, the
                    // server is asked. From a secondary process this throws, and the whole startup
                    // fails with IOException.
                    patchBatch = pullFromServer();
                }
            } catch (IOException runtimeException) { // 容错处理
                runtimeException.printStackTrace();
                throw new IOException("Get patch file error!!!");
            }

            // With no applicable patches, each installed patch whose unload succeeds leaves the
            // map, the stored list is cleared and the workspace is emptied in the background.
            if (patchBatch == null
                    || patchBatch.getCount() <= 0) {
                // clear all

                List<InstalledPatch> needUnInstallPatch = new LinkedList<>(installedPatchMap.values());
                for (InstalledPatch installedPatch : needUnInstallPatch) {
                    if (unloadPatch(application, installedPatch)) {
                        installedPatchMap.remove(installedPatch.getName());
                    }
                }
                if (runningOnMainProcess) {
                    cachePatchBatch(null);
                }
                FileDeleter.clearDirectoryInBackground(patchDir);
                return;
            }

            // Snapshot mapping the name of each loaded patch to its version, compared with the
            // batch's own name-to-version map.
            Map<String, String> localPatchVersionMap = buildInstallVersionMap();

            HashSet<String> needDeletePatch = new HashSet<>();
            HashSet<String> needAddPatch = new HashSet<>();
            // Fills the two sets from the comparison. Names in needDeletePatch are looked up in
            // installedPatchMap and unloaded; names in needAddPatch are queried from the batch and
            // loaded.
            ValueUtil.diff(localPatchVersionMap, patchBatch.getPatchVersionMap(), needDeletePatch, needAddPatch);

            // When nothing differs, nothing is written, so an unchanged sync does not rewrite the
            // stored list.
            if (needDeletePatch.isEmpty()
                    && needAddPatch.isEmpty()) {
                PatchLogger.i("AndPatch", "AndPatch Startup Success, no any patch changed!!! HoHo!!!");
                return;
            }

            // The new list is stored before any install is tried, so it is kept even if some
            // patches later fail.
            if (runningOnMainProcess) {
                cachePatchBatch(patchBatch);
            }

            // Unloading runs before loading. A patch whose unload fails stays in
            // installedPatchMap.
            List<InstalledPatch> needUnInstallPatch = buildInstallPatch(needDeletePatch);
            for (InstalledPatch installedPatch : needUnInstallPatch) {
                if (unloadPatch(application, installedPatch)) {
                    installedPatchMap.remove(installedPatch.getName());
                }
            }

            List<DispatchPatchBean> needLoadPatchList = patchBatch.query(needAddPatch);
            for (DispatchPatchBean patchBean : needLoadPatchList) {
                AndPatchProfile.putPatchInfoReceived(patchBean, appStartup);
                try {
                    // A null result is a patch deferred by the partial resolver and does not count
                    // as a failure. A thrown error raises failCount, and the loop moves on to the
                    // next patch.
                    InstalledPatch installedPatch = loadPatch(this, patchBean, appStartup);
                    if (installedPatch == null) { // 暂时该补丁未被安装
                        continue;
                    }
                    installedPatchMap.put(patchBean.patchName, installedPatch);
                } catch (Throwable e) {
                    failCount++;
                    e.printStackTrace();
                }
            }
        } finally {
            long finishTimeCost = elapsedRealtime();
            long finishTimeCostPure = SystemClock.uptimeMillis();
            // Reports how many patches are loaded after this run, together with the failure count
            // and both durations.
            AndPatchProfile.onStartuped(appStartup, installedPatchMap.size(), failCount, finishTimeCost - beginTimeCost, finishTimeCostPure - beginTimeCostPure);
            PatchLogger.i("AndPatch", "AndPatch startup Finish Installed:" + installedPatchMap.size() + " !!!");
        }
    }

    // 构建当前已安装的补丁集合
    private List<InstalledPatch> buildInstallPatch(Collection<String> localPatchVersionSet) {
        List<InstalledPatch> list = new LinkedList<>();
        // Null or empty input gives a new, empty list.
        if (localPatchVersionSet == null || localPatchVersionSet.isEmpty()) {
            return list;
        }

        // Names with no loaded patch are skipped, so the list may be shorter than the given set.
        for (String versionName : localPatchVersionSet) {
            InstalledPatch installedPatch = installedPatchMap.get(versionName);
            if (installedPatch == null) {
                continue;
            }
            list.add(installedPatch);
        }

        return list;
    }

    // 获取当前已安装补丁集合的版本
    private Map<String, String> buildInstallVersionMap() {
        Map<String, String> localPatchVersionSet = new HashMap<>();
        for (Map.Entry<String, InstalledPatch> entry : installedPatchMap.entrySet()) {
            localPatchVersionSet.put(entry.getKey(), entry.getValue().getVersion());
        }
        return localPatchVersionSet;
    }

    // 获取当前已安装的补丁列表
    public List<InstalledPatch> getInstalledPatch() {
        // A copy, so callers can iterate it while startup changes the map.
        return new LinkedList<>(installedPatchMap.values());
    }

    private static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    // 获取进程状态
    private static int getProcessImportance(Context context) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // Gives the importance of the process named after the package, which is the main
                // process and not necessarily the calling one. Returns 0 when the service, the
                // list or a match is absent.
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes == null) {
                    return 0;
                }
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (context.getPackageName().equals(process.processName)) {
                        return process.importance;
                    }
                }
            }
        }
        return 0;
    }
}
