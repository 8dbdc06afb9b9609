/*
 * Lists the permissions needed for a given type, one row per permission with a switch. Each switch
 * shows whether that permission is currently granted, and flipping it sends the user to grant or
 * revoke it. The type comes from the arguments Bundle. `onResume` rebuilds every row through
 * `setData`, so the switches re-read the real states after the user returns from system settings.
 * `checkConfirmButton` enables confirm only when at least one row exists and every switch is on.
 * `onDismiss` passes that result, with the type, to the host if it implements
 * `OnFragmentInterAction3`. Analytics events are sent through `ReportUtils` when the dialog is
 * viewed and on each switch click.
 */
package com.lanmerio.wallpaper.main.splash;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.toast.ToastUtils;
import com.suke.widget.SwitchButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseDialogFragment;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.PermissionUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PermissionTipsDialog3 extends BaseDialogFragment {
    /**
     * Set in `onAttach`; used for permission checks and for opening settings screens.
     */
    protected Context mContext;
    AppCompatImageView ivClose;
    /**
     * Set from the arguments; values 1 to 7 choose the rows and report fields, and any other value
     * produces no rows.
     */
    int                type;
    LinearLayout       llPermissionContainer;
    AppCompatButton    btnConfirm;
    /**
     * Created in `onCreate`, before any switch exists that could trigger a request.
     */
    private       RxPermissions     rxPermissions;
    /**
     * Stays null unless the attached context implements the interface.
     */
    OnFragmentInterAction3 onFragmentInterAction;
    /**
     * Holds the storage-permission request subscriptions so they can be disposed in `onDestroy`.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Rebuilt on every `setData`; it has one entry per row shown.
     */
    private final List<PermissionInfo> permissionInfos = new ArrayList<>();
    /**
     * Report fields for switch clicks, replaced on each `setData`. Each click overwrites the
     * `type` key, while the `context` key set in `setData` stays.
     */
    private MapUtils mapUtils;

    /**
     * `type` travels in the arguments, so it survives when the system recreates the fragment.
     */
    public static PermissionTipsDialog3 newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        PermissionTipsDialog3 permissionTipsDialog = new PermissionTipsDialog3();
        permissionTipsDialog.setArguments(bundle);
        return permissionTipsDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The `instanceof` check keeps the callback optional; hosts without the interface simply
        // get no result.
        if (context instanceof OnFragmentInterAction3) {
            onFragmentInterAction = (OnFragmentInterAction3) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, `type` stays 0, which matches no case, so no rows are shown and
        // confirm stays disabled.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        rxPermissions = new RxPermissions(this);
    }

    /**
     * Receives the dialog's type and whether every listed permission switch was on when the dialog
     * was dismissed.
     */
    public interface OnFragmentInterAction3 {
        void onInteraction(int type, boolean check);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission_tips3, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivClose = view.findViewById(R.id.ivClose);
        llPermissionContainer = view.findViewById(R.id.llPermissionContainer);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        ivClose.setOnClickListener(v -> dismissAllowingStateLoss());

        // Types 1 to 3 report a view event with content type `pictures`, types 4 to 7 with
        // `video`; other types report nothing.
        switch (type) {
            case 1:
            case 2:
            case 3: {
                MapUtils mapUtils = MapUtils.init().put("page", "图片壁纸页面").put("content type", "pictures");
                ReportUtils.onEvent(PermissionTipsDialog3.class.getSimpleName(), "card_window", "view", mapUtils.build());
            }
            break;
            case 4:
            case 5:
            case 6:
            case 7: {
                MapUtils mapUtils = MapUtils.init().put("page", "视频壁纸页面").put("content type", "video");
                ReportUtils.onEvent(PermissionTipsDialog3.class.getSimpleName(), "card_window", "view", mapUtils.build());
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Clears the list and the container first, so repeated calls from `onResume` don't duplicate
     * rows.
     */
    public void setData() {
        mapUtils = MapUtils.init();
        permissionInfos.clear();
        llPermissionContainer.removeAllViews();
        // Only types 2, 5, 6 and 7 add a `context` field; for example, type 6 reports `context` 1
        // and type 2 reports 2.
        switch (type) {
            case 2:
            case 7:
                mapUtils.put("context", "2");
                break;
            case 5:
                mapUtils.put("context", "0");
                break;
            case 6:
                mapUtils.put("context", "1");
                break;
        }

        // Types 5 and 6 list five rows; types 1 to 4 and 7 list only the storage row.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
                permissionInfos.add(new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "文件存储权限", "用于存储铃声和来电秀文件"));
                break;
            case 5:
            case 6:
                permissionInfos.add(new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "文件存储权限", "用于存储铃声和来电秀文件"));
                permissionInfos.add(new PermissionInfo(Manifest.permission.ANSWER_PHONE_CALLS, "拨打电话和管理通话权限", "用于设置来电铃声或视频"));
                permissionInfos.add(new PermissionInfo(Manifest.permission.SYSTEM_ALERT_WINDOW, "在其他应用上层展示", "保障您设置的来电铃声或视频有效"));
                // These two entries have no manifest permission, so their label string doubles as
                // the key matched in the switch statements below.
                permissionInfos.add(new PermissionInfo("通知权限", "通知权限", "用于设置来电铃声或视频"));
                permissionInfos.add(new PermissionInfo("修改系统设置权限", "修改系统设置权限", "用于设置来电铃声或视频"));
                break;
        }
        for (PermissionInfo info : permissionInfos) {
            View item = getLayoutInflater().inflate(R.layout.layout_permission_item, this.llPermissionContainer, false);
            AppCompatTextView tvPermissionName = item.findViewById(R.id.tvPermissionName);
            AppCompatTextView tvPermissionDesc = item.findViewById(R.id.tvPermissionDesc);
            SwitchButton switchButton = item.findViewById(R.id.switchButton);
            tvPermissionName.setText(info.permissionName);
            tvPermissionDesc.setText(info.permissionDesc);

            // The initial switch state comes from the current grant. `setChecked` runs before the
            // listener is attached, so it neither reports nor requests anything.
            switch (info.permission) {
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    switchButton.setChecked(PermissionUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    break;
                case Manifest.permission.ANSWER_PHONE_CALLS:
                    switchButton.setChecked(PermissionUtils.checkPermission(mContext, Manifest.permission.ANSWER_PHONE_CALLS));
                    break;
                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    switchButton.setChecked(PermissionUtils.checkFloatWindowPermission(mContext));
                    break;
                case "通知权限":
                    switchButton.setChecked(PermissionUtils.isNotificationListenersEnabled(mContext));
                    break;
                case "修改系统设置权限":
                    switchButton.setChecked(PermissionUtils.hasSettingPermisson(mContext));
                    break;
            }

            // Runs on each toggle. It reports the click, then either starts a grant or opens the
            // app's details page, then re-evaluates the confirm button.
            switchButton.setOnCheckedChangeListener((view, isChecked) -> {
                switch (info.permission) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        mapUtils.put("type", "0");
                        break;
                    case Manifest.permission.ANSWER_PHONE_CALLS:
                        mapUtils.put("type", "2");
                        break;
                    case Manifest.permission.SYSTEM_ALERT_WINDOW:
                        mapUtils.put("type", "3");

                        break;
                    case "通知权限":
                        mapUtils.put("type", "4");
                        break;
                    case "修改系统设置权限":
                        mapUtils.put("type", "1");
                        break;
                }

                ReportUtils.onEvent(PermissionTipsDialog3.class.getSimpleName(), "card_btn_click", "click", mapUtils.build());

                // Storage and phone-call permissions use runtime requests. The other three need
                // system settings screens, so those only open the matching page.
                if (isChecked) {
                    switch (info.permission) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            try {
                                // The grant result isn't used here; the rows are re-read by
                                // `setData` on the next `onResume`.
                                Disposable disposable = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(aBoolean -> {
                                        });
                                // Kept so the subscription is disposed together with the fragment.
                                compositeDisposable.add(disposable);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.shortToast("抱歉，操作失败");
                            }
                            break;
                        case Manifest.permission.ANSWER_PHONE_CALLS:
                            try {
                                // Request code 1000 delivers the result to the activity's
                                // `onRequestPermissionsResult`, not to this fragment.
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.shortToast("抱歉，操作失败");
                            }
                            break;
                        case Manifest.permission.SYSTEM_ALERT_WINDOW:
                            PermissionUtils.gotoCanOverly(mContext);
                            break;
                        case "通知权限":
                            PermissionUtils.gotoNotificationAccessSetting(mContext);
                            break;
                        case "修改系统设置权限":
                            PermissionUtils.gotoSettingWriteSetting(mContext);
                            break;
                    }
                } else {
                    // Permissions can't be revoked from inside the app, so turning any switch off
                    // opens the app details settings page instead.
                    PermissionUtils.gotoAppDetailSettingIntent(mContext);
                }
                // Uses the switch's new position, which may not match the real grant until
                // `setData` runs again.
                checkConfirmButton();
            });
            // -1 and -2 are `MATCH_PARENT` width and `WRAP_CONTENT` height.
            llPermissionContainer.addView(item, new LinearLayout.LayoutParams(-1, -2));
        }

        checkConfirmButton();
        btnConfirm.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    /**
     * ANDs every row's switch and sets the button's enabled state as a side effect. For example,
     * switches on, off, on give false. With zero rows the `childCount` check also gives false.
     */
    private boolean checkConfirmButton() {
        boolean enable = true;
        int childCount = llPermissionContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            SwitchButton switchButton = llPermissionContainer.getChildAt(i).findViewById(R.id.switchButton);
            enable = enable && switchButton.isChecked();
        }
        enable = enable && childCount != 0;
        btnConfirm.setEnabled(enable);
        return enable;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Same sizing as the width calculation above: screen width minus 88dp of margins, centred,
        // with back presses and outside taps turned off.
        int width = getResources().getDisplayMetrics().widthPixels;
        //除去leftMargin和rightMargin
        width = width - ScreenUtil.dip2px(getContext(), 88);
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs before `super`, so the host gets the final switch positions; these reflect the
        // switches, not freshly checked grants.
        if (onFragmentInterAction != null) {
            onFragmentInterAction.onInteraction(type, checkConfirmButton());
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        // Disposing cancels pending storage requests so their callbacks don't run after the
        // fragment is destroyed.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Row model: `permission` is the key matched in the switch statements, and the name and
     * description are the text shown.
     */
    public static class PermissionInfo {
        public String permission;
        public String permissionName;
        public String permissionDesc;

        public PermissionInfo(String permission, String permissionName, String permissionDesc) {
            this.permission = permission;
            this.permissionName = permissionName;
            this.permissionDesc = permissionDesc;
        }
    }
}
