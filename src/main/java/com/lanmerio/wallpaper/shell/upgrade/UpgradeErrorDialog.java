/*
 * Download-failure dialog that offers retry or cancel. Retry is handed to the Callback, which
 * restarts the download and closes this dialog; cancel just closes it. setForce hides the cancel
 * option and blocks back.
 */
package com.lanmerio.wallpaper.shell.upgrade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.shell.dialog.ForceDialog;

public class UpgradeErrorDialog extends ForceDialog {

    private final Callback callback;
    private final Button btnReDownload;
    private final TextView tvDownloadCancel;

    /**
     * False until setForce is called; while it is true, back does nothing.
     */
    private boolean force;

    public UpgradeErrorDialog(@NonNull Context context, Callback callback) {
        super(context, R.style.UpgradeDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_download_err);

        setCanceledOnTouchOutside(false);

        this.callback = callback;
        btnReDownload = findViewById(R.id.btn_retry);
        tvDownloadCancel = findViewById(R.id.tv_download_cancel);

        bindAction(btnReDownload, tvDownloadCancel);
    }

    public void setForce(boolean force) {
        this.force = force;
        // Unlike UpgradeCheckDialog.setForce, false here makes cancel visible again.
        tvDownloadCancel.setVisibility(force ? View.GONE : View.VISIBLE);
    }

    private void bindAction(Button btnReDownload, TextView tvDownloadCancel) {
        btnReDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not close itself on retry; the callback decides.
                callback.onRetry();
            }
        });
        tvDownloadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!force) {
            super.onBackPressed();
        }
    }

    /**
     * Implemented by the failure handler in AppUpgradeManager, which rebuilds and shows the check
     * dialog.
     */
    interface Callback {
        void onRetry();
    }
}
