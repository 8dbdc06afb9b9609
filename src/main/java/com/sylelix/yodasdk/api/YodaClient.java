/*
 * Obtains a token per scene from a remote service. init stores the client id and server URL, runs
 * the Initializer on a worker thread, and starts a one-minute timer that asks for a full info
 * reload. requestToken, on a worker thread, fills a fresh session with device info, packs it
 * through NativeUtils.bulwark, posts it with signed headers, and records either the returned token
 * or a status code in SessionRegistry. getToken reads that record, may queue a new request, and
 * otherwise builds a value locally or returns a fixed string. All three share the static fields,
 * and requestToken uses serverUrl, which only init sets.
 */
package com.sylelix.yodasdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosdk.pb.InnoValue;
import com.sylelix.yodasdk.report.ExceptionReporter;
import com.sylelix.yodasdk.report.ExpObj;
import com.sylelix.yodasdk.report.UploadRequest;
import com.sylelix.yodasdk.info.Infos;
import com.sylelix.yodasdk.session.Session;
import com.sylelix.yodasdk.session.SessionRegistry;
import com.sylelix.yodasdk.utils.NativeUtils;
import com.sylelix.yodasdk.utils.data.DataUtils;
import com.sylelix.yodasdk.utils.HttpClient.Callback2;
import com.sylelix.yodasdk.utils.init.Initializer;
import com.sylelix.yodasdk.utils.thread.NamedThreadFactory;
import com.sylelix.yodasdk.utils.thread.ThreadPools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class YodaClient {
    public static Context appContext;
    /**
     * Copied into each request's Infos when non-empty; an empty id given to init throws before the
     * assignment, so the previous value stays.
     */
    private static String cid;
    /**
     * Starts true so the first request after loading does a full reload; requestToken clears it
     * and the init timer sets it again each minute.
     */
    private static boolean refreshDue = true;
    /**
     * Host plus a fixed path suffix; it stays null until init runs.
     */
    private static String serverUrl;

    public static void init(final Context context, final String clientId, boolean isTest) {
        try {
            // An empty id is only reported, not thrown to the caller, so init still sets the URL
            // and starts its background work.
            if (TextUtils.isEmpty(clientId)) {
                throw new IllegalArgumentException("cid is null");
            }
            cid = clientId;
        } catch (Exception e) {
            ExceptionReporter.report(e, "");
        }
        if (isTest) {
            // When the system property is set it replaces the host in both modes; only the default
            // host differs.
            serverUrl = System.getProperty("wallpaper.server", "https://qa.api.example") + "/5c248fbe";
        } else {
            serverUrl = System.getProperty("wallpaper.server", "https://api.example") + "/5c248fbe";
        }
        ExceptionReporter.setTestMode(isTest);
        // Only the first context is kept, and the application context is stored rather than the
        // one passed in.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        // The cid is written to the shared Infos only after Initializer.init returns; if init
        // throws, the cid is not written.
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Initializer.init(YodaClient.appContext);
                    Infos.getInstance(YodaClient.appContext).cid = clientId;
                } catch (Exception e) {
                    ExceptionReporter.report(e, "");
                }
            }
        });
        // The task only sets refreshDue, first at once and then every minute; each call to init
        // starts another timer thread.
        new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("inno-refresher")).scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        YodaClient.refreshDue = true;
                    }
                }, 0L, 1L, TimeUnit.MINUTES);
    }

    public static void requestToken(final Context context, final String scene, final Map<String, Object> customData) {
        try {
            // An empty scene is only reported; the request still goes ahead under that key.
            if (TextUtils.isEmpty(scene)) {
                throw new IllegalArgumentException("scene is null");
            }
        } catch (Exception e) {
            ExceptionReporter.report(e, "");
        }
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A request starts only when the scene has no stored token or getToken has
                    // already marked it finished. An unknown scene yields an empty result, so it
                    // always qualifies, while an unread token is left in place for getToken.
                    if (TextUtils.isEmpty(SessionRegistry.getResult(scene)) || SessionRegistry.isFinished(scene)) {
                        Infos infos = Infos.getInstance(YodaClient.appContext);
                        // create replaces any earlier session for this scene with one at status
                        // 138, cloning infos as it stands before the reload below.
                        Session session = SessionRegistry.create(scene, infos);
                        // A full reload happens at most once per timer tick; later requests in the
                        // same minute do a partial reload.
                        if (YodaClient.refreshDue) {
                            YodaClient.refreshDue = false;
                            infos.reloadAllInfo(YodaClient.appContext);
                        } else {
                            infos.reloadSomeInfo(YodaClient.appContext);
                        }
                        if (!TextUtils.isEmpty(YodaClient.cid)) {
                            infos.cid = YodaClient.cid;
                        }
                        if (!TextUtils.isEmpty(scene)) {
                            infos.scene = scene;
                        }
                        InnoValue innoValue = InnoMain.getInnoValue(YodaClient.appContext);
                        String tk = innoValue.getTk();
                        String innoSeed = innoValue.getInnoSeed();
                        if (!TextUtils.isEmpty(tk)) {
                            infos.tk = tk;
                        }
                        // Each request gets a fresh sid, which is later read back from the clone
                        // as X-Sid.
                        infos.sid = UUID.randomUUID().toString();
                        infos.ext = DataUtils.toJson(customData);
                        // This must run before the headers are built: they read from the session's
                        // clone, not from infos.
                        SessionRegistry.updateInfos(session, scene, infos);
                        // The JSON is taken from the session's clone, so the signed body and the
                        // headers below come from the same values.
                        String json = DataUtils.toJson(session.getInfos().getMapValue(infos));
                        // Seconds since the epoch, e.g. 1700000000123 ms gives "1700000000"; the
                        // same string is passed to bulwark and sent as X-TS.
                        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
                        // Layout: 1 compress byte, 48 signature bytes, payload, 12 nonce bytes
                        byte[] bulwark = NativeUtils.bulwark(json, "dubo", timestamp);
                        // The payload is whatever follows the 61 fixed bytes, e.g. a 161-byte
                        // result gives payloadLength = 100. Under 61 bytes, payloadLength is negative, the
                        // allocation throws, and the outer catch sets status 135.
                        int payloadLength = ((bulwark.length - 1) - 48) - 12;
                        byte[] compress = new byte[1];
                        byte[] signature = new byte[48];
                        byte[] payload = new byte[payloadLength];
                        byte[] nonce = new byte[12];
                        System.arraycopy(bulwark, 0, compress, 0, compress.length);
                        System.arraycopy(bulwark, compress.length, signature, 0, 48);
                        System.arraycopy(bulwark, compress.length + signature.length, payload, 0, payloadLength);
                        System.arraycopy(bulwark, compress.length + signature.length + payload.length, nonce, 0, 12);
                        // Only the nonce goes through xNonce before it is encoded. Both headers
                        // use URL-safe Base64 without padding or line breaks.
                        String nonceHeader = Base64.encodeToString(NativeUtils.xNonce(nonce), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                        String signatureHeader = Base64.encodeToString(signature, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                        HashMap<String, String> headers = new HashMap<>(16);
                        headers.put("X-App", session.getInfos().package_name);
                        headers.put("X-AV", session.getInfos().app_version);
                        headers.put("X-CV", session.getInfos().sdk_version);
                        headers.put("X-Master", "dubo");
                        headers.put("X-TS", timestamp);
                        headers.put("X-Nonce", nonceHeader);
                        headers.put("X-Signature", signatureHeader);
                        headers.put("X-Sid", session.getInfos().sid);
                        // The byte is sent as a signed decimal, so 0xFF is sent as "-1".
                        headers.put("X-Compress", String.valueOf(compress[0]));
                        headers.put("X-Cid", session.getInfos().cid);
                        headers.put("X-Scene", session.getInfos().scene);
                        headers.put("X-Platform", "android");
                        // tk and innoSeed are sent as InnoValue returned them, even when empty,
                        // whereas infos.tk kept its older value in that case.
                        headers.put("X-Tk", tk);
                        headers.put("X-Seed", innoSeed);
                        UploadRequest uploadRequest = new UploadRequest(YodaClient.serverUrl, payload, headers, new Callback2() {
                            @Override
                            public void onSuccess(String response) {
                                String token = "";
                                // If parsing yields null, token stays empty and the scene gets
                                // status 134.
                                Map<String, Object> jsonMap = DataUtils.parseJsonMap(response);
                                if (jsonMap != null) {
                                    ((Integer) jsonMap.get("code")).intValue();
                                    String msg = (String) jsonMap.get("msg");
                                    Map data = (Map) jsonMap.get("data");
                                    if (data != null) {
                                        String str4 = (String) data.get("dooku");
                                        String str5 = (String) data.get("windu");
                                        // The token is built natively from the three data fields;
                                        // when data is absent, token stays empty.
                                        token = NativeUtils.extraction(str4, (String) data.get("mundi"), str5);
                                    }
                                }
                                // setStatus clears the stored result, while setResult stores the
                                // token with status 129, so a scene holds either a token or an
                                // empty result.
                                if (TextUtils.isEmpty(token)) {
                                    SessionRegistry.setStatus(scene, 134);
                                } else {
                                    SessionRegistry.setResult(scene, token);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                // 133 is set first and is replaced by 132 only when the session's
                                // RetryTask agrees to retry; getToken waits on 132 but not on 133.
                                SessionRegistry.setStatus(scene, 133);
                                if (SessionRegistry.isReady(scene)) {
                                    SessionRegistry.setStatus(scene, 132);
                                }
                            }
                        });
                        // The uploader is attached to the session's RetryTask, which isReady
                        // consults on failure, after send is called; status 131 then marks the
                        // scene as one getToken waits on.
                        uploadRequest.send();
                        SessionRegistry.updateCallback(session, scene, uploadRequest);
                        SessionRegistry.setStatus(scene, 131);
                    }
                } catch (Exception e) {
                    // Any throw while building or sending, including the negative allocation
                    // above, sets 135 and reports the scene.
                    SessionRegistry.setStatus(scene, 135);
                    ExceptionReporter.report(e, scene);
                }
            }
        });
    }

    /**
     * Returns the stored token for a scene, waiting 200 ms once while it is pending. Otherwise it
     * builds one locally with standUser, and as a last resort it returns a fixed string. When needRequest
     * is true, a new request is queued in every case.
     */
    public static String getToken(final String scene, boolean needRequest, final Map<String, Object> customData) {
        String result = "";
        try {
            if (SessionRegistry.contains(scene)) {
                // For a scene already read once, a new request is queued and status 136 is set.
                // Because setStatus clears the result, this call gets a token only if the wait
                // below picks one up; otherwise it uses the local build.
                if (SessionRegistry.isFinished(scene)) {
                    requestToken(appContext, scene, customData);
                    SessionRegistry.setStatus(scene, 136);
                }
                // Every read marks the scene finished, so the next getToken or requestToken asks
                // for a fresh token.
                SessionRegistry.markFinished(scene);
                result = SessionRegistry.getResult(scene);
                int status = SessionRegistry.getStatus(scene);
                // These statuses come from create (138), a sent request (131), a retry (132) and
                // the branch above (136). Any other status, e.g. 129 with a token or 134 after an
                // empty reply, skips the wait.
                if (status == 131 || status == 132 || status == 136 || status == 138) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag for the caller; the re-read below still
                        // happens.
                        Thread.currentThread().interrupt();
                    }
                    // There is a single re-read: a token that arrives after 200 ms is not seen by
                    // this call.
                    if (TextUtils.isEmpty(result)) {
                        result = SessionRegistry.getResult(scene);
                    }
                }
            } else {
                result = "";
                // No session exists here, so setStatus does nothing; status 137 reaches standUser
                // through the else branch below.
                SessionRegistry.setStatus(scene, 137);
            }
        } catch (Exception e) {
            ExceptionReporter.report(e, scene);
        }
        ExpObj expObj = null;
        try {
            if (TextUtils.isEmpty(result)) {
                Session session = SessionRegistry.getSession(scene);
                String tk;
                String appVersion;
                int status;
                int source;
                // Source 1 takes its values from the scene's session and source 2 from the shared
                // Infos with status 137; both sets go to standUser and into expObj for the error
                // report.
                if (session != null) {
                    Infos infos = session.getInfos();
                    tk = infos.tk;
                    appVersion = infos.app_version;
                    status = session.getStatus();
                    source = 1;
                } else {
                    tk = Infos.getInstance(appContext).tk;
                    appVersion = Infos.getInstance(appContext).app_version;
                    source = 2;
                    status = 137;
                }
                // An empty stored tk falls back to the tk InnoValue reports now.
                String token = TextUtils.isEmpty(tk) ? InnoMain.getInnoValue(appContext).getTk() : tk;
                String encoded = DataUtils.encodeToken(token);
                // An empty encoding is tried once more with the same input.
                String encodedToken = TextUtils.isEmpty(encoded) ? DataUtils.encodeToken(token) : encoded;
                result = NativeUtils.standUser(encodedToken, scene, appVersion, status);
                expObj = new ExpObj(source, token, encodedToken, scene, appVersion, status);
            }
        } catch (Exception e) {
            ExceptionReporter.report(e, scene);
        }
        // This queues a further request after the result is already chosen, even if the finished
        // branch above queued one.
        if (needRequest) {
            try {
                SessionRegistry.getSession(scene);
                requestToken(appContext, scene, customData);
            } catch (Exception e) {
                ExceptionReporter.report(e, scene);
            }
        }
        try {
            // An empty result is turned into an exception so that the report carries expObj's
            // parameters when they exist; the fixed string is then returned.
            if (TextUtils.isEmpty(result)) {
                if (expObj == null) {
                    throw new IllegalArgumentException("gen failed !");
                }
                throw new IllegalArgumentException("gen failed params:" + expObj.toString());
            }
            return result;
        } catch (Exception e) {
            ExceptionReporter.report(e, scene);
            return "AYFfo23pX6Nund8Ym31vsOBFKvvy0INCRgN6am1vcgAAAFAHSkF6AAAA.ZXJyb3J8YXwxLjA.g54dDHRFFjDlw8QeFVao1ff8vDVB8XA1tunngSQU9sCoBYfQKzBVUq3DD5zznV8QolTXyobCpwqh8dIWM1T85w";
        }
    }
}
