package com.norvarel.qukan.widgets.scrollerview;

/**
 * Scrolling container of a detail page that holds a web view above other content.
 */
public interface IDetailScrollView {

    /**
     * Whether the container is scrolled so that the web view fills it; only then does the web
     * view scroll its own page.
     */
    boolean isWebViewFullyShown();

    /**
     * Scrolls the container by dy px (positive moves its content up).
     */
    void scrollContainerBy(int dy);
}
