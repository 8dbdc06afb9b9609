/*
 * Dialog telling the user the app is already up to date; AppUpgradeManager shows it when a manual
 * check finds no new version and returns no message. Its only button closes it.
 */
package com.lanmerio.wallpaper.shell.upgrade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.shell.dialog.ForceDialog;

public class UpgradeNewestDialog extends ForceDialog implements View.OnClickListener {

    private final Button btnConfirm;

    public UpgradeNewestDialog(@NonNull Context context) {
        super(context, R.style.UpgradeDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_newest);

        // Touches outside the dialog are ignored, so the confirm button closes it.
        setCanceledOnTouchOutside(false);

        btnConfirm = findViewById(R.id.btn_confirm);
        bindAction(btnConfirm);
    }

    private void bindAction(Button btnConfirm) {
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        cancel();
    }
}
