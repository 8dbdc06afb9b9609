/*
 * Screen that only inflates the author video list layout through data binding and keeps no
 * reference to the returned binding object.
 */
package com.lanmerio.wallpaper.telshow.author;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseActivity;

public class AuthorVideoListActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_author_video_list);
    }
}
