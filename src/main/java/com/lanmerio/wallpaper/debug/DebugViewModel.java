/*
 * Debug-screen view model with no state of its own; it only passes the Application to
 * BaseViewModel.
 */
package com.lanmerio.wallpaper.debug;

import android.app.Application;
import android.support.annotation.NonNull;

import com.lanmerio.wallpaper.common.viewmodel.BaseViewModel;

public class DebugViewModel extends BaseViewModel {
    public DebugViewModel(@NonNull Application application) {
        super(application);
    }
}
