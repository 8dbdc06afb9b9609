package com.norvarel.qkui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norvarel.qkui.util.ScreenUtil;

/**
 * Update offer with a download progress bar (0-100, hidden until shown). A forced update cannot be
 * cancelled and has no negative button.
 */
public class QkUpdateAPPDialog extends QkContentWrapDialog {

    private final ProgressBar progressBar;

    public QkUpdateAPPDialog(Builder builder) {
        super(builder);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        progressBar.setVisibility(View.GONE);
        int padding = ScreenUtil.dip2px(context, 20);
        progressBar.setPadding(padding, 0, padding, 0);
        setItemView(progressBar, 0);
        setForceUpdate(forceUpdate);
    }

    @Override
    public void setForceUpdate(boolean forceUpdate) {
        super.setForceUpdate(forceUpdate);
        setCancelable(!forceUpdate);
        if (forceUpdate && tvNegative != null) {
            tvNegative.setVisibility(View.GONE);
        }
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
