/*
 * Platform in-call service that hands each added call and itself to TelecomAdapter, registers a
 * shared state callback and logs an incoming or outgoing event. It then shows the call by posting
 * a notification when RomUtils.checkIsMiuiRom() holds and MiuiUtils.getMiuiVersion() exceeds 10,
 * and otherwise by launching PhoneCallActivity directly. The callback stops the ringtone when the
 * call becomes active or disconnected, and on disconnect it shows the end-of-call card. That
 * card's helper is created only for logged-in users. onCallRemoved asks NotificationManager to
 * show the recommendation list.
 */
package com.lanmerio.wallpaper.telshow.tel.call;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.InCallService;

import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.platform.log.LogUtils;
import com.lanmerio.wallpaper.telshow.tel.call.ring.NotificationManager;
import com.lanmerio.wallpaper.telshow.tel.call.ring.TelecomAdapter;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MiuiUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.RomUtils;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.RingPhoneCallEndHelper;
import com.lanmerio.wallpaper.telshow.tel.ring.RingToneManager;

@RequiresApi(api = Build.VERSION_CODES.M)
public class PhoneCallService extends InCallService {

    private String TAG = "PhoneCallService";
    private RingPhoneCallEndHelper mCallEndHelper;


    /**
     * No-op when no helper exists, which is the case when the user was not logged in at the time
     * onCallAdded ran.
     */
    private void showCard() {
        if (mCallEndHelper != null) {
            mCallEndHelper.show();
        }
    }

    /**
     * A single callback instance is registered on every added call.
     */
    private Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            LogUtils.e(TAG, "onStateChanged state = " + state);

            switch (state) {
                case Call.STATE_ACTIVE:
                    RingToneManager.getInstance().stopRing();
                    break;

                case Call.STATE_DISCONNECTED:
                    RingToneManager.getInstance().stopRing();
                    showCard();
                    break;
            }
        }
    };

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        // The adapter must hold the service and call before getCallState below and before
        // PhoneCallActivity reads them.
        TelecomAdapter.getInstance().setInCallService(this);
        TelecomAdapter.getInstance().setCall(call);

        LogUtils.e(TAG, "onCallAdded state = " + call.getState());
        call.registerCallback(callback);

        if (call != null) {
            int status = TelecomAdapter.getInstance().getCallState();
            if (status == Call.STATE_RINGING) {
                ReportUtils.onEvent("unkown", "incoming_call");
            } else if (status == Call.STATE_DIALING || status == Call.STATE_SELECT_PHONE_ACCOUNT) {
                ReportUtils.onEvent("unkown", "outgoing_call");
            }
            Uri uri = call.getDetails().getHandle();
            // A call with no handle is shown with a fixed placeholder label instead of a number.
            String phoneNumber = uri != null ? uri.getSchemeSpecificPart() : "未知号码";
            showNotifaction(phoneNumber);
        }

        // Created only after the notification or activity start, so the end card is set up only
        // for a logged-in user.
        if (UserInfoManager.hasLogin()) {
            mCallEndHelper = new RingPhoneCallEndHelper(this);
        }
    }

    private void openActivity(String phoneNumber) {
        Intent intent = new Intent(this, PhoneCallActivity.class);
        // NEW_TASK is required because the activity is started from a service context, which has
        // no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
        startActivity(intent);
    }

    private void showNotifaction(String phoneNumber) {
        LogUtils.e(TAG, "showNotifaction" + phoneNumber);
        int status = TelecomAdapter.getInstance().getCallState();
        if (RomUtils.checkIsMiuiRom() && MiuiUtils.getMiuiVersion() > 10) {
            NotificationManager.getInstance().sendNotification(getTitle(status), phoneNumber);
        } else {
            openActivity(phoneNumber);
        }

        // The ringtone plays only for ringing calls and only when RomUtils.checkPlay() allows it,
        // whichever display path was taken above.
        if (status == Call.STATE_RINGING && RomUtils.checkPlay()) {
            RingToneManager.getInstance().playRing();
        }

    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        LogUtils.e("PhoneCallService onCallRemoved call state = " + call.getState());

        //展示推荐列表
        NotificationManager.getInstance().showRingRecoedList();
    }

    /**
     * Ringing and the two outgoing states get titles; any other state, for example active, yields
     * null.
     */
    private String getTitle(int status) {
        return status == Call.STATE_RINGING ? "来电话了" : status == Call.STATE_DIALING ? "呼叫号码" : status == Call.STATE_SELECT_PHONE_ACCOUNT ? "呼叫号码" : null;
    }
}
