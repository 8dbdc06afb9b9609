/*
 * A singleton presenter that turns call-list changes into an InCallState, notifies registered
 * listeners, and launches the call screen. setUp must run first. It stores the context and call
 * list, registers a phone-state listener and subscribes to the call list; tearDown undoes all of
 * this and clears the listeners. Telecom add and remove events are forwarded to the call list, and
 * the call list's listener callbacks drive onCallListChange and onIncomingCall. While an outgoing
 * call is being revealed, a flag makes an empty call list read as OUTGOING. Incoming calls show
 * either a banner or the call activity, and play a ringtone when ringing.
 */
package com.lanmerio.wallpaper.telshow.tel.presenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norvarel.platform.log.LogUtils;
import com.lanmerio.wallpaper.telshow.tel.call.PhoneCallActivity;
import com.lanmerio.wallpaper.telshow.tel.call.ring.CallList;
import com.lanmerio.wallpaper.telshow.tel.call.ring.DialerCall;
import com.lanmerio.wallpaper.telshow.tel.call.ring.InCallPhoneActivity;
import com.lanmerio.wallpaper.telshow.tel.call.ring.NotificationManager;
import com.lanmerio.wallpaper.telshow.tel.call.ring.TelecomAdapter;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MiuiUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.RomUtils;
import com.lanmerio.wallpaper.telshow.tel.ring.RingToneManager;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Presenter for the Incall UI.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class InCallPresenter implements CallList.Listener {

    //当前通话状态
    public enum InCallState {
        NO_CALLS,
        INCOMING,       //呼入
        INCALL,       //通话中
        WAITING_FOR_ACCOUNT,
        PENDING_OUTGOING,
        OUTGOING;        //呼出

        public boolean isIncoming() {
            return (this == INCOMING);
        }

        /**
         * Only INCOMING, OUTGOING and INCALL count; WAITING_FOR_ACCOUNT and PENDING_OUTGOING
         * return false.
         */
        public boolean isConnectingOrConnected() {
            return (this == INCOMING || this == OUTGOING || this == INCALL);
        }
    }

    /**
     * Created lazily by the synchronized getInstance, so there is one instance per process.
     */
    private static InCallPresenter sInCallPresenter;
    /**
     * Set through updateActivity and cleared by tearDown; it is used to dismiss the pending
     * dialog, exclude the task from recents, and finish.
     */
    private InCallPhoneActivity inCallActivity;
    private Context mContext;
    /**
     * Holds the last computed state, which becomes the old state passed to listeners on the next
     * change. setBoundAndWaitingForOutgoingCall can also move it from NO_CALLS to OUTGOING.
     */
    private InCallState mInCallState = InCallState.NO_CALLS;
    private CallList mCallList;
    /**
     * Backed by a ConcurrentHashMap, so listeners may be added or removed while onCallListChange
     * iterates; duplicates are stored once.
     */
    private final Set<InCallStateListener> mListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<InCallStateListener, Boolean>(8 /* initial capacity */,
                    0.9f /* load factor */,
                    1 /* concurrency level */));

    /**
     * True from maybeStartRevealAnimation until onCallAdded or onServiceUnbind. While true, an
     * empty call list maps to OUTGOING instead of NO_CALLS.
     */
    private boolean mBoundAndWaitingForOutgoingCall;
    public static synchronized InCallPresenter getInstance() {
        if (sInCallPresenter == null) {
            sInCallPresenter = new InCallPresenter();
        }
        return sInCallPresenter;
    }

    private InCallPresenter() {
    }

    /**
     * Registered with LISTEN_CALL_STATE in setUp and unregistered with LISTEN_NONE in tearDown,
     * using this same object.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
        }
    };

    /**
     * Must be called before anything that uses mContext or mCallList, such as the notification,
     * activity launch and tearDown paths.
     */
    public void setUp(Context context, CallList callList) {
        mContext = context;
        mCallList = callList;
        TelephonyManager tm = mContext.getSystemService(TelephonyManager.class);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        callList.addListener(this);

    }

    //-----电话状态监听-------
    @Override
    public void onIncomingCall(DialerCall call) {
        showNotification(call.getCallbackNumber());
    }

    public void onCallAdded(Call call) {
        if (mCallList != null) {
            // The call list takes the telecom call. Its listener callbacks then come back here.
            mCallList.onCallAdded(mContext, call);
        }
        // The awaited outgoing call has arrived, so an empty list should no longer read as
        // OUTGOING.
        setBoundAndWaitingForOutgoingCall(false);
    }

    public void onCallRemoved(Call call) {
        if (mCallList != null) {
            mCallList.onCallRemoved(mContext, call);
        }
    }

    public void onCanAddCallChanged(boolean canAddCall) {

    }

    @Override
    public void onUpgradeToVideo(DialerCall call) {

    }

    @Override
    public void onSessionModificationStateChange(DialerCall call) {

    }

    @Override
    public void onWiFiToLteHandover(DialerCall call) {

    }

    @Override
    public void onHandoverToWifiFailed(DialerCall call) {

    }

    public void onBringToForeground(boolean showDialpad) {

    }

    @Override
    public void onDisconnect(DialerCall call) {
        // Recomputes the state from the stored list rather than from the disconnected call passed
        // in.
        onCallListChange(mCallList);
    }

    //-------------动画-------------

    public void maybeStartRevealAnimation(Intent intent) {
        if (intent == null) {
            return;
        }
        final Bundle extras = intent.getBundleExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS);
        // No extras, or an account still has to be selected: nothing to reveal yet.
        if (extras == null || extras.containsKey("selectPhoneAccountAccounts")) {
            return;
        }
        // Set before opening the screen, so any state computed in between reads OUTGOING rather
        // than NO_CALLS.
        setBoundAndWaitingForOutgoingCall(true);
        openActivity(inCallActivity, true);
    }

    /**
     * Sets the in-call activity used by this presenter.
     */
    public void updateActivity(InCallPhoneActivity inCallActivity) {
        this.inCallActivity = inCallActivity;
    }

    private void showNotification(String callbackNumber) {
        LogUtils.e("PhoneCallService", "showNotifaction" + callbackNumber);
        // The telecom call state selects the banner title and decides whether the ringtone plays.
        int callState = TelecomAdapter.getInstance().getCallState();

        //todo: 是否为横幅带浮窗 or 横幅带通知
        //前提: miui类型
        if (RomUtils.checkIsMiuiRom() && MiuiUtils.getMiuiVersion() > 10) {//验证miui类型 用横幅形式
            NotificationManager.getInstance().sendNotification(getTitle(callState),
                    callbackNumber);
        } else {
            Intent intent = getIntent();
            mContext.startActivity(intent);
        }
        // The ringtone plays only for STATE_RINGING, and only when RomUtils.checkPlay() allows it.
        if (callState == Call.STATE_RINGING) {
            if (RomUtils.checkPlay()) {
                RingToneManager.getInstance().playRing();
            }
        }
    }

    private void openActivity(Activity activity, boolean isOutgoing) {
        // Skips the launch when the given activity is already a PhoneCallActivity; a null activity
        // always leads to a launch.
        if (activity != null && activity instanceof PhoneCallActivity) {
            return;
        }
        //then 开启 activity
        Intent intent = new Intent(mContext, PhoneCallActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the launch from counting as a user leave hint.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Tells the call screen that it is showing an outgoing call.
        intent.putExtra(InCallPhoneActivity.FLAG_OUT_GOING, isOutgoing);
        mContext.startActivity(intent);
    }

    /**
     * Uses the same target and flags as openActivity, but with ACTION_MAIN and no outgoing extra;
     * showNotification uses it for incoming calls.
     */
    public Intent getIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(mContext, PhoneCallActivity.class);
        return intent;
    }

    public void onServiceUnbind() {
        setBoundAndWaitingForOutgoingCall(false);
    }

    /**
     * Acts only after setUp has stored a call list, so a second call does nothing.
     */
    public void tearDown() {
        if (mCallList != null) {
            mCallList.clearOnDisconnect();
            // The TelephonyManager must be fetched before mContext is nulled below.
            TelephonyManager tm = mContext.getSystemService(TelephonyManager.class);
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mCallList.removeListener(this);
            mCallList = null;
            mContext = null;
            inCallActivity = null;
            mListeners.clear();
        }
    }

    /**
     * Matches app tasks against the activity's task id. A RuntimeException from one task is logged
     * and the loop goes on; with no activity, nothing happens.
     */
    public void setExcludeFromRecents(boolean exclude) {
        if (inCallActivity != null) {
            final List<ActivityManager.AppTask> tasks = inCallActivity.getSystemService(ActivityManager.class)
                    .getAppTasks();
            int id = inCallActivity.getTaskId();
            for (int i = 0; i < tasks.size(); i++) {
                ActivityManager.AppTask task = tasks.get(i);
                try {
                    if (task.getTaskInfo().id == id) {
                        task.setExcludeFromRecents(exclude);
                    }
                } catch (RuntimeException e) {
                    LogUtils.e("InCallActivityCommon.setExcludeFromRecents", "RuntimeException when excluding task from recents." + e);
                }
            }
        }
    }

    public void attempToFinishActivity() {
        if (inCallActivity != null) {
            // The task is excluded from recents before finishing, so the finished call screen does
            // not remain in the recents list.
            setExcludeFromRecents(true);
            inCallActivity.finish();
        }
    }
    //------------------------------

    //-------------返回call状态---------------

    /**
     * 来电和去电call列表
     *
     * @param callList
     */
    @Override
    public void onCallListChange(CallList callList) {
        // A null list leaves the state unchanged and notifies no one.
        if (callList == null) {
            return;
        }

        InCallState newState = getPotentialStateFromCallList(callList);
        // Captured before mInCallState is overwritten, so listeners receive both the old and the
        // new state.
        final InCallState oldState = mInCallState;

        if (newState == InCallState.INCOMING) {
            DialerCall inactiveCall = callList.getWaitingForAccountCall();
            // When a new incoming call arrives, a call still waiting for an account is
            // disconnected and its pending dialog is dismissed.
            if (inactiveCall != null) {
                // An incoming call drops the call still waiting for an account.
                inactiveCall.disconnect();
                inCallActivity.dissPendingDialog();
            }
        }

        mInCallState = newState;
        // Listeners are notified on every call, even when the state did not change.
        for (InCallStateListener listener : mListeners) {
            listener.onStateChange(oldState, mInCallState, callList);
        }

        // Only these three outgoing-side states launch the call screen here; INCOMING and INCALL
        // do not.
        if (newState == InCallState.WAITING_FOR_ACCOUNT
                || newState == InCallState.OUTGOING
                || newState == InCallState.PENDING_OUTGOING) {
            openActivity(inCallActivity, true);
        }
    }

    /**
     * Checks in priority order: incoming, waiting for account, pending outgoing, outgoing, then
     * active or background, which gives INCALL. Otherwise the result is NO_CALLS. For example, a
     * list holding both an incoming call and an active call yields INCOMING.
     */
    public InCallState getPotentialStateFromCallList(CallList callList) {

        InCallState newState = InCallState.NO_CALLS;

        if (callList == null) {
            return newState;
        }
        if (callList.getIncomingCall() != null) {
            newState = InCallState.INCOMING;
        } else if (callList.getWaitingForAccountCall() != null) {
            newState = InCallState.WAITING_FOR_ACCOUNT;
        } else if (callList.getPendingOutgoingCall() != null) {
            // Turn on the in-call UI right away for pending outgoing calls.
            newState = InCallState.PENDING_OUTGOING;
        } else if (callList.getOutgoingCall() != null) {
            newState = InCallState.OUTGOING;
        } else if (callList.getActiveCall() == null && callList.getBackgroundCall() == null) {
            // This only assigns NO_CALLS, which is already the default, so a list with no active
            // or background call ends as NO_CALLS either way.
            if (callList.getDisconnectedCall() != null
                    || callList.getDisconnectingCall() != null) {
                newState = InCallState.NO_CALLS;
            }
        } else {
            newState = InCallState.INCALL;
        }

        // For example, after maybeStartRevealAnimation and before onCallAdded, an empty list
        // returns OUTGOING.
        if (newState == InCallState.NO_CALLS && mBoundAndWaitingForOutgoingCall) {
            return InCallState.OUTGOING;
        }
        return newState;
    }

    public void setBoundAndWaitingForOutgoingCall(boolean isBound) {
        mBoundAndWaitingForOutgoingCall = isBound;
        // Setting the flag to true while in NO_CALLS moves the state to OUTGOING without notifying
        // listeners. Setting it to false never changes mInCallState.
        if (mBoundAndWaitingForOutgoingCall && mInCallState == InCallState.NO_CALLS) {
            mInCallState = InCallState.OUTGOING;
        }
    }

    public void addListener(InCallStateListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(InCallStateListener listener) {
        // The null check matters because removing a null key from a ConcurrentHashMap-backed set
        // throws NullPointerException.
        if (listener != null) mListeners.remove(listener);
    }


    public interface InCallStateListener {
        /**
         * Invoked from onCallListChange with the previous and new state and the current list.
         */
        void onStateChange(InCallState oldState, InCallState newState, CallList callList);
    }


    //--------------------- utils ------------------
    private String getTitle(int callState) {
        // Gives the banner title: ringing has its own text, while dialing and account selection
        // share one. Any other state returns null.
        String title = null;
        if (callState == Call.STATE_RINGING) {
            title = "来电话了";
        } else if (callState == Call.STATE_DIALING) {
            title = "呼叫号码";
        } else if (callState == Call.STATE_SELECT_PHONE_ACCOUNT) {
            title = "呼叫号码";
        }
        return title;
    }

}
