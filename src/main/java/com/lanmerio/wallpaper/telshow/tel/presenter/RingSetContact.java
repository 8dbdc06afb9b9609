/*
 * View contract for ring downloads, receiving combined progress and the final result with its
 * file.
 */
package com.lanmerio.wallpaper.telshow.tel.presenter;

import android.app.Activity;

import java.io.File;

public class RingSetContact {
    public interface View {

        //下载的结果
        void downloadResult(Activity activity, boolean isSuccess, File file);

        //下载 进度
        void downProgress(Activity activity, float progress, long total);

    }

}
