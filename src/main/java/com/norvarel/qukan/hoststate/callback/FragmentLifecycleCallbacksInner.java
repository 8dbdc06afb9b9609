/*
 * Reports only creation and destruction of fragments that carry a page id, and is registered for
 * each FragmentActivity by ActivityLifecycleCallbacksInner. Fragment resume, pause and visibility
 * changes are not produced here. Fragments whose id resolves to NONE_PAGE_UNIQUE_ID are ignored.
 */
package com.norvarel.qukan.hoststate.callback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norvarel.qukan.hoststate.HostStateData;
import com.norvarel.qukan.hoststate.HostStateObservable;
import com.norvarel.qukan.hoststate.utils.HostResourceGetter;

import static com.norvarel.qukan.hoststate.utils.HostResourceGetter.NONE_PAGE_UNIQUE_ID;

class FragmentLifecycleCallbacksInner extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        int id = HostResourceGetter.getPageId(f);
        if (id == NONE_PAGE_UNIQUE_ID) {
            return;
        }

        HostStateData data = new HostStateData(HostStateData.STATE_PAGE_CREATE);
        HostStateObservable.getInstance().notifyHostStateChanged(id, data);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        int id = HostResourceGetter.getPageId(f);
        if (id == NONE_PAGE_UNIQUE_ID) {
            return;
        }

        HostStateData data = new HostStateData(HostStateData.STATE_PAGE_DESTROY);
        HostStateObservable.getInstance().notifyHostStateChanged(id, data);
    }
}
