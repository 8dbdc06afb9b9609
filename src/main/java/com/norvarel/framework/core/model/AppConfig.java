package com.norvarel.framework.core.model;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;

/**
 * App-wide settings kept in the default preferences.
 */
public class AppConfig {

    public static int getValue(String key, int def) {
        return PreferenceUtil.getInt(App.get(), key, def);
    }
}
