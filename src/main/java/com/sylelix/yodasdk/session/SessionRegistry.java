package com.sylelix.yodasdk.session;

import com.sylelix.yodasdk.report.UploadRequest;
import com.sylelix.yodasdk.info.Infos;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide sessions keyed by scene. Calling create again for a scene replaces its session and
 * drops the old status and result.
 */
public class SessionRegistry {
    private static ConcurrentHashMap<String, Session> sessions = new ConcurrentHashMap<>(8);

    public static boolean isFinished(String str) {
        Session session = sessions.get(str);
        if (session != null) {
            return session.isFinished();
        }
        return false;
    }

    public static boolean isReady(String str) {
        Session session = sessions.get(str);
        return session != null && session.getCallback().retry();
    }

    public static Session getSession(String str) {
        return sessions.get(str);
    }

    public static String getResult(String str) {
        Session session = sessions.get(str);
        // An unknown scene gives an empty result and, below, status 137. Callers cannot tell these
        // apart from a session holding the same values.
        return session != null ? session.getResult() : "";
    }

    public static int getStatus(String str) {
        Session session = sessions.get(str);
        return session != null ? session.getStatus() : 137;
    }

    public static boolean contains(String str) {
        return sessions.get(str) != null;
    }

    public static void markFinished(String str) {
        Session session = sessions.get(str);
        if (session != null) {
            session.setFinished(true);
            sessions.put(str, session);
        }
    }

    public static Session create(String str, Infos infos) {
        // New sessions start at status 138, which getToken treats as still pending.
        Session session = new Session(138, str, infos);
        sessions.put(str, session);
        return session;
    }

    public static void updateInfos(Session session, String str, Infos infos) {
        session.setInfos(infos);
        sessions.put(str, session);
    }

    public static void updateCallback(Session session, String str, UploadRequest uploadRequest) {
        session.getCallback().setUploader(uploadRequest);
        sessions.put(str, session);
    }

    public static void setStatus(String str, int i) {
        Session session = sessions.get(str);
        if (session == null) {
            return;
        }
        session.setStatus(i);
        // Every status change clears the result, so only setResult leaves a non-empty result.
        session.setResult("");
        sessions.put(str, session);
    }

    public static void setResult(String str, String str2) {
        Session session = sessions.get(str);
        if (session == null) {
            return;
        }
        // A stored result is always paired with status 129.
        session.setStatus(129);
        session.setResult(str2);
        sessions.put(str, session);
    }
}
