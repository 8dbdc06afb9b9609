package com.lanmerio.plugin.demo;

import com.norvarel.qkbase.view.activity.BaseActivity;

public class DemoActivity extends BaseActivity {
    @Override
    public int getLayoutView() {
        // The apk is built as a shared library: its ids get their package when it is loaded.
        return getResources().getIdentifier("demo_page", "layout", "com.lanmerio.plugin.demo");
    }

    @Override
    public int setCurrentPageCmd() {
        return 0;
    }
}
