package com.norvarel.qukan.widgets.scrollerview;

import android.view.GestureDetector;

import com.norvarel.qukan.widgets.scrollerview.listener.OnScrollBarShowListener;

/**
 * A web view that shares its scrolling with an {@link IDetailScrollView}. Distances are in px of
 * the scaled page.
 */
public interface IDetailWebView {

    void setScrollView(IDetailScrollView scrollView, GestureDetector detector);

    void customScrollBy(int dy);

    void customScrollTo(int y);

    void startFling(int velocityY);

    int customGetContentHeight();

    int customGetWebScrollY();

    int customComputeVerticalScrollRange();

    void setOnScrollBarShowListener(OnScrollBarShowListener listener);
}
