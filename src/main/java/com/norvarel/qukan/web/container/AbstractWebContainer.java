/*
 * Base class for web page containers. Each step returns this so a caller can chain setup, and the
 * steps read and write the shared ContainerAdapter for the Activity, QKWebView, views and params.
 * buildParams fills adapter.params from the launching Intent, and buildWeb and finish read it
 * later, so buildParams must run first. createTopBar needs adapter.topContainer to be set.
 * Afterwards, the lifecycle methods pass back, restart and destroy events to the WebView, the page
 * event helper and EventBus.
 */
package com.norvarel.qukan.web.container;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.norvarel.framework.ui.topbar.TopBar;
import com.norvarel.framework.web.base.BaseUrlParams;
import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.framework.web.bridge.callback.WebPageEvent;
import com.norvarel.framework.web.bridge.model.WebEvent;
import com.norvarel.qukan.web.QKWebView;
import com.norvarel.qukan.web.bridge.BridgeContext;
import com.norvarel.qukan.web.model.IntentParams;
import com.norvarel.qukan.web.model.WebPageType;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractWebContainer {

    protected QKWebView webView;
    protected Activity context;
    protected ContainerAdapter adapter;

    /**
     * Copies context and webView out of the adapter once, so later changes to those adapter fields
     * are not seen here.
     */
    public AbstractWebContainer(ContainerAdapter adapter) {
        this.adapter = adapter;
        this.context = adapter.context;
        this.webView = adapter.webView;

    }

    public AbstractWebContainer init(){
        // This local WebViewAdapter shadows the adapter field. It is created and initialised, then
        // dropped rather than stored.
        WebViewAdapter adapter = new WebViewAdapter(context);
        adapter.init();
        return this;
    }

    public AbstractWebContainer preLoad(){
        return this;
    }

    public AbstractWebContainer buildLog() {
        return this;
    }

    public AbstractWebContainer buildParams() {
        Intent intent = context.getIntent();
        IntentParams params = new IntentParams();
        // Requires the Intent to carry extras. raw_uri, requestCode and type come from them, and
        // requestCode and type read 0 when absent.
        params.url = intent.getExtras().getString("raw_uri");
        params.title = intent.getStringExtra("title");
        params.requestCode = intent.getExtras().getInt("requestCode");
        params.pageType = WebPageType.getByCode(intent.getExtras().getInt("type"));
        params.pageId = UUID.randomUUID().toString();
        // A missing url finishes the Activity, but the method still carries on and stores the
        // params.
        if (TextUtils.isEmpty(params.url)) {
            context.finish();
        }
        // The Intent title wins and is copied into webParams; otherwise the title parsed from the
        // URL is used. For example, with no title extra and "?title=News", both end up as "News".
        if (!TextUtils.isEmpty(params.title)) {
            this.adapter.webParams.title = params.title;
        } else {
            params.title = this.adapter.webParams.title;
        }
        this.adapter.params = params;
        return this;
    }

    public AbstractWebContainer createTopBar() {
        TopBar topBar = new TopBar(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width bar whose height fits
        // its content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        topBar.setLayoutParams(params);
        // addTopBar stores the bar and adds it to topContainer, which initTopBar then finds
        // through adapter.topBar.
        adapter.addTopBar(topBar);
        initTopBar(adapter.webParams);
        return this;
    }

    public AbstractWebContainer createBottomBar(){
        return this;
    }

    public AbstractWebContainer buildWeb() {
        IntentParams params = this.adapter.params;
        // Cache setting, bridge container and URL all come from adapter.params. The container is
        // set before loadUrl so bridge calls from the page can reach it.
        webView.getWebManager().setEnableCache(params.enableCache);
        webView.getBridgeManager().setContainer(this.adapter);
        webView.loadUrl(params.url);
        return this;
    }

    public AbstractWebContainer buildRefreshEvent() {
        return this;
    }

    public AbstractWebContainer buildWebEvent() {
        webView.setPageEventListener(new PageEventListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar, and any other value shows it with that progress.
                // Nothing happens when no progress bar was supplied.
                if (adapter.progress != null) {
                    if (newProgress == 100) {
                        adapter.progress.setVisibility(View.GONE);
                    } else {
                        adapter.progress.setVisibility(View.VISIBLE);
                        adapter.progress.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onPageCompletedEvent() { }
        });
        return this;
    }

    public AbstractWebContainer buildExtraBridge() {
        return this;
    }

    public AbstractWebContainer dispatchEvent(WebEvent event) {
        if (event == null){
            return this;
        }
        // The callback result does not change what is returned.
        if (!webView.getBridgeManager().callback(event)){
        }
        return this;
    }

    public AbstractWebContainer initTopBar(BaseUrlParams params) {
        // Skips when no top bar has been added. Otherwise getDefaultTop returns the stored bar
        // cast to TopBar.
        if (adapter.topBar == null) {
            return this;
        }
        TopBar topBar = adapter.getDefaultTop();
        topBar.create();
        topBar.setTitle(params.title);
        topBar.setOnLongClickEvent(webView);
        return this;
    }

    public void sendMsg(String target, Object responce) {
        WebEvent event = new WebEvent(target, responce);
        // Posted as sticky, so a subscriber that registers later still receives the latest
        // WebEvent.
        EventBus.getDefault().postSticky(event);
    }

    public AbstractWebContainer onResume() {
        return this;
    }

    public AbstractWebContainer onPause() {
        return this;
    }

    public AbstractWebContainer onRestart() {
        // Re-sends the static page event held on BridgeContext to the WebView after a restart.
        WebPageEvent.getInstance().sendResistEvent(webView, BridgeContext.pageEvent);
        return this;
    }

    public AbstractWebContainer onBackPressed() {
        // Asks the WebView to step back in its own history. The result does not change what is
        // returned.
        if (webView.goBackPage()) {
            return this;
        }
        return this;
    }

    public AbstractWebContainer finish() {
        // Only a non-zero requestCode from the Intent sets RESULT_OK. This method does not finish
        // the Activity itself.
        if (adapter.params.requestCode != 0) {
            context.setResult(Activity.RESULT_OK);
        }
        return this;
    }

    public AbstractWebContainer destroy(){
        webView.recycle();
        EventBus.getDefault().unregister(context);
        return this;
    }
}
