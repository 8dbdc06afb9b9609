/*
 * Turns activity lifecycle callbacks into host-state events for pages that carry a unique id. Each
 * FragmentActivity gets a fragment callback at creation, whether or not the activity itself has an
 * id, so fragments inside it are tracked too. Each of the four overridden callbacks looks up the
 * id through HostResourceGetter, drops pages reporting NONE_PAGE_UNIQUE_ID, and sends a new
 * HostStateData with the matching state to the HostStateObservable singleton.
 */
package com.norvarel.qukan.hoststate.callback;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.norvarel.qukan.hoststate.HostStateData;
import com.norvarel.qukan.hoststate.HostStateObservable;
import com.norvarel.qukan.hoststate.utils.HostResourceGetter;

import static com.norvarel.qukan.hoststate.utils.HostResourceGetter.NONE_PAGE_UNIQUE_ID;

public class ActivityLifecycleCallbacksInner extends ActivityLifecycleCallbacksAdapter {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity)activity).getSupportFragmentManager();
            // The true flag also covers fragments in child fragment managers, so nested fragments
            // are reported as well.
            fm.registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacksInner(), true);
        }

        int id = HostResourceGetter.getPageId(activity);
        if (id == NONE_PAGE_UNIQUE_ID) {
            return;
        }
        HostStateData data = new HostStateData(HostStateData.STATE_PAGE_CREATE);
        HostStateObservable.getInstance().notifyHostStateChanged(id, data);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        int id = HostResourceGetter.getPageId(activity);
        if (id == NONE_PAGE_UNIQUE_ID) {
            return;
        }

        // No visibility is set, so observers see the default visible flag on this resume event.
        HostStateData data = new HostStateData(HostStateData.STATE_PAGE_RESUME);
        HostStateObservable.getInstance().notifyHostStateChanged(id, data);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        int id = HostResourceGetter.getPageId(activity);
        if (id == NONE_PAGE_UNIQUE_ID) {
            return;
        }

        HostStateData data = new HostStateData(HostStateData.STATE_PAGE_PAUSE);
        HostStateObservable.getInstance().notifyHostStateChanged(id, data);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        int id = HostResourceGetter.getPageId(activity);
        if (id == NONE_PAGE_UNIQUE_ID) {
            return;
        }

        HostStateData data = new HostStateData(HostStateData.STATE_PAGE_DESTROY);
        HostStateObservable.getInstance().notifyHostStateChanged(id, data);
    }

}
