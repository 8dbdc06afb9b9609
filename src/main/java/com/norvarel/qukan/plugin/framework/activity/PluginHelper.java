package com.norvarel.qukan.plugin.framework.activity;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Reads where an Intent really goes: ComponentsHandler.markIntentIfNeeded points a plugin Intent
 * at a stub activity and keeps the real target in its extras.
 */
public class PluginHelper {

    public static ComponentName getComponent(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getBooleanExtra("is_plugin", false)) {
            return new ComponentName(intent.getStringExtra("target_package"),
                    intent.getStringExtra("target_activity"));
        }
        return intent.getComponent();
    }
}
