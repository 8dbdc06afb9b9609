/*
 * Shows the static layout activity_router_dynamic_layout and holds no other state or logic.
 */
package com.lanmerio.wallpaper.shell.router;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanmerio.wallpaper.R;

public class DynamicActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_dynamic_layout);
    }
}
