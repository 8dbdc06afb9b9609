/*
 * Non-cancelable dialog that explains why one permission is needed before it is requested. The
 * constructor records a start time, picks title and body text from the permission string, and
 * wires both buttons. A click saves the time since construction and the choice to MMKV, sends a
 * report event, then calls the listener. Showing the dialog also sends a report. The overrides let
 * a dialog scheduler rebuild this dialog for a given Activity and always let it win against any
 * other dialog.
 */
package com.norvarel.qkbase.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.qkui.dialog.callback.IDialogNormalListener;
import com.norvarel.qukan.base.R;
import com.lanmerio.wallpaper.shell.dialog.BaseDialog;
import com.norvarel.qukan.pop.DialogConstraintImp;
import com.norvarel.qukan.pop.QKPageConfig;
import com.norvarel.qukan.report.BaseReportEvent;
import com.norvarel.qukan.report.impl.ReportServiceSwitch;

public class PermissionExplainDialog extends BaseDialog {
    public static final int CLICK_CONFIRM = 207;
    public static final int CLICK_CANCEL = 208;
    /**
     * Report command id; SHOW, CLICK_CONFIRM and CLICK_CANCEL are the codes sent with it.
     */
    public static final int PERMISSION_REPORT = 8056;
    public static final int SHOW = 601;

    private IDialogNormalListener listener;
    private String mPermission;
    /**
     * Elapsed-realtime timestamp taken at construction, so the recorded duration also includes any
     * time before the dialog is shown; buildReal makes a new instance and so resets it.
     */
    private long startTime;
    public PermissionExplainDialog(Activity activity, String permission) {
        super(activity, R.style.AlphaDialog);
        this.startTime = SystemClock.elapsedRealtime();
        this.mPermission = permission;
        init();
    }

    public void setListener(IDialogNormalListener listener) {
        this.listener = listener;
    }

    private void init() {
        // The back key cannot close the dialog, so it only ends through one of the two buttons.
        setCancelable(false);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_permission_explain, null);
        TextView tvPositive = contentView.findViewById(R.id.tv_positive);
        TextView tvNegative = contentView.findViewById(R.id.tv_negative);
        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        // mPermission must be non-null, since a switch on a null String throws. Unlisted
        // permissions fall to default and keep the layout's own texts.
        switch (mPermission) {
            case "android.permission.ACCESS_COARSE_LOCATION":
            case "android.permission.ACCESS_FINE_LOCATION":
                tvTitle.setText("趣头条APP将使用“位置信息”");
                tvContent.setText("为了您使用天气、本地资讯及个性化推荐等服务，请允许趣头条APP访问您的位置信息。");
                break;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
            case "android.permission.READ_EXTERNAL_STORAGE":
                tvTitle.setText("趣头条APP将使用“存储”功能");
                tvContent.setText("请允许趣头条APP使用存储功能，以保存图片、文档。");
                break;
            case "android.permission.CAMERA":
                tvTitle.setText("趣头条APP将使用“相机”");
                tvContent.setText("请允许趣头条APP访问您的相机功能，以开启拍摄。");
                break;
            case "android.permission.SEND_SMS":
            case "android.permission.RECEIVE_SMS":
            case "android.permission.READ_SMS":
                tvTitle.setText("趣头条APP将使用“短信”");
                tvContent.setText("请允许趣头条APP访问您的短信功能，以快速为您编辑短信内容。");
                break;
            case "android.permission.RECORD_AUDIO":
                tvTitle.setText("趣头条APP将使用“麦克风”");
                tvContent.setText("请允许趣头条APP访问您的麦克风功能，以使用录音/语音功能。");
                break;
            case "android.permission.READ_CONTACTS":
                tvTitle.setText("趣头条APP将访问“通讯录”");
                tvContent.setText("请允许趣头条APP访问您的通讯录功能，以读取通讯中的好友信息。");
                break;
            case "android.permission.WRITE_CALENDAR":
            case "android.permission.READ_CALENDAR":
                tvTitle.setText("趣头条APP将使用“日历”");
                tvContent.setText("请允许趣头条APP访问并读写您的日历功能，以生成日历提醒。");
                break;
            case Manifest.permission.MODIFY_PHONE_STATE:
            case Manifest.permission.READ_PHONE_STATE:
                tvTitle.setText("趣头条APP将使用“电话”权限");
                tvContent.setText("为了您安全的使用趣头条，我们需要您同意趣头条开启“电话”权限，获取您的设备信息。申请该权限是趣头条APP保证您的账号正常安全运行的基础权限，拒绝后可能会影响您的账户安全登陆和权益领取。");
                // Only the phone-state case changes the button labels as well.
                tvNegative.setText("拒绝");
                tvPositive.setText("同意去开启");
                break;
            case "android.permission.RECEIVE_WAP_PUSH":
            case "android.permission.BROADCAST_WAP_PUSH":
                tvTitle.setText("请开启推送通知");
                tvContent.setText("开启系统推送后，我们将为您推送最新鲜有趣的新闻资讯。");
                break;
            default:
                break;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing: no duration is saved, no report is sent
                // and the dialog stays open.
                if (listener == null || v == null) {
                    return;
                }
                long pass = SystemClock.elapsedRealtime() - startTime;
                if (v.getId() == R.id.tv_positive) {
                    // Both buttons overwrite the same two keys, so only the latest choice is kept:
                    // 1 for the positive button, 0 for the negative one.
                    MmkvUtil.getInstance().putLong("permission_explain_dialog", pass);
                    MmkvUtil.getInstance().putInt("permission_explain_dialog_authorize", 1);
                    // The report is sent before the listener runs, so it is recorded even if the
                    // listener throws.
                    reportPositive();
                    listener.onPositiveClick(PermissionExplainDialog.this, (TextView)v);
                } else if (v.getId() == R.id.tv_negative) {
                    MmkvUtil.getInstance().putLong("permission_explain_dialog", pass);
                    MmkvUtil.getInstance().putInt("permission_explain_dialog_authorize", 0);
                    reportNegative();
                    listener.onNegativeClick(PermissionExplainDialog.this, (TextView)v);
                }
            }
        };
        tvPositive.setOnClickListener(onClickListener);
        tvNegative.setOnClickListener(onClickListener);
        setContentView(contentView);
    }
    @Override
    public void showReal(Context context) {
        super.showReal(context);
        reportDialogShow();
    }

    @Override
    public int fightOther(DialogConstraintImp other) {
        // Always hides the competing dialog and shows this one.
        other.fightResult(FightState.HIDE);
        return FightState.SHOW;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public DialogConstraintImp buildReal(Context activity) {
        // The context must be an Activity or the cast throws; the listener is carried over so the
        // rebuilt dialog keeps working.
        PermissionExplainDialog permissionExplainDialog = new PermissionExplainDialog((Activity) activity, mPermission);
        permissionExplainDialog.setListener(listener);
        return permissionExplainDialog;
    }

    @Override
    public int getPriority() {
        return 65538;
    }

    @Override
    public int getPriorityLevel() {
        return Integer.MAX_VALUE;
    }

    private void reportDialogShow() {
        // Action 6 marks a show and action 1 marks a click; the permission string is sent as the
        // channel.
        permissionExplainReport(6, SHOW, mPermission);
    }

    private void reportPositive() {
        permissionExplainReport(1, 207, mPermission);
    }

    private void reportNegative() {
        permissionExplainReport(1, 208, mPermission);
    }

    public static void permissionExplainReport(int action, int code, String channel) {
        // Any failure while building or sending the event is caught, so reporting cannot break
        // showing the dialog or handling clicks.
        try {
            BaseReportEvent baseReportEvent = new BaseReportEvent.Builder(PERMISSION_REPORT, action, code).channel(channel).build();
            ReportServiceSwitch.delay().onEvent(baseReportEvent.getCmd(), baseReportEvent.getMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
