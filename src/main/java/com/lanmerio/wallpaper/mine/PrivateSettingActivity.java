/*
 * Shows a privacy and permissions settings screen. Two switches store the ad and push preferences
 * under SWITCH_AD and SWITCH_PUSH, and both default to on. Five labels each open a system settings
 * page through PermissionUtils. onResume re-checks every related permission, so after returning
 * from those pages each label shows "已开启" (enabled) in grey or "去开启" (go enable) in the accent
 * color. The static startActivity is the entry point that MineFragment uses.
 */
package com.lanmerio.wallpaper.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;
import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseActivity;
import com.lanmerio.wallpaper.telshow.tel.call.utils.PermissionUtils;

public class PrivateSettingActivity extends BaseActivity {
    /**
     * Preference keys under which the two switches store true or false, so other code can read the
     * user's choice.
     */
    public static final String SWITCH_PUSH = "Switch_push";
    public static final String SWITCH_AD = "Switch_ad";
    /**
     * These labels are filled in onCreate and styled in onResume, which Android always runs after
     * onCreate, so they are set by the time they are used.
     */
    TextView tvSd = null;
    TextView tvAnswer = null;
    TextView tvSet = null;
    TextView tvNotify = null;
    TextView tvPhoneState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setImmersiveStatusBar(this, false);
        setContentView(R.layout.activity_private_setting);
        tvSd = findViewById(R.id.tvSd);
        tvSet = findViewById(R.id.tvSet);
        tvAnswer = findViewById(R.id.tvAnswer);
        tvNotify = findViewById(R.id.tvNotify);
        tvPhoneState = findViewById(R.id.tvPhoneState);
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());

        Switch sSwitchAd = (Switch) findViewById(R.id.s_switch);
        // The stored value, or true when nothing is saved yet, is applied before the listener is
        // attached, so this setChecked does not write the value back.
        sSwitchAd.setChecked(SharePreferenceUtil.getBoolean(SWITCH_AD, true));
        sSwitchAd.setOnCheckedChangeListener((compoundButton, b) -> SharePreferenceUtil.putBoolean(SWITCH_AD, b));

        Switch sSwitchPush = (Switch) findViewById(R.id.s_switch_push);
        sSwitchPush.setChecked(SharePreferenceUtil.getBoolean(SWITCH_PUSH, true));
        sSwitchPush.setOnCheckedChangeListener((compoundButton, b) -> SharePreferenceUtil.putBoolean(SWITCH_PUSH, b));

        // The storage label and the phone label share one listener that opens this app's detail
        // settings page, where runtime permissions are granted by hand.
        tvSd.setOnClickListener(appSettingsClickListener);
        tvAnswer.setOnClickListener(view -> {
            PermissionUtils.gotoCanOverly(PrivateSettingActivity.this);
        });
        tvSet.setOnClickListener((v) -> PermissionUtils.gotoSettingWriteSetting(PrivateSettingActivity.this));
        tvNotify.setOnClickListener((v) -> PermissionUtils.gotoNotificationAccessSetting(PrivateSettingActivity.this));
        tvPhoneState.setOnClickListener(appSettingsClickListener);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Grey marks a permission that is granted, and the second color marks one still to be
        // enabled.
        int phoneManagerColor = Color.parseColor("#999999");
        int phoneManagerRedColor = Color.parseColor("#006CFC");
        // The storage label reflects READ_EXTERNAL_STORAGE alone.
        int pm = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (pm == PackageManager.PERMISSION_GRANTED) {
            tvSd.setTextColor(phoneManagerColor);
            tvSd.setText("已开启");
        } else {
            tvSd.setTextColor(phoneManagerRedColor);
            tvSd.setText("去开启");
        }
        if (PermissionUtils.checkFloatWindowPermission(this)) {
            tvAnswer.setTextColor(phoneManagerColor);
            tvAnswer.setText("已开启");
        } else {
            tvAnswer.setTextColor(phoneManagerRedColor);
            tvAnswer.setText("去开启");
        }

        if (PermissionUtils.hasSettingPermisson(this)) {
            tvSet.setTextColor(phoneManagerColor);
            tvSet.setText("已开启");
        } else {
            tvSet.setTextColor(phoneManagerRedColor);
            tvSet.setText("去开启");
        }

        if (PermissionUtils.isNotificationListenersEnabled(this)) {
            tvNotify.setTextColor(phoneManagerColor);
            tvNotify.setText("已开启");
        } else {
            tvNotify.setTextColor(phoneManagerRedColor);
            tvNotify.setText("去开启");
        }
        // The phone label reflects ANSWER_PHONE_CALLS, which is passed to PermissionUtils by its
        // string name.
        if (PermissionUtils.checkPermission(this, "android.permission.ANSWER_PHONE_CALLS")) {
            tvPhoneState.setTextColor(phoneManagerColor);
            tvPhoneState.setText("已开启");
        } else {
            tvPhoneState.setTextColor(phoneManagerRedColor);
            tvPhoneState.setText("去开启");
        }
    }


    /**
     * Field initializers run while the object is constructed, before onCreate, so this listener
     * already exists when onCreate assigns it to both labels.
     */
    View.OnClickListener appSettingsClickListener = (v) -> PermissionUtils.gotoAppDetailSettingIntent(this);


    /**
     * A plain explicit intent with no flags; a caller passing a non-activity context would need
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PrivateSettingActivity.class);
        context.startActivity(intent);
    }


}
