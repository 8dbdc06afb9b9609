package com.norvarel.qukan.widgets.scrollerview.listener;

/**
 * Told whenever the web view scrolls against an edge, so the page can show its scroll bar.
 */
public interface OnScrollBarShowListener {

    void onShow();
}
