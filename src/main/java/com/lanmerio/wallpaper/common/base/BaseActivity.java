package com.lanmerio.wallpaper.common.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's own pages.
 */
public class BaseActivity extends AppCompatActivity {
}
