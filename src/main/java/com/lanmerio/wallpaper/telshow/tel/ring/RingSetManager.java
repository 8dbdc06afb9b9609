/*
 * Sets a downloaded ring as the phone ringtone. setRingTone or setRing store the URLs and post id
 * in fields, then checkRxPermissions requests the missing runtime permissions with RxPermissions.
 * requestSystemPAndDown then has setPermission check the special settings and starts a
 * RingSetPresenter download only when none are missing. The presenter reports back through
 * downProgress and downloadResult, since this class is its View. downloadResult applies the
 * ringtone, reports, requests a server apply, posts a RingEventModel and clears the stored
 * request. A separate guided flow, startCheckPermission followed by further gotToPermission calls,
 * opens one settings screen per call and downloads once nothing is left. All state lives in the
 * singleton, so a new request overwrites the fields of a pending one.
 */
package com.lanmerio.wallpaper.telshow.tel.ring;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.qukan.pop.DialogManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.main.splash.SettingSuccessDialog;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.PermissionUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.PhoneUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.RingPermissionDialog;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view.FloatWindowManager;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view.PermissionNoticeView;
import com.lanmerio.wallpaper.telshow.tel.dialog.ProgressDialog;
import com.lanmerio.wallpaper.telshow.tel.model.RingEventModel;
import com.lanmerio.wallpaper.telshow.tel.presenter.RingSetContact;
import com.lanmerio.wallpaper.telshow.tel.presenter.RingSetPresenter;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:铃声设置管理类
 */
public class RingSetManager implements RingSetContact.View{

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * half-constructed instance.
     */
    private static volatile RingSetManager instance;
    /**
     * Records which settings the guided flow has already sent the user to, so each one is opened
     * at most once per pass. The list is cleared when the pass ends in gotToPermission.
     */
    private final List<Permissions> permissions = new ArrayList<>();

    /**
     * Hint overlay shown over system settings screens; it is dismissed at the start of
     * checkRxPermissions and gotToPermission.
     */
    private FloatWindowManager floatWindowManager;

    @NonNull
    private final RingSetPresenter mPresenter;

    /**
     * Request code for the fallback settings screen in goToSetting, so the host's onActivityResult
     * can match it.
     */
    public static final int REQUEST_PERMISSION_SETTING=100;
    /**
     * Armed by startCheckPermission. gotToPermission returns at once while this is false, and the
     * final step of the flow resets it.
     */
    private boolean isCheckPermission;


    /**
     * The presenter is attached once here and keeps this View for as long as the singleton lives.
     */
    private RingSetManager(){
        mPresenter= new RingSetPresenter();
        mPresenter.attachView(this);
    }

    public static RingSetManager getInstance() {
        if (instance == null) {
            synchronized (RingSetManager.class) {
                if (instance == null) {
                    instance = new RingSetManager();
                }
            }
        }
        return instance;
    }

    public boolean isCheckPrivtePermission;

    /**
     * Pending request, set by setRingTone or setRing and read by requestSystemPAndDown.
     * downloadResult's finally block clears it whatever the outcome.
     */
    private String mMp4Url;
    private String mAacUrl;
    private String mPostId;
    private ProgressDialog mDownloadProgressDialog;

    /**
     * With a non-empty mp4Url, requestSystemPAndDown chooses downLoadRingFile and passes both
     * URLs.
     */
    public void setRingTone(Activity activity, String mp4Url, String aacUrl, String postId) {
        this.mMp4Url = mp4Url;
        this.mAacUrl = aacUrl;
        this.mPostId = postId;
        checkRxPermissions(activity);
    }

    /**
     * mMp4Url is cleared here, so the audio-only download runs for this request.
     */
    public void setRing(Activity activity,String aacUrl, String postId) {
        this.mMp4Url = null;
        this.mAacUrl = aacUrl;
        this.mPostId = postId;
        checkRxPermissions(activity);
    }

    /**
     * Download callback from the presenter; b is the success flag, and the file is required to be
     * non-null for success.
     */
    @Override
    public void downloadResult(Activity activity, boolean b, File file) {
        try {
            // Nulling the dialog makes the next download's first progress callback build a fresh
            // one.
            if (mDownloadProgressDialog != null) {
                mDownloadProgressDialog.dismiss();
                mDownloadProgressDialog = null;
            }
            if (b && file != null) {
                // The ringtone is applied from the path stored under "key_aac_path" in MMKV, not
                // from the file argument; the file only supplies the ring id further down.
                RingToneManager.getInstance().setRingtoneImpl2(MmkvUtil.getInstance().getString("key_aac_path"));
                // The success dialog needs a support FragmentManager, so hosts that are not
                // AppCompatActivity get no dialog.
                if(activity instanceof AppCompatActivity){
                    SettingSuccessDialog.newInstance().show(((AppCompatActivity) activity).getSupportFragmentManager(), SettingSuccessDialog.class.getCanonicalName());
                }
                //上报 settingtype 设置类型：铃声设置 3
                ReportUtils.onEvent(RingSetManager.class.getSimpleName(),"settingsuccess", "settIng",
                        MapUtils.init().put("settingtype", "3").build());
                //铃声应用请求
                mPresenter.applyRing(activity, mPostId);
                //抛出设置铃声成功事件
                RingEventModel event = new RingEventModel();
                // The ring id is the file name up to the first dot: "12345.aac" becomes "12345",
                // and a name with no dot is kept whole.
                String ringId = file.getName();
                int length = ringId.indexOf(".");
                if(length == -1 || length > ringId.length()){
                    length = ringId.length();
                }
                event.ringId = ringId.substring(0, length);
                EventBus.getDefault().post(event);
            } else {
                QkToast.show(activity, "铃声设置失败，请检查网络");
            }
        } finally {
            // Clearing in finally means a failed or throwing step can never leave stale URLs for
            // the next request; any exception still propagates.
            mMp4Url = null;
            mAacUrl = null;
            mPostId = null;
        }
    }

    @Override
    public void downProgress(Activity activity, float progress, long totalSize) {
        if (mDownloadProgressDialog == null) {
            mDownloadProgressDialog = new ProgressDialog(activity);
        }
        mDownloadProgressDialog.setNotice("设置中...");
        if (!mDownloadProgressDialog.isShowing()) {
            mDownloadProgressDialog.show();
        }
        mDownloadProgressDialog.updateFloat(progress);
    }

    public void checkRxPermissions(Activity activity) {
        // Any overlay hint from the guided flow is removed before a new request starts.
        if(floatWindowManager != null) {
            floatWindowManager.dismissFloatWindow();
        }
        if (activity == null || activity.isDestroyed()) {
            //这里宿主Activity已经执行onDestroy()释放，直接返回
            return;
        }
        String[] preimssions;
        // API 26 and up add ANSWER_PHONE_CALLS to the storage permissions; older versions ask for
        // storage only.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            preimssions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ANSWER_PHONE_CALLS};
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            preimssions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ANSWER_PHONE_CALLS};
        } else {
            preimssions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        final List<String> list = new ArrayList<>();
        // Each permission is reported on its own as held or not before any request, and only the
        // missing ones are collected into the list.
        for (String permission : preimssions) {
            boolean isSuccess = false;
            if (!PermissionUtils.checkPermission(activity, permission)) {
                list.add(permission);
            }else{
                isSuccess = true;
            }
            //上报权限申请结果
            reportPermissionGrantResult(isSuccess, "setting_ring", new String[]{permission});
        }

        // With every permission already held, the system dialog is skipped and the flow goes
        // straight to the settings check.
        if (list.size() == 0) {
            requestSystemPAndDown(activity);
            return;
        }

        //检测并申请权限
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
        rxPermissions
                .request(list.toArray(new String[list.size()]))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        LogUtils.e("RingSetManager aBoolean = " + aBoolean);
                        // The result arrives after the system dialog closes, so the host may have
                        // been destroyed in the meantime.
                        if (activity == null || activity.isDestroyed()) {
                            //这里宿主Activity已经执行onDestroy()释放，直接返回
                            return;
                        }
                        if (!aBoolean) {
                            //没有权限的情况
                            for (int i=0; i<list.size();i++){
                                if (!PermissionUtils.checkPermission(activity, list.get(i)) &&
                                        !ActivityCompat.shouldShowRequestPermissionRationale(activity, list.get(i))){
                                    //被永久拒绝，弹框提示设置
                                    showRingPermissionDialog(activity, list.get(i));
                                    break;
                                }
                            }
                        } else {
                            requestSystemPAndDown(activity);
                        }
                        //上报权限申请结果
                        reportPermissionGrantResult(aBoolean, "after_permission_setting", list.toArray(new String[list.size()]));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * setPermission shows its own dialog when settings are missing and returns their count, so the
     * download starts only at 0. A non-empty mMp4Url downloads video and audio; otherwise only the
     * audio is fetched.
     */
    private void requestSystemPAndDown(Activity activity) {
        //检测系统权限
        if (setPermission(activity) == 0) {
            if (!TextUtils.isEmpty(mMp4Url)) {
                mPresenter.downLoadRingFile(activity, mMp4Url, mAacUrl, mPostId);
            } else {
                mPresenter.downLoadAac(activity, mAacUrl, mPostId);
            }
        }
    }

    private void showRingPermissionDialog(Activity activity, String permission){
        RingPermissionDialog permissionDialog = null;
        // Only the two storage permissions map to a dialog icon; for any other permission, such as
        // ANSWER_PHONE_CALLS, nothing is shown.
        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            permissionDialog = new RingPermissionDialog(activity, RingPermissionDialog.PermissionIcon.PHONE_STORAGE);
        }
        if (null != permissionDialog){
            permissionDialog.setOwnerActivity(activity);
            permissionDialog.show();
        }
    }

    private void reportPermissionGrantResult(boolean granted, String context, String[] permissions){
        // One event is sent per permission, with status "1" when granted and "0" when denied.
        for (String permission : permissions){
            ReportUtils.onEvent(
                    "ring_recommend",
                    "authority_status",
                    MapUtils.init()
                            .put("type", permission)//权限类型
                            .put("context", context)//所属场景
                            .put("status", granted ? "1":"0")//授权状态 授权:1 拒绝:0
                            .build());
        }
    }

    /**
     * Checks five settings in fixed order: overlay, write settings, notification listener,
     * background start and lock screen. Each missing one is appended with a circled number equal
     * to its position among the missing ones, so missing overlay and notification listener give
     * "①…" + "\n" + "②…" and return 2. Each check's branch chain covers every index the checks
     * before it can produce.
     */
    private int setPermission(Activity activity) {
        StringBuilder stringBuilder =new StringBuilder();
        int index=0;
        if (!PermissionUtils.checkFloatWindowPermission(activity)) {
            stringBuilder.append("① 设置来电视频悬浮框");
            index++;
        }
        if (!PermissionUtils.hasSettingPermisson(activity)) {
            if(index==0){
                stringBuilder.append("① 修改铃声设置权限");
            }else if(index==1){
                stringBuilder.append("\n");
                stringBuilder.append("② 修改铃声设置权限");
            }else if(index==2){
                stringBuilder.append("\n");
                stringBuilder.append("③ 修改铃声设置权限");
            }
            index++;
        }
        if(!PermissionUtils.isNotificationListenersEnabled(activity)){
            if(index==0){
                stringBuilder.append("① 设置来电通知权限");
            }else if(index==1){
                stringBuilder.append("\n");
                stringBuilder.append("② 设置来电通知权限");
            }else if(index==2){
                stringBuilder.append("\n");
                stringBuilder.append("③ 设置来电通知权限");
            }else if(index==3){
                stringBuilder.append("\n");
                stringBuilder.append("④ 设置来电通知权限");
            }
            index++;
        }
        if(!PermissionUtils.checkStartForeground(activity)){
            if(index==0){
                stringBuilder.append("① 开启后台弹出页面");
            }else if(index==1){
                stringBuilder.append("\n");
                stringBuilder.append("② 开启后台弹出页面");
            }else if(index==2){
                stringBuilder.append("\n");
                stringBuilder.append("③ 开启后台弹出页面");
            }else if(index==3){
                stringBuilder.append("\n");
                stringBuilder.append("④ 开启后台弹出页面");
            }else if(index==4){
                stringBuilder.append("\n");
                stringBuilder.append("⑤ 开启后台弹出页面");
            }
            index++;
        }
        if(!PermissionUtils.checkLockedScreen(activity)){
            if(index==0){
                stringBuilder.append("① 开启来电显示");
            }else if(index==1){
                stringBuilder.append("\n");
                stringBuilder.append("② 开启来电显示");
            }else if(index==2){
                stringBuilder.append("\n");
                stringBuilder.append("③ 开启来电显示");
            }else if(index==3){
                stringBuilder.append("\n");
                stringBuilder.append("④ 开启来电显示");
            }else if(index==4){
                stringBuilder.append("\n");
                stringBuilder.append("⑤ 开启来电显示");
            }else if(index==5){
                stringBuilder.append("\n");
                stringBuilder.append("⑥ 开启来电显示");
            }
            index++;
        }
        // The count is formatted into the description string resource, and the numbered list
        // becomes the dialog body.
        if (index > 0) {
            String dec = String.format(activity.getResources().getString(R.string.ring_permissions_dialog_desc_phone_setting), index);
            RingPermissionDialog mDialog = new RingPermissionDialog(activity, RingPermissionDialog.PermissionIcon.PHONE_CUSTOM, dec, stringBuilder.toString());
            mDialog.setOwnerActivity(activity);
            DialogManager.showDialog(activity, mDialog);
        }
        return index;
    }

    /**
     * Only arms the flow and handles the first missing setting; each later call to gotToPermission
     * handles the next one.
     */
    public void startCheckPermission(Activity activity) {
        isCheckPermission = true;
        gotToPermission(activity);
    }

    public void goToSetting(Activity activity) {
        // If the PermissionUtils route throws, the app-details settings screen is opened instead;
        // a second failure is only printed.
        try {
            PermissionUtils.toPermissionSetting(activity);
        } catch (Exception e) {
            try {
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(localIntent,REQUEST_PERMISSION_SETTING);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private void showDefaultAppView(Activity activity) {
        new Handler().postDelayed(() -> {
            PermissionNoticeView noticeView=new PermissionNoticeView(activity, null,null,"默认应用");
            noticeView.setPermissionTv("① 点击\"默认应用设置\"\n② 点击\"拨号\"\n③ 选择\"心动壁纸\"");
            if (floatWindowManager!=null){
                floatWindowManager.showFloatWindow(activity, 12, noticeView, null);
            }
        },500);
    }

    private void showBackgroundShowView(Activity activity,String title,String dec) {
        // new Handler() binds to the calling thread's Looper, so the overlay appears 500 ms later
        // on that thread. Any current overlay is dismissed and replaced by a new manager.
        new Handler().postDelayed(() -> {
                PermissionNoticeView noticeView=new PermissionNoticeView(activity, null,null,title);
                noticeView.setPermissionTv(dec);
                if (floatWindowManager!=null){
                    floatWindowManager.dismissFloatWindow();
                    floatWindowManager=null;
                }
                floatWindowManager=new FloatWindowManager();
                floatWindowManager.showFloatWindow(activity, 12, noticeView, null);
        },500);
    }

    public void gotToPermission(Activity activity) {
        if (floatWindowManager!=null){
            floatWindowManager.dismissFloatWindow();
        }

        if (!isCheckPermission || activity == null){
            return;
        }

        //判断是否设置为系统默认的拨号应用
        if (PhoneUtils.needSetDefaultPhoneCallApp(activity) && !permissions.contains(Permissions.DEFAULTAPP)) {
            permissions.add(Permissions.DEFAULTAPP);
            //上报未设置默认拨号应用
            reportDefaultCallApp(false, false);
        }else if(!permissions.contains(Permissions.DEFAULTAPP)){
            reportDefaultCallApp(true, false);
        }

        // Once recorded, each call re-checks the real default-dialer state and reports it with the
        // "after" context.
        if(permissions.contains(Permissions.DEFAULTAPP)){
            //再次判断是否设置为默认应用并上报
            reportDefaultCallApp(PhoneUtils.isDefaultPhoneCallApp(activity), true);
        }

        // At most one settings screen opens per call, in the order overlay, notification listener,
        // write settings, background start, notification and lock screen. Recording each entry
        // makes a setting the user left unchanged get skipped on the next call instead of
        // reopened.
        if(!PermissionUtils.checkFloatWindowPermission(activity) && !permissions.contains(Permissions.OVERLY)){
            permissions.add(Permissions.OVERLY);
            PermissionUtils.gotoCanOverly(activity);
        }else if(!PermissionUtils.isNotificationListenersEnabled(activity) && !permissions.contains(Permissions.NOTIFY_LISTENER)){
            permissions.add(Permissions.NOTIFY_LISTENER);
            PermissionUtils.gotoNotificationAccessSetting(activity);
        }else if(!PermissionUtils.hasSettingPermisson(activity) && !permissions.contains(Permissions.SETTING)){
            permissions.add(Permissions.SETTING);
            PermissionUtils.gotoSettingWriteSetting(activity);
        }else if(!PermissionUtils.checkStartForeground(activity) && !permissions.contains(Permissions.STARTFOREGROUD)){
            permissions.add(Permissions.STARTFOREGROUD);
            goToSetting(activity);
            String title="后台弹出界面";
            String dec="点击\"后台弹出界面\"";
            showBackgroundShowView(activity,title,dec);
        }else if(!PermissionUtils.haskNotifySetting(activity) && !permissions.contains(Permissions.NOTIFY)){
            permissions.add(Permissions.NOTIFY);
            PermissionUtils.gotoSettingNotify(activity);
        }else if(!PermissionUtils.checkLockedScreen(activity) && !permissions.contains(Permissions.LOCKED_SCREEN)){
            permissions.add(Permissions.LOCKED_SCREEN);
            goToSetting(activity);
            String title="锁屏显示";
            String dec="点击\"锁屏显示\"";
            showBackgroundShowView(activity,title,dec);
        }else {
            isCheckPermission = false;
            permissions.clear();
            requestSystemPAndDown(activity);
        }
    }

    /**
     * 上报默认拨号应用结果
     * isDefault 是否是默认拨号
     * isAfter 是否是权限页设置后
     */
    private void reportDefaultCallApp(boolean isDefault, boolean isAfter){
        ReportUtils.onEvent("ring_recommend",
                "setting_ring_default_app",
                MapUtils.init()
                        .put("status", isDefault ? "1" : "0")//是否是默认拨号0否 1是
                        .put("context", isAfter ? "after_permission_setting" : "setting_ring")//所属场景：设置铃声权限：setting_ring；权限页权限：after_permission_setting
                        .build());
    }

    /**
     * Keys stored in the permissions list to mark which guided-flow steps have run in the current
     * pass.
     */
    public enum Permissions {
        SETTING,
        NOTIFY,
        OVERLY,
        DEFAULTAPP,
        STARTFOREGROUD,
        LOCKED_SCREEN,
        NOTIFY_LISTENER,
        NONE
    }
}
