/*
 * Template preview screen that can switch to full screen. onCreate parses a JSON template from the
 * template_mode extra and binds the header back button and the footer exit button. It then hands
 * the video URL to the fragment declared in the layout and applies the initial windowed state. The
 * fragment reports full-screen changes back through ITemplateScreenListener, and the activity
 * hides its header and footer while full screen is on.
 */
package com.lanmerio.wallpaper.shell.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.JSONUtils;
import com.lanmerio.wallpaper.R;

public class TemplatePreviewActivity extends AppCompatActivity implements View.OnClickListener, ITemplateScreenListener {
    private TemplateItemModel mTemplateItemModel;
    /**
     * Starts windowed and changes only through setFullScreenStatus.
     */
    private boolean mFullScreenStatus = false;

    private FrameLayout mTemplatePreviewLayout;
    private ImageView mBackImageView;
    private TextView mExitTextView;
    private LinearLayout mTemplateBottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spark_template_preview_layout);

        Intent intent = getIntent();
        if (intent != null) {
            String templateJson = intent.getStringExtra("template_mode");
            // An absent or empty extra leaves the model null, and initData then plays nothing.
            if (!TextUtils.isEmpty(templateJson)) {
                mTemplateItemModel = JSONUtils.toObj(templateJson, TemplateItemModel.class);
            }
        }

        initView();
        // Runs after setContentView and initView because the fragment is looked up in the inflated
        // layout.
        initData(mTemplateItemModel);
        refreshFullScreen(mFullScreenStatus);
    }

    private void refreshFullScreen(boolean isFullScreen) {
        // Full screen hides both the header and the footer; windowed shows them again.
        if (isFullScreen) {
            if (mTemplatePreviewLayout != null) {
                mTemplatePreviewLayout.setVisibility(View.GONE);
            }
            if (mTemplateBottomLayout != null) {
                mTemplateBottomLayout.setVisibility(View.GONE);
            }
        } else {
            if (mTemplatePreviewLayout != null) {
                mTemplatePreviewLayout.setVisibility(View.VISIBLE);
            }
            if (mTemplateBottomLayout != null) {
                mTemplateBottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        mTemplatePreviewLayout = (FrameLayout) findViewById(R.id.template_preview_header);
        mBackImageView = (ImageView) findViewById(R.id.template_preview_back_to_home);
        mExitTextView = (TextView) findViewById(R.id.album_template_video_exit_btn);
        mTemplateBottomLayout = (LinearLayout) findViewById(R.id.album_template_video_footer);

        // Both listeners route to onClick, which dispatches on the view id.
        mBackImageView.setOnClickListener(this);
        mExitTextView.setOnClickListener(this);
    }

    private void initData(TemplateItemModel model) {
        if (model != null) {
            initVideoFragment(model);
        }
    }

    private void initVideoFragment(TemplateItemModel model) {
        // Relies on the layout declaring the fragment with this id. The listener is set before
        // playVideo so full-screen requests forwarded by the fragment reach this activity.
        TemplateVideoDetailFragment fragment = (TemplateVideoDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.album_template_video_fragment);
        fragment.setFullScreenListener(this);
        fragment.playVideo(model.mp4);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and exit both finish with RESULT_CANCELED, so the caller receives no result data.
        if (id == R.id.template_preview_back_to_home) {
            setResult(RESULT_CANCELED);
            finish();

        } else if (id == R.id.album_template_video_exit_btn) {
            setResult(RESULT_CANCELED);
            finish();

        } else if (id == R.id.album_template_video_exit_btn) {
            setResult(RESULT_CANCELED);
            finish();

        }
    }


    @Override
    public boolean getFullScreenStatus() {
        return mFullScreenStatus;
    }

    @Override
    public void setFullScreenStatus(boolean isFullScreen) {
        // The flag is stored before the refresh so getFullScreenStatus reports the new state.
        mFullScreenStatus = isFullScreen;
        refreshFullScreen(isFullScreen);
    }
}
