package com.norvarel.qukan.web;

import android.view.View;

import com.norvarel.framework.core.callback.ICallback;

import java.lang.ref.WeakReference;

/**
 * The IH5LocaleBridge of one page, made by IBridgeFactoryService for the page's view. This app
 * has no comment box, pull-to-refresh or reading reward on its web pages, so those hooks do
 * nothing; every other hook keeps IH5LocaleBridge's behaviour.
 */
public class ViewH5LocaleBridge extends IH5LocaleBridge {

    private final WeakReference<View> view;

    public ViewH5LocaleBridge(View view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * The page's view, or null once it is gone.
     */
    public View getView() {
        return view.get();
    }

    @Override
    public void showSendCommentDialog(String params, ICallback<String> onResult) {
    }

    @Override
    public void callRefreshHide() {
    }

    @Override
    public void rewardIsView(boolean isScrolled, int timeInterval) {
    }
}
