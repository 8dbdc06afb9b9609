/*
 * Singleton service registered for TaskCenterService that exposes AdTaskFragment, builds its
 * argument bundle and forwards refresh calls to it. It keeps one jump-source config string, which
 * is set by setJumpSource and read by both getAdTaskBundle and refreshConfig.
 */
package com.norvarel.qukan.ad.taskcenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.norvarel.framework.core.service.QkServiceDeclare;

@QkServiceDeclare(api = TaskCenterService.class, singleton = true)
public class TaskCenterServiceImpl implements TaskCenterService {

    /**
     * Starts empty and is overwritten by each setJumpSource call; because the service is a
     * singleton, every caller sees the same value.
     */
    private String sourceConfig = "";

    @Override
    public Class<? extends Fragment> getAdTaskFragmentClass() {
        return AdTaskFragment.class;
    }

    @Override
    public void setJumpSource(String config) {
        sourceConfig = config;
    }

    @Override
    public Bundle getAdTaskBundle(@NonNull String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("qk_user_id", userId);
        bundle.putString("config", sourceConfig);
        bundle.putInt("coin_type", 1);
        bundle.putString("adslotid", "7390400");
        return bundle;
    }

    @Override
    public void refresh(@NonNull Fragment adTaskFragment, boolean autoRefresh) {
        if (adTaskFragment != null && adTaskFragment instanceof AdTaskFragment) {
            ((AdTaskFragment) adTaskFragment).refreshFragment(autoRefresh);
        }
    }

    @Override
    public void refreshConfig(@NonNull Fragment adTaskFragment) {
        if (adTaskFragment != null && adTaskFragment instanceof AdTaskFragment) {
            ((AdTaskFragment) adTaskFragment).refreshConfig(sourceConfig);
        }
    }
}
