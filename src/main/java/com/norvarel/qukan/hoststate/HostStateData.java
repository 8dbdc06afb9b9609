/*
 * Value object carried with each host-state notification: one of the STATE_* codes, plus a
 * visibility flag and an optional view for the events that need them. HostStateObservable and the
 * lifecycle callbacks build a fresh instance per event and hand it to every observer registered
 * for the page id.
 */
package com.norvarel.qukan.hoststate;

import android.view.View;

import java.lang.ref.WeakReference;

public class HostStateData {

    public static final int STATE_PAGE_CREATE = 1;

    public static final int STATE_PAGE_RESUME = 2;

    public static final int STATE_PAGE_PAUSE = 3;

    public static final int STATE_PAGE_DESTROY = 4;

    public static final int STATE_PAGE_VISIBLE_TO_USER = 5;

    public static final int STATE_PAGE_SCROLLED = 6;

    public static final int STATE_VIEW_RECYCLED = 7;

    private int mState;

    /**
     * Defaults to true, so events built without setPageVisible, such as the lifecycle ones, report
     * the page as visible.
     */
    private boolean mPageVisible = true;

    /**
     * Held weakly so a retained event does not keep a recycled view alive; it stays null until
     * setView is called, and get() may later return null.
     */
    private WeakReference<View> mView;

    public HostStateData(int state) {
        this.mState = state;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public boolean isPageVisible() {
        return mPageVisible;
    }

    public void setPageVisible(boolean visible) {
        this.mPageVisible = visible;
    }

    public void setView(View view) {
        mView = new WeakReference<>(view);
    }

    public WeakReference<View> getView() {
        return mView;
    }
}
