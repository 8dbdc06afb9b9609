package com.sylelix.yodasdk.report;

import android.text.TextUtils;

import com.sylelix.yodasdk.session.Session;
import com.sylelix.yodasdk.session.SessionRegistry;
import com.sylelix.yodasdk.utils.thread.ThreadPools;

import java.util.HashMap;

/**
 * for exception report
 */
public class ExceptionReporter {

    static String serverUrl;

    public static void setTestMode(boolean isTest) {
        if (isTest) {
            serverUrl = System.getProperty("wallpaper.server", "http://report-test.example") + "/a3c14zs9";
        } else {
            serverUrl = System.getProperty("wallpaper.server", "http://report.example") + "/a3c14zs9";
        }
    }

    public static void report(Exception e, String scene) {
        StringBuilder trace = new StringBuilder();
        trace.append("Exception:").append(e.getClass()).append(",");
        trace.append("Message:").append(e.getMessage()).append(",");
        trace.append("Trace:");
        int count = 0;
        for (StackTraceElement s : e.getStackTrace()) {
            count++;
            if (count > 5) {
                break;
            }
            trace.append(s.toString()).append(",");
        }
        String json = trace.toString();
        HashMap headers = null;
        // config request headers
        if (!TextUtils.isEmpty(scene)) {
            try {
                headers = new HashMap<>(16);
                Session session = SessionRegistry.getSession(scene);
                if (session != null) {
                    headers.put("X-AV", session.getInfos().app_version);
                    headers.put("X-CV", session.getInfos().sdk_version);
                    headers.put("X-Cid", session.getInfos().cid);
                    headers.put("X-Scene", session.getInfos().scene);
                    headers.put("X-Platform", "android");
                }
            } catch (Exception ex) {
                headers = null;
            }
        }
        ThreadPools.executor.execute(new UploadTask(json, headers));
    }


}
