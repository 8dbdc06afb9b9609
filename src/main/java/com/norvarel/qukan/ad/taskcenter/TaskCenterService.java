package com.norvarel.qukan.ad.taskcenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * The ad task-center page, found through QKServiceManager.
 */
public interface TaskCenterService {

    Class<? extends Fragment> getAdTaskFragmentClass();

    /**
     * Where the next opening of the page comes from.
     */
    void setJumpSource(String config);

    /**
     * The arguments for a new task-center fragment of the user.
     */
    Bundle getAdTaskBundle(@NonNull String userId);

    void refresh(@NonNull Fragment adTaskFragment, boolean autoRefresh);

    void refreshConfig(@NonNull Fragment adTaskFragment);
}
