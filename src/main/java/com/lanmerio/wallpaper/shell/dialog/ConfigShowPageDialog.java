/*
 * Restricts a dialog to the pages named in the subclass's getShowPageConfig list, and checkCanShow
 * matches the current page key against it.
 */
package com.lanmerio.wallpaper.shell.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.qukan.pop.QKPageConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 根据配置的页面判断能否弹出
 */
public abstract class ConfigShowPageDialog extends BaseDialog {

    public ConfigShowPageDialog(@NonNull Context context) {
        super(context);
    }

    public ConfigShowPageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ConfigShowPageDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView now) {
        List<String> list = getShowPageConfig();
        // A null or empty list means the dialog never shows.
        if (list == null || list.isEmpty()) {
            return false;
        }

        // "global" allows every page regardless of other entries.
        if (list.contains("global")) {
            return true;
        }

        List<String> rootList = list;
        // "root" expands to QKPageConfig.ROOT_PAGES in a new list, leaving the subclass's list
        // unchanged. Example: ["root", "x"] matches "x" or any root page.
        if (rootList.contains("root")) {
            rootList = new ArrayList<>(rootList);
            rootList.addAll(Arrays.asList(QKPageConfig.ROOT_PAGES));
        }

        return rootList.contains(now.getTargetViewKey());
    }

    protected abstract List<String> getShowPageConfig();
}
