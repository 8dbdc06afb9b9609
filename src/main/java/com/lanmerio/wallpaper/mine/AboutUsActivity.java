/*
 * Shows a static about screen that is opened through its route annotation. It styles the status
 * bar, inflates the data-bound layout, and fills in the launcher icon, the app name and a fixed
 * version label. It records one page-view event each time it is created.
 */
package com.lanmerio.wallpaper.mine;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.norvarel.framework.annotation.Route;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseActivity;
import com.lanmerio.wallpaper.databinding.ActivityAboutUsBinding;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;

/**
 * 关于我们
 */
@Route("heartbeatwp://app/about_us")
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setImmersiveStatusBar(this, false);
        ActivityAboutUsBinding activityAboutUsBinding = DataBindingUtil.setContentView(this, R.layout.activity_about_us);
        activityAboutUsBinding.ivAppIcon.setBackgroundResource(R.drawable.ic_launcher);
        activityAboutUsBinding.tvAppName.setText(getResources().getString(R.string.app_name));
        // The version label is a literal string, not read from the package, so it changes only
        // when it is edited here.
        activityAboutUsBinding.tvVersion.setText("1.0.6.000.0508.2139");
        // The back arrow only finishes this activity, which returns to whatever opened it.
        activityAboutUsBinding.ivBack.setOnClickListener(view -> finish());

        // Sends a view_page event keyed by the class's simple name each time onCreate runs,
        // including when the activity is recreated.
        ReportUtils.onEvent(AboutUsActivity.class.getSimpleName(), "view_page", "view", null);
    }
}
