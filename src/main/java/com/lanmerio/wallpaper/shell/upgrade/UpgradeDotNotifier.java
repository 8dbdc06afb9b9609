/*
 * Publishes the upgrade red-dot state as a sticky EventBus event, so subscribers that register
 * later still get the latest show or hide value.
 */
package com.lanmerio.wallpaper.shell.upgrade;

import org.greenrobot.eventbus.EventBus;

public class UpgradeDotNotifier {

    /**
     * Two shared instances, reused for every post instead of allocating one per call.
     */
    private static final UpgradeRedDotEvent EVENT_SHOW = new UpgradeRedDotEvent(true);
    private static final UpgradeRedDotEvent EVENT_HIDE = new UpgradeRedDotEvent(false);

    public static void notify(boolean include) {
        if (include) {
            final EventBus defaultEventBus = EventBus.getDefault();
            // Clears the earlier sticky state before the new one is posted.
            defaultEventBus.removeStickyEvent(UpgradeRedDotEvent.class);
            defaultEventBus.postSticky(EVENT_SHOW);
        } else {
            final EventBus defaultEventBus = EventBus.getDefault();
            defaultEventBus.removeStickyEvent(UpgradeRedDotEvent.class);
            defaultEventBus.postSticky(EVENT_HIDE);
        }
    }
}
