package com.brinotia.innotechpush.sdk;

import java.io.Serializable;

/**
 * A push message as carried in the arrival and click broadcasts.
 */
public class PushMessage implements Serializable {

    private String msg_id;
    private int appId;
    /**
     * True when the message was kept on the server while the device was offline.
     */
    private boolean offLineMsg;

    public String getMsg_id() {
        return msg_id;
    }

    public int getAppId() {
        return appId;
    }

    public boolean isOffLineMsg() {
        return offLineMsg;
    }

    @Override
    public String toString() {
        return "PushMessage{msg_id=" + msg_id + ", appId=" + appId + ", offLineMsg=" + offLineMsg + "}";
    }
}
