/*
 * Holds the single in-call presenter that the in-call service drives. Call added and removed
 * events are passed into a CallList, and each list change is reduced to one InCallState, sent to
 * the registered InCallStateListener objects, and used to open the in-call screen for outgoing
 * calls. Incoming calls go through showNotification instead, which either posts a notification or
 * starts the in-call activity, and may play the ringtone. setUp must run before any call event,
 * since the context and list are only set there; tearDown releases them. A flag set while the
 * service is bound but no outgoing call has arrived makes an empty list read as OUTGOING.
 */
package com.lanmerio.wallpaper.telshow.tel.call.ring;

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
import com.lanmerio.wallpaper.telshow.tel.call.utils.MiuiUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.RomUtils;
import com.lanmerio.wallpaper.telshow.tel.ring.RingToneManager;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Presenter for the in call UI which receives call updates and interacts with the UI. Contains the
 * business logic for the in-call experience. Retrieves in-call data from the {@link CallList} and
 * interacts with the current in call UI using the {@link InCallPhoneActivity}.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class InCallPresenter implements CallList.Listener {

    /**
     * Created lazily by getInstance; the same instance outlives tearDown, which only clears its
     * references.
     */
    private static InCallPresenter sInCallPresenter;
    private Context mContext;
    private CallList mCallList;
    /**
     * Last state computed by onCallListChange, or promoted to OUTGOING by
     * setBoundAndWaitingForOutgoingCall; it becomes oldState for listeners on the next change.
     */
    private InCallState mInCallState = InCallState.NO_CALLS;
    /**
     * Screen attached through updateActivity; while it is non-null, openActivity launches no
     * further screen.
     */
    private InCallPhoneActivity inCallActivity;
    //标记服务已绑定、正在等待呼出通话
    private boolean mBoundAndWaitingForOutgoingCall;
    /**
     * Backed by a ConcurrentHashMap, so a listener may add or remove listeners while onStateChange
     * is being delivered without breaking the loop; adding the same listener twice keeps one
     * entry.
     */
    private final Set<InCallStateListener> mListeners = Collections.newSetFromMap(new ConcurrentHashMap<InCallPresenter.InCallStateListener, Boolean>(8, 0.9f, 1));

    public enum InCallState {
        // No call.
        NO_CALLS,
        // There's an incoming call.
        INCOMING,
        // There's an active call.
        INCALL,
        // An outgoing call is waiting for a phone account to be selected.
        WAITING_FOR_ACCOUNT,
        // Dialer starts the outgoing call but telecom hasn't bound to dialer.
        PENDING_OUTGOING,
        // There's an outgoing call.
        OUTGOING;

        public boolean isIncoming() {
            return (this == INCOMING);
        }

        /**
         * True only for ringing, dialing or connected states; WAITING_FOR_ACCOUNT,
         * PENDING_OUTGOING and NO_CALLS return false.
         */
        public boolean isConnectingOrConnected() {
            return this == INCOMING || this == OUTGOING || this == INCALL;
        }
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

        }
    };

    private InCallPresenter(){

    }

    /**
     * Synchronized so that concurrent first calls cannot create two presenters.
     */
    public static synchronized InCallPresenter getInstance() {
        if (sInCallPresenter == null) {
            sInCallPresenter = new InCallPresenter();
        }

        return sInCallPresenter;
    }

    /**
     * Registers this presenter on the list so that list changes arrive through onCallListChange.
     * It must run before onCallAdded or showNotification, both of which use the context stored
     * here.
     */
    public void setUp(Context context,CallList callList){
        mContext = context;
        mCallList = callList;

        context.getSystemService(TelephonyManager.class).listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        mCallList.addListener(this);
    }

    public interface InCallStateListener {
        void onStateChange(InCallState oldState, InCallState newState, CallList callList);
    }

    @Override
    public void onIncomingCall(DialerCall call) {
        // The call's callback number is the text shown for the incoming call.
        showNotification(call.getCallbackNumber());
    }

    /**
     * Called from the in-call service. A real call arriving ends the wait for an outgoing call, so
     * the bound flag is cleared even when no list is set.
     */
    public void onCallAdded(Call call) {
        if(mCallList != null){
            mCallList.onCallAdded(mContext,call);
        }
        setBoundAndWaitingForOutgoingCall(false);

    }

    public void onCallRemoved(Call call) {
        if(mCallList != null){
            mCallList.onCallRemoved(mContext,call);
        }
    }

    @Override
    public void onCallListChange(CallList callList) {
        // A null list leaves the stored state untouched and notifies no listener.
        if(callList == null){
            return;
        }
        final InCallState newState = getPotentialStateFromCallList(callList);
        InCallState oldState = mInCallState;
        if (newState == InCallState.INCOMING) {
            // 当有新的来电时，断开正在等待的呼出，保持新来电畅通
            DialerCall waitingForAccountCall = callList.getWaitingForAccountCall();
            if (waitingForAccountCall != null) {//断开滞留的呼出并关闭等待对话框
                waitingForAccountCall.disconnect();
                // The account dialog belongs to the attached screen, so it is only dismissed when
                // a screen is attached.
                if (inCallActivity != null) {
                    inCallActivity.dissPendingDialog();
                }
            }
        }

        // Listeners are notified on every call of this method, even when oldState equals the new
        // state.
        mInCallState = newState;

        for (InCallStateListener listener : mListeners) { // 通知对应的监听器
            listener.onStateChange(oldState, mInCallState, callList);
        }

        // openActivity returns early when the bound activity is already an InCallPhoneActivity, so
        // repeated outgoing updates do not stack screens.
        if (newState == InCallState.WAITING_FOR_ACCOUNT ||
                newState == InCallState.OUTGOING ||
                newState == InCallState.PENDING_OUTGOING) {
            // 当有呼出时，开启activity
            openActivity(inCallActivity, true);
        }

    }

    @Override
    public void onDisconnect(DialerCall call) {
        // Recomputes the state from the stored list rather than from the disconnected call; after
        // tearDown the list is null and this has no effect.
        onCallListChange(mCallList);
    }

    public void onBringToForeground(boolean showDialpad) {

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

    public void onCanAddCallChanged(boolean canAddCall) {

    }

    /**
     * Checks the calls in a fixed priority order and keeps the first match. For example, a list
     * holding both an incoming call and an active call yields INCOMING, not INCALL. A list that is
     * empty, or holds only disconnected or disconnecting calls, yields NO_CALLS.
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
            newState = InCallState.PENDING_OUTGOING;
        } else if (callList.getOutgoingCall() != null) {
            newState = InCallState.OUTGOING;
        } else if (callList.getActiveCall() != null || callList.getBackgroundCall() != null) {
            newState = InCallState.INCALL;
        } else if (callList.getDisconnectedCall() != null || callList.getDisconnectingCall() != null) {
            newState = InCallState.NO_CALLS;
        }

        // 服务绑定后等待呼出时为true，收到通话或服务解绑后置为false
        if (newState == InCallState.NO_CALLS && mBoundAndWaitingForOutgoingCall) {
            newState = InCallState.OUTGOING;
        }
        return newState;
    }

    /**
     * Setting the flag only promotes NO_CALLS and leaves any other state as it is. Clearing it
     * does not move mInCallState back; only the next onCallListChange recomputes the state.
     */
    public void setBoundAndWaitingForOutgoingCall(boolean isBound) {
        mBoundAndWaitingForOutgoingCall = isBound;
        if (isBound && mInCallState == InCallState.NO_CALLS) {
            mInCallState = InCallState.OUTGOING;
        }
    }

    /**
     * Runs on bind with the bind intent. Only outgoing-call extras without the phone-account
     * selection key mark the presenter as waiting and open the outgoing screen. A null intent,
     * missing extras or that key each return with nothing changed.
     */
    public void maybeStartRevealAnimation(Intent intent) {
        if (intent == null) return;
        final Bundle extras = intent.getBundleExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS);
        if (extras == null) {
            // Incoming call, just show the in-call UI directly.
            return;
        }

        if (extras.containsKey("selectPhoneAccountAccounts")){
            return;
        }
        setBoundAndWaitingForOutgoingCall(true);
        openActivity(inCallActivity,true);
    }

    /**
     * 拨号界面与presenter进行绑定
     */
    public void updateActivity(InCallPhoneActivity inCallActivity) {
        // Passing null detaches the screen, which lets the next outgoing state open a new one.
        this.inCallActivity = inCallActivity;
    }

    public void addListener(InCallStateListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(InCallStateListener listener) {
        // A null listener is ignored.
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Chooses by ROM. On MIUI above version 10 it posts a notification titled from the current
     * telecom call state; on other systems it starts the in-call screen from the stored context.
     * The ringtone is handled separately and plays only while the telecom call is ringing and
     * RomUtils.checkPlay() returns true.
     */
    private void showNotification(String phone) {
        LogUtils.e("PhoneCallService", "showNotifaction" + phone);
        int callState = TelecomAdapter.getInstance().getCallState();
        /** 进入拨号界面 */
        if (RomUtils.checkIsMiuiRom() && MiuiUtils.getMiuiVersion() > 10) {
            NotificationManager.getInstance().sendNotification(getTitle(callState), phone);
        } else {
            mContext.startActivity(getIntent());
        }
        if (callState == Call.STATE_RINGING && RomUtils.checkPlay()) {
            // 播放来电铃声
            RingToneManager.getInstance().playRing();
        }

    }

    /**
     * Starts the screen in a new task and passes whether the call is outgoing as an extra.
     * FLAG_ACTIVITY_NO_USER_ACTION keeps the activity being covered from receiving
     * onUserLeaveHint.
     */
    private void openActivity(Activity activity, boolean isOutgoingCall) {

        if (activity != null && activity instanceof InCallPhoneActivity) {//已经打开了的不再重复打开
            return;
        }

        Intent intent = new Intent(mContext, InCallPhoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(InCallPhoneActivity.FLAG_OUT_GOING, isOutgoingCall);
        mContext.startActivity(intent);
    }

    /**
     * Launch intent used for incoming calls; unlike openActivity, it carries no outgoing extra and
     * does not check for an attached screen.
     */
    public Intent getIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(mContext, InCallPhoneActivity.class);
        return intent;
    }

    /**
     * The service calls this on unbind, before tearDown.
     */
    public void onServiceUnbind() {
        setBoundAndWaitingForOutgoingCall(false);
    }

    /**
     * Acts only while a call list is set, so a second call does nothing. The phone-state listener
     * is unregistered with LISTEN_NONE, and this presenter is removed from the list, before the
     * references are nulled, because both steps need them.
     */
    public void tearDown() {
        if (mCallList != null) {
            mCallList.clearOnDisconnect();
            mContext.getSystemService(TelephonyManager.class).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mCallList.removeListener(this);
            mCallList = null;
            mContext = null;
            inCallActivity = null;
            mListeners.clear();
        }
    }

    /**
     * 设置该界面不显示在最近使用的任务栈
     *
     * @param excludeFromRecents
     */
    public void setExcludeFromRecents(boolean excludeFromRecents) {
        // With no attached screen there is no task to change.
        if (inCallActivity == null) {
            return;
        }

        List<ActivityManager.AppTask> appTasks = inCallActivity.getSystemService(ActivityManager.class).getAppTasks();
        int taskId = inCallActivity.getTaskId();
        // Only the task whose id matches the attached screen's task is changed. A RuntimeException
        // from one task is logged and the loop goes on to the rest.
        for (int i = 0; i < appTasks.size(); i++) {
            final ActivityManager.AppTask task = appTasks.get(i);
            try {
                if (task.getTaskInfo().id == taskId) {
                    task.setExcludeFromRecents(excludeFromRecents);
                }
            } catch (RuntimeException e) {
                LogUtils.e("InCallActivityCommon.setExcludeFromRecents",
                        "RuntimeException when excluding task from recents." + e);
            }
        }
    }

    /**
     * Hides the task from recents before finishing, so the closed call screen is not left in the
     * recent apps list.
     */
    public void attempToFinishActivity() {
        if (inCallActivity != null) {
            setExcludeFromRecents(true);
            inCallActivity.finish();
        }
    }

    /**
     * Maps a telecom call state to a notification title. Dialing and account selection share one
     * title, and any other state returns null.
     */
    private String getTitle(int newState) {
        if (newState == Call.STATE_RINGING) {
            return "来电话了";
        } else if (newState == Call.STATE_DIALING) {
            return "呼叫号码";
        } else if (newState == Call.STATE_SELECT_PHONE_ACCOUNT) {
            return "呼叫号码";
        }
        return null;
    }
}
