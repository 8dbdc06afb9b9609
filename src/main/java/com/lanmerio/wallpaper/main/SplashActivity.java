/*
 * Launcher activity that shows SplashFragment over the whole window. When SplashViewModel's exit
 * LiveData emits, it routes to the bottom-tab page and finishes. A launch that is not the task
 * root, or that was brought to the front, finishes at once, so an existing task resumes without a
 * second splash.
 */
package com.lanmerio.wallpaper.main;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;

import com.norvarel.framework.router.Router;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.lanmerio.wallpaper.common.base.BaseActivity;
import com.lanmerio.wallpaper.main.splash.SplashFragment;
import com.lanmerio.wallpaper.main.splash.SplashViewModel;

public class SplashActivity extends BaseActivity {


    /**
     * 分发到各个页面的tag
     */
    public static final String TAG_FRAGMENT_TEL_SHOW = "video";
    public static final String TAG_FRAGMENT_WALLPAPER = "pictures";
    public static final String TAG_FRAGMENT_MINE = "personalcenter";
    public static final String FULL_FRAGMENT_SPLASH = "full_fragment_splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 不是任务根或被带到前台时直接关闭启动界面
         */
        if(!isTaskRoot() || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Return skips the fragment and observer setup, so nothing is attached to a finishing
            // activity.
            finish();
            return;
        }


        StatusBarUtils.setTranslucentStatus(this);

        // Replacing into android.R.id.content makes the fragment fill the window; the tag lets it
        // be found again by name.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SplashFragment(), FULL_FRAGMENT_SPLASH).commit();

        // The view model is scoped to this activity. Any emitted value, true or false, triggers
        // the route and finish.
        ViewModelProviders.of(this).get(SplashViewModel.class).exit.observe(this, aBoolean -> {
            Router.build("heartbeatwp://app/bottom_tab").go(SplashActivity.this);
            finish();
        });
    }


}
