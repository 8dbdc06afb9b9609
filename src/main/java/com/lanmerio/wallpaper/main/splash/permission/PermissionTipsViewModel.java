/*
 * Holds the permission tips screen's state as LiveData for a view to observe: a title built from
 * the app label, a description, and flags telling the view to show the dialog or move on. On
 * construction it reads a stored agree flag. If the flag is set it signals scheduleNext at once.
 * Otherwise it asks for the dialog and watches agreeState, so each later choice is persisted and a
 * true choice signals scheduleNext. Global config is taken both from any already loaded and from a
 * listener that onCleared unregisters.
 */
package com.lanmerio.wallpaper.main.splash.permission;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.GlobalConfigDTO;
import com.lanmerio.wallpaper.common.viewmodel.BaseViewModel;
import com.lanmerio.wallpaper.manager.GlobalConfigManager;

import java.util.Locale;

public class PermissionTipsViewModel extends BaseViewModel {

    /**
     * Preference key for the user's choice, read with default false, so on first run the dialog is
     * requested.
     */
    public static final String AGREE_STATE_KEY = "agree_state_key";
    public final MutableLiveData<String> title = new MutableLiveData<>();
    public final MutableLiveData<String> desc = new MutableLiveData<>();
    public final MutableLiveData<Boolean> agreeState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> scheduleNext = new MutableLiveData<>();
    public final MutableLiveData<Boolean> exit = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showDialog = new MutableLiveData<>();
    public final MutableLiveData<Boolean> go = new MutableLiveData<>();

    /**
     * Kept as a field so onCleared can remove the same instance; config arriving after
     * construction goes to handGlobalConfig.
     */
    private final GlobalConfigManager.OnConfigReadyListener listener = new GlobalConfigManager.OnConfigReadyListener() {
        @Override
        public void onConfigReady(@NonNull GlobalConfigDTO dto) {
            handGlobalConfig(dto);
        }
    };

    public PermissionTipsViewModel(@NonNull Application application) {
        super(application);

        // The format string receives the app's display label, resolved from the application's
        // labelRes.
        title.setValue(String.format(Locale.getDefault(), getString(R.string.app_will_use_phone_permission),
                getString(application.getApplicationInfo().labelRes)));
        desc.setValue("测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案测试文案");

        // Config already loaded is applied now; the listener registered below covers config that
        // arrives later.
        GlobalConfigDTO globalConfigDTO = GlobalConfigManager.getInstance(application).getGlobalConfig();
        if (globalConfigDTO != null) {
            handGlobalConfig(globalConfigDTO);
        }

        GlobalConfigManager.getInstance(application).addOnConfigReadyListener(listener);

        boolean has = SharePreferenceUtil.getBoolean(AGREE_STATE_KEY, false);
        if (has) {
            scheduleNext.setValue(true);
        } else {
            showDialog.setValue(true);
            // Each value set through setAgreeState or disAgree is written back under
            // AGREE_STATE_KEY, with null stored as false.
            agreeState.observeForever(new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    SharePreferenceUtil.putBoolean(AGREE_STATE_KEY, aBoolean != null && aBoolean);
                    if (aBoolean != null && aBoolean) {
                        scheduleNext.setValue(true);
                    }
                }
            });
        }
    }

    public void setAgreeState(boolean agree) {
        agreeState.setValue(agree);
    }

    /**
     * Records refusal through agreeState, which the observer persists as false without signalling
     * scheduleNext, then sets go.
     */
    public void disAgree(boolean agree) {
        agreeState.setValue(false);
        go.setValue(true);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        GlobalConfigManager.getInstance(getApplication()).removeOnConfigReadyListener(listener);
    }

    private void handGlobalConfig(GlobalConfigDTO globalConfigDTO) {
        desc.setValue("");
    }

}
