package com.norvarel.qukan.plugin.framework.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the host stub activity a plugin activity is launched through. Stubs are named by launch
 * mode and by whether the theme is translucent, e.g. ...StubSingleTop1Translucent, and must be
 * declared in the host manifest. All standard activities share one stub; each single-* target gets
 * one of SLOT_COUNT stubs of its mode and keeps it.
 */
public class StubActivityManager {

    private static final String STUB_PREFIX = "com.norvarel.qukan.plugin.stub.Stub";
    private static final int SLOT_COUNT = 4;

    private static final Map<String, String> sAssigned = new HashMap<>();
    private static final Map<String, Integer> sNextSlot = new HashMap<>();

    public static synchronized String getStubActivity(String className, ActivityInfo info, Resources.Theme theme) {
        String suffix = isTranslucent(theme) ? "Translucent" : "";
        String mode;
        switch (info.launchMode) {
            case ActivityInfo.LAUNCH_SINGLE_TOP:
                mode = "SingleTop";
                break;
            case ActivityInfo.LAUNCH_SINGLE_TASK:
                mode = "SingleTask";
                break;
            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                mode = "SingleInstance";
                break;
            default:
                return STUB_PREFIX + "Standard" + suffix;
        }
        String key = mode + suffix + ":" + className;
        String stub = sAssigned.get(key);
        if (stub == null) {
            Integer next = sNextSlot.get(mode + suffix);
            int slot = next == null ? 0 : next;
            sNextSlot.put(mode + suffix, (slot + 1) % SLOT_COUNT);
            stub = STUB_PREFIX + mode + slot + suffix;
            sAssigned.put(key, stub);
        }
        return stub;
    }

    private static boolean isTranslucent(Resources.Theme theme) {
        TypedArray array = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return array.getBoolean(0, false);
        } finally {
            array.recycle();
        }
    }
}
