package com.norvarel.qukan.patch.install.multidex;

import android.app.Application;

import com.norvarel.qukan.patch.Patch;

/**
 * 热修复补丁安装管理器接口
 */
public interface PatchInstaller {

    /**
     * 安装补丁包
     *
     * @param context 上下文
     * @param patch   补丁
     * @throws InstallFailedException 安装失败异常
     */
    void install(Application context, Patch patch) throws InstallFailedException;

    /**
     * 卸载补丁包
     *
     * @param context 上下文
     * @param patch   补丁
     * @throws InstallFailedException 安装失败异常
     */
    void uninstall(Application context, Patch patch) throws InstallFailedException;

    /**
     * No contract is stated here. The shown implementation always returns false.
     */
    boolean uninstallQuality(Application context, Patch patch);
}
