/*
 * Resolves the page id of an activity or fragment: objects implementing HostStateInterface supply
 * their own id, and anything else gets NONE_PAGE_UNIQUE_ID, which every shown caller treats as a
 * reason to send nothing.
 */
package com.norvarel.qukan.hoststate.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.norvarel.qukan.hoststate.HostStateInterface;

public class HostResourceGetter {

    /**
     * Because -1 is the sentinel, a page whose getPageUniqueId returns -1 never receives lifecycle
     * events.
     */
    public static final int NONE_PAGE_UNIQUE_ID = -1;

    public static int getPageId(Activity activity) {
        return getPageUniqueId(activity);
    }

    public static int getPageId(Fragment fragment) {
        return getPageUniqueId(fragment);
    }

    public static int getPageUniqueId(Object obj) {
        if (obj instanceof HostStateInterface) {
            return ((HostStateInterface)obj).getPageUniqueId();
        } else {
            return NONE_PAGE_UNIQUE_ID;
        }
    }
}
