/*
 * Keeps one Session per scene in a static concurrent map and offers the scene-keyed reads and
 * writes that YodaClient's request flow uses. Reads on an unknown scene return defaults: false, an
 * empty result and status 137. setStatus, setResult and markFinished ignore unknown scenes.
 * create, updateInfos and updateCallback put the given session into the map.
 */
package com.sylelix.yodasdk.session;

import com.sylelix.yodasdk.report.UploadRequest;
import com.sylelix.yodasdk.info.Infos;

import java.util.concurrent.ConcurrentHashMap;

public class SessionRegistry {
    private static ConcurrentHashMap<String, Session> sessions = new ConcurrentHashMap<>(8);

    public static boolean isFinished(String scene) {
        Session session = sessions.get(scene);
        if (session != null) {
            return session.isFinished();
        }
        return false;
    }

    public static boolean isReady(String scene) {
        Session session = sessions.get(scene);
        // A session counts as ready only if it exists and its RetryTask's retry() returns true;
        // retry() is called on every check.
        return session != null && session.getCallback().retry();
    }

    public static Session getSession(String scene) {
        return sessions.get(scene);
    }

    public static String getResult(String scene) {
        Session session = sessions.get(scene);
        return session != null ? session.getResult() : "";
    }

    public static int getStatus(String scene) {
        Session session = sessions.get(scene);
        return session != null ? session.getStatus() : 137;
    }

    public static boolean contains(String scene) {
        return sessions.get(scene) != null;
    }

    public static void markFinished(String scene) {
        Session session = sessions.get(scene);
        if (session != null) {
            session.setFinished(true);
            // The put writes back the same object, whose change is already visible through the
            // map.
            sessions.put(scene, session);
        }
    }

    public static Session create(String scene, Infos infos) {
        // New sessions start at status 138 with no result and not finished.
        Session session = new Session(138, scene, infos);
        sessions.put(scene, session);
        return session;
    }

    public static void updateInfos(Session session, String scene, Infos infos) {
        session.setInfos(infos);
        sessions.put(scene, session);
    }

    public static void updateCallback(Session session, String scene, UploadRequest uploadRequest) {
        session.getCallback().setUploader(uploadRequest);
        sessions.put(scene, session);
    }

    public static void setStatus(String scene, int status) {
        Session session = sessions.get(scene);
        if (session == null) {
            return;
        }
        session.setStatus(status);
        // Every status change wipes the stored token, so only setResult leaves a result behind.
        session.setResult("");
        sessions.put(scene, session);
    }

    public static void setResult(String scene, String result) {
        Session session = sessions.get(scene);
        if (session == null) {
            return;
        }
        // Status 129 is set only here, always together with a stored result.
        session.setStatus(129);
        session.setResult(result);
        sessions.put(scene, session);
    }
}
