// Stand-in for the push server connection (not to be had): acks wait in a local queue.
package com.brinotia.innotechpush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinotia.innotechpush.utils.UserActionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The push connection. No push server is reachable from this app, so acks are kept in a local
 * queue for the connection to send (the oldest are dropped past the limit).
 */
public class SocketManager {

    private static final String PREFS = "brinotia_push";
    private static final String KEY_PENDING_ACKS = "pending_acks";
    private static final int MAX_PENDING_ACKS = 100;

    private static SocketManager sInstance;

    private final Context mContext;

    private SocketManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SocketManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SocketManager(context);
        }
        return sInstance;
    }

    /**
     * Acknowledges messages: 2 arrived, 3 clicked (1000 more when the message was offline), 102
     * arrived through a vendor channel, 10002 shown through getui.
     */
    public synchronized void ackCmd(ArrayList<String> msgIds, int type) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray pending = new JSONArray(prefs.getString(KEY_PENDING_ACKS, "[]"));
            JSONObject ack = new JSONObject();
            ack.put("ids", new JSONArray(msgIds));
            ack.put("type", type);
            ack.put("time", System.currentTimeMillis());
            pending.put(ack);
            JSONArray kept = new JSONArray();
            for (int i = Math.max(0, pending.length() - MAX_PENDING_ACKS); i < pending.length(); i++) {
                kept.put(pending.get(i));
            }
            prefs.edit().putString(KEY_PENDING_ACKS, kept.toString()).apply();
            UserActionUtil.recordActionLog(mContext, "ack type=" + type + " ids=" + msgIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
