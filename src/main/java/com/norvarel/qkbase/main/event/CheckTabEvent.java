/*
 * Immutable event carrying the newly selected and the previous bottom-bar tab types.
 */
package com.norvarel.qkbase.main.event;

import android.support.annotation.Keep;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.qkbase.bottombar.MainBottomBarService;

@Keep
public class CheckTabEvent {

    private int checkTab;               //当前选中的底栏类型
    private int lastCheckTab;           //上一次底栏类型

    public CheckTabEvent(int checkTab, int lastCheckTab) {
        this.checkTab = checkTab;
        this.lastCheckTab = lastCheckTab;
    }

    public int getLastCheckTab() {
        return lastCheckTab;
    }

    public int getCheckTab() {
        return checkTab;
    }

    /**
     * Asks MainBottomBarService on every call instead of storing the cid, so the result reflects
     * the selection when called, not when the event was built.
     */
    public int getCheckTabCid() {
        return QKServiceManager.get(MainBottomBarService.class).getCurrentSelectedCid();
    }
}
