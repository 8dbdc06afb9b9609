/*
 * Wraps the platform telecom in-call API for the call screens as a main-thread singleton. It holds
 * two separate pieces of state. The bound InCallService drives mute, audio route and add-call, and
 * one current Call, set through setCall, drives answer, disconnect, state and number queries.
 * Operations that take a call id look the call up in CallList instead and act on its telecom Call.
 * Until setInCallService or setCall has run, the methods that need them log, return false, -1 or
 * null, or do nothing. State changes arriving through onCallStateChanged are fanned out to
 * registered listeners.
 */
package com.lanmerio.wallpaper.telshow.tel.call.ring;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.PhoneAccountHandle;
import android.telecom.VideoProfile;

import com.norvarel.platform.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Limited to API 23 and above, where InCallService and the telecom Call methods used below exist.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class TelecomAdapter implements InCallServiceListener {

    /**
     * Extra key put on the dial intent in addCall, always set to true.
     */
    private static final String ADD_CALL_MODE_KEY = "add_call_mode";

    /**
     * Non-null only between setInCallService and clearInCallService; every method that uses it
     * checks for null first.
     */
    private InCallService mInCallService;

    /**
     * Created lazily in getInstance without locking; the main-thread check there is what keeps
     * creation single.
     */
    private static TelecomAdapter sInstance;

    /**
     * setCallServiceListener keeps nulls and duplicates out, and nothing in this class removes
     * entries.
     */
    private List<InCallServiceListener> mCallServiceListeners = new ArrayList<>();

    /**
     * Separate from the calls looked up by id in CallList; only the current-call methods use it.
     */
    private Call mCall;

    private TelecomAdapter() {
    }

    @MainThread
    public static TelecomAdapter getInstance() {
        // Throws IllegalStateException off the main thread, so background callers must post to the
        // main looper first.
        if (!Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException();
        }
        if (sInstance == null) {
            sInstance = new TelecomAdapter();
        }
        return sInstance;
    }

    @Override
    public void setInCallService(InCallService inCallService) {
        mInCallService = inCallService;
    }

    @Override
    public void clearInCallService() {
        mInCallService = null;
    }

    @Override
    public void onCallStateChanged(Call call, int i) {
        // Forwards the call and its new state unchanged, in registration order.
        for (InCallServiceListener listener : mCallServiceListeners) {
            if (null != listener) {
                listener.onCallStateChanged(call, i);
            }
        }
    }

    /**
     * Does nothing when no current call is set, and the callback is not carried over to a call set
     * later.
     */
    public void registerCallBack(Call.Callback callBack) {
        if (mCall != null) {
            mCall.registerCallback(callBack);
        }
    }

    public void setCallServiceListener(InCallServiceListener listener) {
        // contains uses equals, so adding an equal listener again still leaves it notified once.
        if (null != listener && !mCallServiceListeners.contains(listener)) {
            mCallServiceListeners.add(listener);
        }
    }

    private void setCallCallBack(Call mCall) {
        if (mCall != null) {
            mCall.registerCallback(new Call.Callback() {
                @Override
                public void onStateChanged(Call call, int state) {
                    super.onStateChanged(call, state);
                }

                @Override
                public void onCallDestroyed(Call call) {
                    super.onCallDestroyed(call);
                }

                @Override
                public void onConnectionEvent(Call call, String event, Bundle extras) {
                    super.onConnectionEvent(call, event, extras);
                }
            });
        }
    }

    /**
     * Replaces the current call without unregistering callbacks added to the previous one.
     */
    public void setCall(Call call) {
        this.mCall = call;
    }

    // Returns the telecom call for the given id, or null when the id is not in the call list.
    private Call getTelecomCallById(String callId) {
        DialerCall dialerCall = CallList.getInstance().getCallById(callId);
        return dialerCall == null ? null : dialerCall.getTelecomCall();
    }

    public void mute(boolean muteState) {
        if (mInCallService != null) {
            mInCallService.setMuted(muteState);
        } else {
            LogUtils.e("TelecomAdapter.mute", "mInCallService is null");
        }
    }

    /**
     * Toggles mute and returns the new state: muted becomes unmuted and returns false, unmuted
     * becomes muted and returns true. It also returns false when the service or its audio state is
     * missing, so false alone does not show that anything changed.
     */
    public boolean mute() {
        boolean mute = false;
        if (mInCallService != null) {
            CallAudioState audioState = mInCallService.getCallAudioState();
            if (audioState != null) {
                boolean state = !audioState.isMuted();
                mInCallService.setMuted(state);
                mute = state;
            }
        }
        return mute;
    }

    /**
     * @return 扬声器状态
     */
    public boolean setSpeaker() {
        // Toggles only between speaker and earpiece: speaker switches to earpiece and returns
        // false, earpiece switches to speaker and returns true, and any other route is left as it
        // is and returns false.
        boolean result = false;
        if (mInCallService != null) {
            CallAudioState audioState = mInCallService.getCallAudioState();
            if (audioState != null) {
                if (audioState.getRoute() == CallAudioState.ROUTE_SPEAKER) {
                    setAudioRoute(CallAudioState.ROUTE_EARPIECE);
                } else if (audioState.getRoute() == CallAudioState.ROUTE_EARPIECE) {
                    setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                    result = true;
                }
            }
        }
        return result;
    }

    public String getFirstCallNum() {
        String callNum = null;
        DialerCall dialerCall = CallList.getInstance().getFirstCall();
        if (dialerCall != null) {
            Call call = dialerCall.getTelecomCall();
            if (call != null) {
                Call.Details details = call.getDetails();
                if (details != null && details.getHandle() != null) {
                    // Takes the scheme-specific part of the handle, so tel:5550100 yields 5550100;
                    // null if any link in the chain is missing.
                    callNum = details.getHandle().getSchemeSpecificPart();
                }
            }
        }
        return callNum;
    }

    public void disconnectCall() {
        // Prefers the incoming-or-active call and falls back to outgoing-or-active, disconnecting
        // at most one call.
        DialerCall incomingCall = CallList.getInstance().getIncomingOrActive();
        if (incomingCall == null) {
            incomingCall = CallList.getInstance().getOutgoingOrActive();
        }
        if (incomingCall != null) {
            incomingCall.disconnect();
        }
    }

    public void setAudioRoute(int route) {
        if (mInCallService != null) {
            mInCallService.setAudioRoute(route);
        } else {
            LogUtils.e("TelecomAdapter.setAudioRoute", "mInCallService is null");
        }
    }

    /**
     * Conferences with the first conferenceable call and returns; only when that list is empty
     * does it try mergeConference, and only if the call reports CAPABILITY_MERGE_CONFERENCE.
     */
    public void merge(String callId) {
        final Call call = getTelecomCallById(callId);
        if (call != null) {
            final List<Call> conferenceable = call.getConferenceableCalls();
            if (!conferenceable.isEmpty()) {
                call.conference(conferenceable.get(0));
                return;
            }
            if (call.getDetails().can(Call.Details.CAPABILITY_MERGE_CONFERENCE)) {
                call.mergeConference();
            }
        } else {
            LogUtils.e("TelecomAdapter.merge", "call not in call list " + callId);
        }
    }

    public void swap(String callId) {
        Call call = getTelecomCallById(callId);
        if (call != null) {
            // Without CAPABILITY_SWAP_CONFERENCE nothing happens and nothing is logged.
            if (call.getDetails().can(Call.Details.CAPABILITY_SWAP_CONFERENCE)) {
                call.swapConference();
            }
        } else {
            LogUtils.e("TelecomAdapter.swap", "call not in call list " + callId);
        }
    }

    public void addCall() {
        if (mInCallService != null) {
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            // Needed because the activity is started from a service context, which has no task of
            // its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(ADD_CALL_MODE_KEY, true);
            try {
                LogUtils.d("TelecomAdapter.addCall", "Sending the add DialerCall intent");
                mInCallService.startActivity(intent);
            } catch (final ActivityNotFoundException e) {
                LogUtils.e("TelecomAdapter.addCall", "Activity for adding calls isn't found." + e);
            }
        }
    }

    /**
     * Starts a tone that keeps playing until stopDtmfTone is called for the same id.
     */
    public void playDtmfTone(String callId, char digit) {
        final Call call = getTelecomCallById(callId);
        if (call != null) {
            call.playDtmfTone(digit);
        } else {
            LogUtils.e("TelecomAdapter.playDtmfTone", "call not in call list " + callId);
        }
    }

    public void stopDtmfTone(String callId) {
        final Call call = getTelecomCallById(callId);
        if (call != null) {
            call.stopDtmfTone();
        } else {
            LogUtils.e("TelecomAdapter.stopDtmfTone", "call not in call list " + callId);
        }
    }

    public void postDialContinue(String callId, boolean proceed) {
        final Call call = getTelecomCallById(callId);
        if (call != null) {
            call.postDialContinue(proceed);
        } else {
            LogUtils.e("TelecomAdapter.postDialContinue", "call not in call list " + callId);
        }
    }

    /**
     * Unknown ids are ignored silently here and in unholdCall, unlike the DTMF and post-dial
     * methods, which log.
     */
    public void holdCall(String callId) {
        final Call call = getTelecomCallById(callId);
        if (call != null) {
            call.hold();
        }
    }

    public void unholdCall(String callId) {
        final Call call = getTelecomCallById(callId);
        if (call != null) {
            call.unhold();
        }
    }

    public boolean canAddCall() {
        if (mInCallService != null) {
            return mInCallService.canAddCall();
        }

        return false;
    }

    public void destory() {
    }

    public void answer() {
        if (null != mCall) {
            mCall.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    /**
     * Returns -1 when no current call is set, otherwise one of the Call.STATE_ values.
     */
    public int getCallState() {
        if (null != mCall) {
            return mCall.getState();
        }
        return -1;
    }

    public void disconnect() {
        if (null != mCall) {
            mCall.disconnect();
        }
    }

    public void openPhoneAccout(PhoneAccountHandle phoneAccountHandle) {
        if (null != mCall) {
            // Passing false means the chosen account is not saved as the default.
            mCall.phoneAccountSelected(phoneAccountHandle, false);
        }
    }

    public String getPhoneNum() {
        String callNum = null;
        if (null != mCall) {
            Call.Details details = mCall.getDetails();
            if (details != null && details.getHandle() != null) {
                callNum = details.getHandle().getSchemeSpecificPart();
            }
        }

        return callNum;
    }

    /**
     * Must be given the same instance passed to registerCallBack, and acts only on the current
     * call.
     */
    public void unregisterCallback(Call.Callback callback) {
        if (null != mCall) {
            mCall.unregisterCallback(callback);
        }
    }
}
