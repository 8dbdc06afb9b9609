/*
 * Dialog that offers a found update and drives its download or install through the shared
 * UpdateBuilder. Setters fill in the title, package line, description, force and needDownload
 * before the dialog is shown. Clicks then call download, install, preload or back on the builder,
 * depending on needDownload and on whether progress is visible. showProgress swaps the upgrade
 * button for a progress bar fed by onProgressUpdate. fightOther and getPriorityLevel rank it
 * against other queued dialogs, and buildReal copies its state into a new dialog so it can be
 * shown again.
 */
package com.lanmerio.wallpaper.shell.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.qukan.pop.DialogConstraintImp;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.shell.dialog.ConfigShowPageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeCheckDialog extends ConfigShowPageDialog implements View.OnClickListener {
    private static final String TAG = UpgradeCheckDialog.class.getSimpleName();
    /**
     * One span instance shared by every dialog, used to colour the version name inside the package
     * line.
     */
    private static final ForegroundColorSpan PACKAGE_FOREGROUND_COLOR = new ForegroundColorSpan(Color.parseColor("#FF48C371"));

    private final TextView tvTitle;
    private final TextView tvPackage;
    private final TextView tvDesc;
    private final TextView tvCancel;
    private final Button btnUpgrade;
    private final UpgradeProgressBar upbProgress;
    private final View vDivider;

    private final UpdateBuilder builder;
    private final boolean isManual;
    /**
     * Item id passed in by the creator; it is copied to rebuilt dialogs and put into the click
     * maps as selectedId.
     */
    private final long taskId;

    /**
     * When true, cancel is hidden, back is ignored, and the dialog stays open after install.
     */
    private boolean force;
    /**
     * True: the button downloads first, and cancel preloads or backgrounds the download. False:
     * the button installs.
     */
    private boolean needDownload;
    /**
     * Mirrors the last showProgress call; on cancel it decides between preload and back.
     */
    private boolean uiShowProgress;

    /**
     * Zero until setPriority is called. buildReal does not copy it, so the caller sets it on the
     * copy.
     */
    private int priority;

    @Override
    public DialogConstraintImp buildReal(Context context) {
        UpgradeCheckDialog dialog = new UpgradeCheckDialog(context, builder, isManual, taskId);
        dialog.setUpgradeTitle(tvTitle.getText());
        dialog.setPackage(tvPackage.getText());
        dialog.setDesc(tvDesc.getText());
        dialog.setForce(force);
        dialog.setNeedDownload(needDownload);
        buildNews(dialog);
        return dialog;
    }

    @Override
    protected List<String> getShowPageConfig() {
        List<String> pages = new ArrayList<>();
        pages.add("global");
        return pages;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int fightOther(DialogConstraintImp other) {
        if (other.getClass().equals(getClass())) {
            other.fightResult(3);
            return 2;
        } else {
            // True only for the priority that getUpgradeCheckDialog assigns, so a dialog rebuilt
            // on retry yields to levels 4 and 5.
            boolean activeUpgrade = priority == 65538;
            int fightResult = other.getPriorityLevel();
            switch (fightResult) {
                case 1:
                case 2:
                    other.fightResult(3);
                    return 2;

                case 3:
                    other.fightResult(1);
                    return 2;

                case 4:
                case 5:
                    if (activeUpgrade) {
                        other.fightResult(1);
                        return 2;
                    }
                    // falls through

                case Integer.MAX_VALUE:
                    other.fightResult(2);
                    return 1;
            }
        }
        return 2;
    }

    /**
     * The views start with layout defaults, and force and needDownload start false, so the setters
     * must be called after construction.
     */
    public UpgradeCheckDialog(@NonNull Context context, UpdateBuilder builder, boolean isManual, long taskId) {
        super(context, R.style.UpgradeDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_check);
        setCanceledOnTouchOutside(false);

        this.builder = builder;
        this.isManual = isManual;
        this.taskId = taskId;
        tvTitle = findViewById(R.id.tv_title);
        tvPackage = findViewById(R.id.tv_pkg);
        tvDesc = findViewById(R.id.tv_desc);
        btnUpgrade = findViewById(R.id.btn_upgrade);
        tvCancel = findViewById(R.id.tv_upgrade_cancel);
        upbProgress = findViewById(R.id.upb_progress);
        vDivider = findViewById(R.id.v_divider);

        bindAction(btnUpgrade, tvCancel);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUpgradeTitle(CharSequence upgradeTitle) {
        if (TextUtils.isEmpty(upgradeTitle)) {
            tvTitle.setVisibility(View.GONE);
            return;
        }
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(upgradeTitle);
    }

    public void setPackage(CharSequence packageStr) {
        if (TextUtils.isEmpty(packageStr)) {
            tvPackage.setVisibility(View.GONE);
            return;
        }
        tvPackage.setVisibility(View.VISIBLE);
        tvPackage.setText(packageStr);
    }


    public void setPackage(String versionName, String fileSize) {
        // Both parts are required; if either one is empty, the package line is hidden.
        if (TextUtils.isEmpty(versionName) || TextUtils.isEmpty(fileSize)) {
            tvPackage.setVisibility(View.GONE);
            return;
        }
        tvPackage.setVisibility(View.VISIBLE);
        tvPackage.setText(formatPackageString(versionName, fileSize));
    }

    @NonNull
    private SpannableString formatPackageString(String versionName, String fileSize) {
        Context context = getContext();
        if (context == null) {
            return new SpannableString("");
        }
        // The span covers the first place the version name appears in the formatted resource text,
        // so only that part is coloured.
        String pkgInfo = context.getString(R.string.upgrade_pkg_info_format, versionName, fileSize);
        SpannableString ss = new SpannableString(pkgInfo);
        int start = pkgInfo.indexOf(versionName.toString());
        int end = start + versionName.length();
        ss.setSpan(PACKAGE_FOREGROUND_COLOR, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public void onProgressUpdate(long bytes, long total) {
        // A zero or unknown total is ignored, which also avoids a division by zero. Example: 3,000
        // of 12,000 bytes sets 0.25.
        if (total <= 0L) {
            return;
        }
        upbProgress.setProgress(((double) bytes) / total);
    }

    public void setDesc(CharSequence desc) {
        if (TextUtils.isEmpty(desc)) {
            tvDesc.setVisibility(View.GONE);
            return;
        }
        tvDesc.setVisibility(View.VISIBLE);
        tvDesc.setText(desc);
    }

    private void bindAction(Button btnUpgrade, TextView tvCancel) {
        btnUpgrade.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void setForce(boolean force) {
        this.force = force;
        // force false leaves the cancel view's visibility unchanged.
        if (force) {
            tvCancel.setVisibility(View.GONE);
        }
    }

    /**
     * showProgress(false) reads needDownload for the cancel text, so this must be set first.
     */
    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
        if (needDownload) {
            btnUpgrade.setText(R.string.upgrade_no_pkg_confirm);
            tvCancel.setText(R.string.upgrade_no_pkg_delay);
        } else {
            btnUpgrade.setText(R.string.upgrade_has_pkg_confirm);
            tvCancel.setText(R.string.upgrade_has_pkg_delay);
        }
    }

    @Override
    public void onBackPressed() {
        // For forced upgrades, back is swallowed so it cannot dismiss the dialog.
        if (!force) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int action = v.getId();
        if (action == R.id.btn_upgrade) {
            doUpgrade(v);
            Map<String, Object> map = new HashMap<>();
            map.put("channel", "check");
            map.put("status", isManual ? 1 : 0);
            map.put("selectedId", taskId);
        } else if (action == R.id.tv_upgrade_cancel) {
            doCancel(v);
            Map<String, Object> map = new HashMap<>();
            map.put("channel", "check");
            map.put("status", isManual ? 1 : 0);
            map.put("selectedId", taskId);
        }
    }

    private void doCancel(View view) {
        UpdateBuilder builder = this.builder;
        // Cancel acts on the builder only while a download is pending: it calls preload before
        // progress shows and back during progress. The dialog closes either way.
        if (safeCheck(builder) && needDownload) {
            if (!uiShowProgress) {
                builder.preload();
            } else {
                builder.back();
            }
        }
        cancel();
    }

    private void doUpgrade(View view) {
        UpdateBuilder builder = this.builder;
        if (safeCheck(builder)) {
            // Download keeps the dialog open and switches it to progress. Install closes it unless
            // the upgrade is forced.
            if (needDownload) {
                builder.download();
                showProgress(true);
            } else {
                builder.install();
                if (!force) {
                    cancel();
                }
            }
        } else {
            Log.e(TAG, "onClick: ", new Throwable("升级逻辑异常!NO Builder"));
            // Without a builder nothing can run, so the error is logged and the dialog is closed.
            cancel();
        }
    }

    public void showProgress(boolean requireShow) {
        uiShowProgress = requireShow;
        upbProgress.setVisibility(requireShow ? View.VISIBLE : View.INVISIBLE);
        btnUpgrade.setVisibility(requireShow ? View.INVISIBLE : View.VISIBLE);
        vDivider.setVisibility(requireShow ? View.INVISIBLE : View.VISIBLE);
        // While downloading, cancel reads as move-to-background; otherwise it returns to the text
        // that matches needDownload.
        tvCancel.setText(requireShow ?
                R.string.upgrade_move_download_background :
                needDownload ? R.string.upgrade_no_pkg_delay : R.string.upgrade_has_pkg_delay);
    }

    private boolean safeCheck(UpdateBuilder builder) {
        return null != builder;
    }

    @Override
    public int getPriorityLevel() {
        return 5;
    }
}
