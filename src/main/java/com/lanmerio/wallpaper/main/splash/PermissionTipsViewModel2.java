/*
 * Holds a title, a description and an agree flag as LiveData for a permission-tips view.
 * `setAgreeState` uses `setValue`, so it must be called on the main thread.
 */
package com.lanmerio.wallpaper.main.splash;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class PermissionTipsViewModel2 extends ViewModel {
    public final MutableLiveData<String> title = new MutableLiveData<>();
    public final MutableLiveData<String> desc = new MutableLiveData<>();
    public final MutableLiveData<Boolean> agreeState = new MutableLiveData<>();

    public void setAgreeState(boolean b) {
        agreeState.setValue(b);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
