/*
 * Event telling listeners whether the upgrade red dot should be shown; the flag is fixed at
 * construction.
 */
package com.lanmerio.wallpaper.shell.upgrade;

public class UpgradeRedDotEvent {
    private boolean show;

    public UpgradeRedDotEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
