/*
 * Shows a single WebView with JavaScript enabled, loading a URL taken from the SCHEME_KEY extra
 * or, failing that, from the url query parameter of the launching link. startActivity is the
 * in-app entry that fills the extra. The WebView is created in onCreate and destroyed in
 * onDestroy.
 */
package com.lanmerio.wallpaper.shell.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;

public class WebActivity extends AppCompatActivity
{
    public final static String SCHEME_KEY = "SCHEME_KEY";
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        Intent i = getIntent();
        // The extra wins when both are present; if neither supplies a URL, null is logged as
        // "null" and passed on to loadUrl.
        String url = i.getStringExtra(SCHEME_KEY);
        if (url == null && i.getData() != null)
        {
            // opened by a heartbeatwp://openUrl?url=… or heartbeatwp://start?url=… link
            url = i.getData().getQueryParameter("url");
        }
        Log.d("pader", String.valueOf(url));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
    }

    public static void startActivity(Context context,String url)
    {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(SCHEME_KEY,url);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mWebView.destroy();
    }
}
