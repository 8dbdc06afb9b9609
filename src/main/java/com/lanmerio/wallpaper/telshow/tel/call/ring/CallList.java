package com.lanmerio.wallpaper.telshow.tel.call.ring;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telecom.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The calls Telecom has handed to the in-call service, in the order they arrived. Listeners hear
 * of new incoming calls, disconnects and every other change of the list.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class CallList {

    private static final CallList sInstance = new CallList();

    private final Map<Call, DialerCall> mCalls = new LinkedHashMap<>();
    /**
     * A listener may remove itself while being notified.
     */
    private final Set<Listener> mListeners = Collections.newSetFromMap(new ConcurrentHashMap<Listener, Boolean>(8, 0.9f, 1));

    public interface Listener {
        void onIncomingCall(DialerCall call);

        void onCallListChange(CallList callList);

        void onDisconnect(DialerCall call);

        void onUpgradeToVideo(DialerCall call);

        void onSessionModificationStateChange(DialerCall call);

        void onWiFiToLteHandover(DialerCall call);

        void onHandoverToWifiFailed(DialerCall call);
    }

    public static CallList getInstance() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void onCallAdded(Context context, Call telecomCall) {
        DialerCall call = new DialerCall(telecomCall, this);
        mCalls.put(telecomCall, call);
        if (call.getState() == Call.STATE_RINGING) {
            for (Listener listener : mListeners) {
                listener.onIncomingCall(call);
            }
        }
        notifyCallListChange();
    }

    public void onCallRemoved(Context context, Call telecomCall) {
        DialerCall call = mCalls.remove(telecomCall);
        if (call != null) {
            call.release();
            notifyCallListChange();
        }
    }

    void onCallStateChanged(DialerCall call) {
        if (call.getState() == Call.STATE_DISCONNECTED) {
            for (Listener listener : mListeners) {
                listener.onDisconnect(call);
            }
        } else {
            notifyCallListChange();
        }
    }

    void onCallUpdated() {
        notifyCallListChange();
    }

    /**
     * Drops every call; used when the in-call service goes away.
     */
    public void clearOnDisconnect() {
        for (DialerCall call : mCalls.values()) {
            call.release();
        }
        mCalls.clear();
        notifyCallListChange();
    }

    public DialerCall getCallById(String callId) {
        for (DialerCall call : mCalls.values()) {
            if (call.getId().equals(callId)) {
                return call;
            }
        }
        return null;
    }

    public DialerCall getIncomingCall() {
        return getCallWithState(Call.STATE_RINGING);
    }

    public DialerCall getWaitingForAccountCall() {
        return getCallWithState(Call.STATE_SELECT_PHONE_ACCOUNT);
    }

    /**
     * A call Telecom has created but not yet started to place.
     */
    public DialerCall getPendingOutgoingCall() {
        return getCallWithState(Call.STATE_NEW);
    }

    public DialerCall getOutgoingCall() {
        DialerCall call = getCallWithState(Call.STATE_CONNECTING);
        if (call == null) {
            call = getCallWithState(Call.STATE_DIALING);
        }
        if (call == null) {
            call = getCallWithState(Call.STATE_PULLING_CALL);
        }
        return call;
    }

    public DialerCall getActiveCall() {
        return getCallWithState(Call.STATE_ACTIVE);
    }

    public DialerCall getBackgroundCall() {
        return getCallWithState(Call.STATE_HOLDING);
    }

    public DialerCall getDisconnectedCall() {
        return getCallWithState(Call.STATE_DISCONNECTED);
    }

    public DialerCall getDisconnectingCall() {
        return getCallWithState(Call.STATE_DISCONNECTING);
    }

    public DialerCall getIncomingOrActive() {
        DialerCall call = getIncomingCall();
        return call != null ? call : getActiveCall();
    }

    public DialerCall getOutgoingOrActive() {
        DialerCall call = getOutgoingCall();
        return call != null ? call : getActiveCall();
    }

    /**
     * The call the screen is about, or null when no call is still live (ended calls do not count).
     */
    public DialerCall getFirstCall() {
        DialerCall call = getIncomingCall();
        if (call == null) {
            call = getOutgoingCall();
        }
        if (call == null) {
            call = getPendingOutgoingCall();
        }
        if (call == null) {
            call = getWaitingForAccountCall();
        }
        if (call == null) {
            call = getActiveCall();
        }
        if (call == null) {
            call = getBackgroundCall();
        }
        return call;
    }

    private DialerCall getCallWithState(int state) {
        for (DialerCall call : mCalls.values()) {
            if (call.getState() == state) {
                return call;
            }
        }
        return null;
    }

    private void notifyCallListChange() {
        for (Listener listener : mListeners) {
            listener.onCallListChange(this);
        }
    }
}
