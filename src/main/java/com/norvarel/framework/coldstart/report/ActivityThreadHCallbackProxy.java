package com.norvarel.framework.coldstart.report;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

class ActivityThreadHCallbackProxy implements Handler.Callback {

    private Handler.Callback rawCallback;

    public ActivityThreadHCallbackProxy(Handler.Callback rawCallback) {
        this.rawCallback = rawCallback;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (rawCallback != null) {
            return rawCallback.handleMessage(msg);
        }
        // Returns false when there is no wrapped callback, so Handler still runs its own handleMessage.
        return false;
    }
}
