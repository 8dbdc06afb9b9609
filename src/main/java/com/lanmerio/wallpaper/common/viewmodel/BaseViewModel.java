package com.lanmerio.wallpaper.common.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    protected String getString(@StringRes int resId) {
        return getApplication().getString(resId);
    }
}
