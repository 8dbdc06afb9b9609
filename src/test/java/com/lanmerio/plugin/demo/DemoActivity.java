package com.lanmerio.plugin.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DemoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("插件页面");
        setContentView(text);
    }
}
