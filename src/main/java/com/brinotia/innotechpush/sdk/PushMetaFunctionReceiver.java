/*
 * A broadcast receiver that dispatches on the intent action. A package-scoped refresh action keeps
 * the push connection alive and re-arms the timer. Notification-click and message-arrival actions
 * acknowledge the message id over the socket, with a code that depends on the action and on
 * whether the message was offline. A show action acknowledges a third-party id. All branches log
 * through UserActionUtil so each decision leaves a trace. Unmatched actions fall through and do
 * nothing beyond the opening log.
 */
package com.brinotia.innotechpush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.mcssdk.PushManager;
import com.brinotia.innotechpush.BrinotiaPushManager;
import com.brinotia.innotechpush.BrinotiaPushMethod;
import com.brinotia.innotechpush.config.PushConstant;
import com.brinotia.innotechpush.socket.SocketCmdService;
import com.brinotia.innotechpush.utils.AlarmManagerUtils;
import com.brinotia.innotechpush.utils.CommonUtils;
import com.brinotia.innotechpush.utils.LogUtils;
import com.brinotia.innotechpush.utils.UserActionUtil;
import com.brinotia.innotechpush.utils.Utils;
import com.vivo.push.PushClient;

import java.util.ArrayList;

public class PushMetaFunctionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.e(context, "PushReceiver onReceive：" + action);
        // The refresh action has the package name appended, so only the broadcast scheduled for
        // this app matches and other apps using the SDK do not trigger it.
        if (("com.brinotia.sdk.action.refreshls" + context.getPackageName()).equals(action)) {
            //定时器 循环启动 (轮询 与 心跳)
            UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver refersh push action=" + action);
            LogUtils.e(context, "com.brinotia.sdk.action.refreshls" + context.getPackageName());

            // The socket push is only (re)initialised when the service may run, but the heartbeat
            // and alarm below run either way.
            if (CommonUtils.isCanRunService(context, SocketClientService.class.getName())) {
                BrinotiaPushManager.getInstance().initSocketPush(context);
            }

            SocketCmdService.heartBeatRequest(context);
            // Re-arming the alarm after the heartbeat is what keeps the timed loop from the
            // comment above going; each refresh schedules the next one.
            AlarmManagerUtils.setHeartAlarm(context);

            BrinotiaPushMethod.log(context);
            BrinotiaPushMethod.uploadClientMsgNotifyCS(context);

        } else if ("com.brinotia.push.MESSAGE_CLICK".equals(action)) {//通知栏消息点击
            LogUtils.e(context, "通知被点击");
            Integer app_id = PushConstant.getAppId(context);
            PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("PushMessage");
            // Only a message whose app id matches this app's configured id is acknowledged. A null
            // extra or a foreign app id falls to the else branch and is only logged.
            if (pushMessage != null && pushMessage.getAppId() == app_id) {
                ArrayList<String> ids = new ArrayList<>();
                ids.add(pushMessage.getMsg_id());
                // Click acks use code 1003 for offline messages and 3 for online ones. The list
                // always holds exactly this one id.
                if (pushMessage.isOffLineMsg()) {
                    SocketManager.getInstance(context).ackCmd(ids, 1003);
                    UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg click offline msg_id-> " + pushMessage.getMsg_id());
                } else {
                    SocketManager.getInstance(context).ackCmd(ids, 3);
                    UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg click online msg_id-> " + pushMessage.getMsg_id());
                }
            } else {
                // The ternary keeps the log from dereferencing a null message; the message itself
                // is concatenated directly, which prints "null".
                UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg click error->" + pushMessage + "appid->" + (pushMessage == null ? "null" : pushMessage.getAppId()));
            }
        } else if ("com.brinotia.push.RECEIVE_MESSAGE".equals(action)) {//消息到达
            Integer app_id = PushConstant.getAppId(context);
            PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("PushMessage");
            UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive msg_id-> " + (pushMessage == null ? "null" : pushMessage.getMsg_id()) + " appid->" + (pushMessage == null ? "null" : pushMessage.getAppId()));
            boolean notifyEnabled = CommonUtils.isNotificationEnabled(context);
            UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive notify enabled-> " + notifyEnabled);
            // With notifications disabled, nothing is acknowledged, so the arrival is only
            // recorded in the two logs above.
            if (notifyEnabled) {
                if (pushMessage != null&&pushMessage.getAppId() == app_id) {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(pushMessage.getMsg_id());
                    // Offline arrivals use code 1002 regardless of device.
                    if (pushMessage.isOffLineMsg()) {
                        SocketManager.getInstance(context).ackCmd(ids, 1002);
                        UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive offline msg id-> " + pushMessage.getMsg_id());
                    } else {
                        // Xiaomi, MIUI and Meizu devices always count as vendor-channel devices.
                        // Huawei, OPPO and vivo count only when the matching PushConstant flag is
                        // on and that vendor's SDK reports support. For example, an OPPO device
                        // with hasOppo false is acked with 2 rather than 102.
                        if (CommonUtils.isXiaomiDevice() || CommonUtils.isMIUI() || CommonUtils.isMeizuDevice() ||
                                (Utils.isHuaweiDevice() && PushConstant.hasHuawei && HuaweiSDK.isUpEMUI41()) ||
                                (Utils.isOPPO() && PushConstant.hasOppo && PushManager.isSupportPush(context)) ||
                                (Utils.isVivo() && PushConstant.hasVivo && PushClient.getInstance(context).isSupport())) {
                            SocketManager.getInstance(context).ackCmd(ids, 102);
                            UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive online 厂商 id-> " + pushMessage.getMsg_id());
                        } else {
                            SocketManager.getInstance(context).ackCmd(ids, 2);
                            UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive online 非厂商 id-> " + pushMessage.getMsg_id());
                        }
                    }
                }

            }
        } else if ("com.brinotia.push.SHOW_GETUI".equals(action)) {
            String type = intent.getStringExtra("type");
            String id = intent.getStringExtra("id");
            boolean notifyEnabled = CommonUtils.isNotificationEnabled(context);
            UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver show getui notify enabled-> " + notifyEnabled + " type:" + type + " id:" + id);

            if (notifyEnabled) {
                // Requires a non-empty id and the exact type "getui". Anything else, including a
                // null type, is ignored silently after the log.
                if (!TextUtils.isEmpty(id) && "getui".equals(type)) {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(id);
                    SocketManager.getInstance(context).ackCmd(ids, 10002);
                }
            }
        }

    }
}
