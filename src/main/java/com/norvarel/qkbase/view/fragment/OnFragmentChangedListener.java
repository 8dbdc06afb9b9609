package com.norvarel.qkbase.view.fragment;

/**
 * Told when a fragment becomes visible to the user or stops being so.
 */
public interface OnFragmentChangedListener {
    void onVisibilityChanged(BaseFragment fragment, boolean visible);
}
