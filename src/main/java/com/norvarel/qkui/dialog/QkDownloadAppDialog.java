package com.norvarel.qkui.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.qkui.util.ScreenUtil;

/**
 * Offers an app (icon and name from the Builder's DownloadAppModel) and shows the download
 * progress, 0-100.
 */
public class QkDownloadAppDialog extends QkContentWrapDialog {

    private final ProgressBar progressBar;

    public QkDownloadAppDialog(Builder builder) {
        super(builder);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        if (downloadAppModel != null) {
            if (!TextUtils.isEmpty(downloadAppModel.iconUrl)) {
                ImageView icon = new ImageView(context);
                int size = ScreenUtil.dip2px(context, 48);
                content.addView(icon, new LinearLayout.LayoutParams(size, size));
                Glide.with(context).load(downloadAppModel.iconUrl).into(icon);
            }
            if (!TextUtils.isEmpty(downloadAppModel.appName)) {
                TextView name = new TextView(context);
                name.setText(downloadAppModel.appName);
                content.addView(name);
            }
        }
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = ScreenUtil.dip2px(context, 20);
        content.addView(progressBar, lp);
        setItemView(content, 0);
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        progressBar.setProgress(progress);
    }

    @Override
    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
