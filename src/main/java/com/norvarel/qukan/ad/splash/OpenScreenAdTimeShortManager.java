/*
 * Keeps two integer settings, a group and an exceed time limit, in PreferenceUtil storage under
 * fixed keys, using App.get() as the context. Setters write and getters read the stored value on
 * each call, so the values persist beyond this instance and nothing is cached in fields.
 */
package com.norvarel.qukan.ad.splash;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;

public class OpenScreenAdTimeShortManager {
    private static OpenScreenAdTimeShortManager manager;

    private OpenScreenAdTimeShortManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance; later calls return
     * the same object.
     */
    public static synchronized OpenScreenAdTimeShortManager get() {
        if (manager == null) {
            manager = new OpenScreenAdTimeShortManager();
        }
        return manager;
    }

    private static final String OPEN_SCREEN_AD_TIME_SHORT_GROUP = "open_screen_ad_time_short_group";

    public void setGroup(int group) {
        PreferenceUtil.putInt(App.get(), OPEN_SCREEN_AD_TIME_SHORT_GROUP, group);
    }

    private static final String OPEN_SCREEN_AD_EXCEED_TIME_LIMIT = "open_screen_ad_exceed_time_limit";

    public void setExceedTimeLimit(int timeLimit) {
        PreferenceUtil.putInt(App.get(), OPEN_SCREEN_AD_EXCEED_TIME_LIMIT, timeLimit);
    }

    public int getGroup() {
        return PreferenceUtil.getInt(App.get(), OPEN_SCREEN_AD_TIME_SHORT_GROUP);
    }

    public int getExceedTimeLimit() {
        return PreferenceUtil.getInt(App.get(), OPEN_SCREEN_AD_EXCEED_TIME_LIMIT);
    }
}
