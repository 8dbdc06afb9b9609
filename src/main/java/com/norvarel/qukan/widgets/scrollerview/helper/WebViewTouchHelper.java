package com.norvarel.qukan.widgets.scrollerview.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norvarel.qukan.widgets.scrollerview.IDetailScrollView;
import com.norvarel.qukan.widgets.scrollerview.IDetailWebView;

/**
 * Splits a drag between a web view and the container it sits in: the web view scrolls its page
 * while the container shows it fully, and a drag past the page's top or bottom moves the
 * container instead.
 */
public class WebViewTouchHelper {

    private final IDetailScrollView scrollView;
    private final GestureDetector detector;

    /**
     * @param webView the web view this helper serves; its over-scroll arrives through
     *                {@link #overScrollBy}, so nothing else is read from it
     */
    public WebViewTouchHelper(IDetailScrollView scrollView, IDetailWebView webView, GestureDetector detector) {
        this.scrollView = scrollView;
        this.detector = detector;
    }

    /**
     * Feeds the caller's gesture detector and tells whether the web view should handle the event
     * itself.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (detector != null) {
            detector.onTouchEvent(event);
        }
        return scrollView.isWebViewFullyShown();
    }

    /**
     * Hands the part of a touch drag that goes past the page's edge to the container.
     */
    public void overScrollBy(int deltaY, int scrollY, int scrollRangeY, boolean isTouchEvent) {
        if (!isTouchEvent || deltaY == 0) {
            return;
        }
        int target = scrollY + deltaY;
        if (target > scrollRangeY) {
            scrollView.scrollContainerBy(target - scrollRangeY);
        } else if (target < 0) {
            scrollView.scrollContainerBy(target);
        }
    }
}
