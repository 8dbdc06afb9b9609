package com.norvarel.qu.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.x5.base.PageEventListener;
import com.tencent.smtt.sdk.WebView;

/**
 * QWebViewActivity with the X5 kernel: shows one web page in a QAppX5WebView, taken from the same
 * extra or link.
 */
public class QX5WebViewActivity extends Activity {

    private QAppX5WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, QX5WebViewActivity.class);
        intent.putExtra(QWebViewActivity.EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = QWebViewActivity.getPageUrl(getIntent());
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        webView = new QAppX5WebView(this);
        if (QWebViewActivity.showTitleBar(getIntent())) {
            final TextView title = QWebViewActivity.addTitleBar(this, root);
            webView.setPageEventListener(new PageEventListener() {
                @Override
                public void onReceivedTitle(WebView view, String text) {
                    title.setText(text);
                }
            });
        }
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
