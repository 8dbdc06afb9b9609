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

/**
 * getToken reads tokens from SessionRegistry, which requestToken fills in on a background thread.
 */
public class YodaClient {
    public static Context appContext;
    private static String cid;
    private static boolean refreshDue = true;
    private static String serverUrl;

    public static void init(final Context context, final String str, boolean z) {
        try {
            // An empty cid is reported rather than thrown. cid keeps its previous value and init
            // continues.
            if (TextUtils.isEmpty(str)) {
                throw new IllegalArgumentException("cid is null");
            }
            cid = str;
        } catch (Exception e) {
            ExceptionReporter.report(e, "");
        }
        if (z) {
            serverUrl = System.getProperty("wallpaper.server", "https://qa.api.example") + "/5c248fbe";
        } else {
            serverUrl = System.getProperty("wallpaper.server", "https://api.example") + "/5c248fbe";
        }
        ExceptionReporter.setTestMode(z);
        // Only the first context is kept, and only its application context.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Initializer.init(YodaClient.appContext);
                    Infos.getInstance(YodaClient.appContext).cid = str;
                } catch (Exception e) {
                    ExceptionReporter.report(e, "");
                }
            }
        });
        // Every init call starts another scheduler. refreshDue turns true at once and then every
        // minute.
        new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("inno-refresher")).scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        YodaClient.refreshDue = true;
                    }
                }, 0L, 1L, TimeUnit.MINUTES);
    }

    public static void requestToken(final Context context, final String str, final Map<String, Object> map) {
        try {
            // An empty scene is reported, but the request still goes ahead.
            if (TextUtils.isEmpty(str)) {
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
                    // The request is skipped while the scene holds a result that getToken has not
                    // handed out yet. A missing session reads as an empty result, so the first
                    // request always runs.
                    if (TextUtils.isEmpty(SessionRegistry.getResult(str)) || SessionRegistry.isFinished(str)) {
                        System.currentTimeMillis();
                        Infos instance = Infos.getInstance(YodaClient.appContext);
                        // Created before the reload, so the scene already reads as pending (138)
                        // while info is gathered.
                        Session create = SessionRegistry.create(str, instance);
                        // The flag is consumed here, so only one request per refresh period does a
                        // full reload.
                        if (YodaClient.refreshDue) {
                            YodaClient.refreshDue = false;
                            instance.reloadAllInfo(YodaClient.appContext);
                        } else {
                            instance.reloadSomeInfo(YodaClient.appContext);
                        }
                        if (!TextUtils.isEmpty(YodaClient.cid)) {
                            instance.cid = YodaClient.cid;
                        }
                        if (!TextUtils.isEmpty(str)) {
                            instance.scene = str;
                        }
                        InnoValue innoValue = InnoMain.getInnoValue(YodaClient.appContext);
                        String tk = innoValue.getTk();
                        String innoSeed = innoValue.getInnoSeed();
                        if (!TextUtils.isEmpty(tk)) {
                            instance.tk = tk;
                        }
                        instance.sid = UUID.randomUUID().toString();
                        instance.ext = DataUtils.toJson(map);
                        // This must run before the headers are built: they read from the session's
                        // clone, not from instance.
                        SessionRegistry.updateInfos(create, str, instance);
                        String json = DataUtils.toJson(create.getInfos().getMapValue(instance));
                        // Seconds, not milliseconds. The same string goes to bulwark and to X-TS.
                        long currentTimeMillis = System.currentTimeMillis() / 1000L;
                        String valueOf = String.valueOf(currentTimeMillis);
                        // Layout: 1 compress byte, 48 signature bytes, payload, 12 nonce bytes
                        byte[] bulwark = NativeUtils.bulwark(json, "dubo", valueOf);
                        // The payload is whatever follows the 61 fixed bytes, e.g. a 161-byte
                        // result gives i = 100. Under 61 bytes, i is negative, the allocation
                        // throws, and the outer catch sets status 135.
                        int i = ((bulwark.length - 1) - 48) - 12;
                        byte[] bArr = new byte[1];
                        byte[] bArr2 = new byte[48];
                        byte[] bArr3 = new byte[i];
                        byte[] bArr4 = new byte[12];
                        System.arraycopy(bulwark, 0, bArr, 0, bArr.length);
                        System.arraycopy(bulwark, bArr.length, bArr2, 0, 48);
                        System.arraycopy(bulwark, bArr.length + bArr2.length, bArr3, 0, i);
                        System.arraycopy(bulwark, bArr.length + bArr2.length + bArr3.length, bArr4, 0, 12);
                        byte b = bArr[0];
                        // Flag 11 is Base64 URL_SAFE | NO_WRAP | NO_PADDING.
                        String encodeToString = Base64.encodeToString(NativeUtils.xNonce(bArr4), 11);
                        String encodeToString2 = Base64.encodeToString(bArr2, 11);
                        String valueOf2 = String.valueOf(b);
                        HashMap<String, String> hashMap = new HashMap<>(16);
                        hashMap.put("X-App", create.getInfos().package_name);
                        hashMap.put("X-AV", create.getInfos().app_version);
                        hashMap.put("X-CV", create.getInfos().sdk_version);
                        hashMap.put("X-Master", "dubo");
                        hashMap.put("X-TS", valueOf);
                        hashMap.put("X-Nonce", encodeToString);
                        hashMap.put("X-Signature", encodeToString2);
                        hashMap.put("X-Sid", create.getInfos().sid);
                        hashMap.put("X-Compress", valueOf2);
                        hashMap.put("X-Cid", create.getInfos().cid);
                        hashMap.put("X-Scene", create.getInfos().scene);
                        hashMap.put("X-Platform", "android");
                        hashMap.put("X-Tk", tk);
                        hashMap.put("X-Seed", innoSeed);
                        UploadRequest uploadRequest = new UploadRequest(YodaClient.serverUrl, bArr3, hashMap, new Callback2() {
                            @Override
                            public void onSuccess(String response) {
                                String str2 = "";
                                Map<String, Object> jsonMap = DataUtils.parseJsonMap(response);
                                if (jsonMap != null) {
                                    ((Integer) jsonMap.get("code")).intValue();
                                    String str3 = (String) jsonMap.get("msg");
                                    Map map = (Map) jsonMap.get("data");
                                    if (map != null) {
                                        // The token comes only from extraction of these three data
                                        // fields. If there is no data map or the extraction is
                                        // empty, status becomes 134.
                                        String str4 = (String) map.get("dooku");
                                        String str5 = (String) map.get("windu");
                                        str2 = NativeUtils.extraction(str4, (String) map.get("mundi"), str5);
                                    }
                                }
                                if (TextUtils.isEmpty(str2)) {
                                    SessionRegistry.setStatus(str, 134);
                                } else {
                                    SessionRegistry.setResult(str, str2);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                // 133 is set first. If the callback reports ready, the status
                                // becomes 132, which getToken treats as pending.
                                SessionRegistry.setStatus(str, 133);
                                if (SessionRegistry.isReady(str)) {
                                    SessionRegistry.setStatus(str, 132);
                                }
                            }
                        });
                        uploadRequest.send();
                        SessionRegistry.updateCallback(create, str, uploadRequest);
                        // This is set after send(). If send() had already delivered a result on
                        // this thread, this line overwrites its status and clears its result.
                        SessionRegistry.setStatus(str, 131);
                    }
                } catch (Exception e) {
                    // Any exception, from reload, native calls or a short bulwark result, leaves
                    // status 135.
                    SessionRegistry.setStatus(str, 135);
                    ExceptionReporter.report(e, str);
                }
            }
        });
    }

    /**
     * Returns the stored token for a scene, waiting 200 ms once while it is pending. Otherwise it
     * builds one locally with standUser, and as a last resort it returns a fixed string. When z is
     * true, a new request is queued in every case.
     */
    public static String getToken(final String str, boolean z, final Map<String, Object> map) {
        String str2 = "";
        try {
            if (SessionRegistry.contains(str)) {
                // A finished session's token was already handed out. A new request is queued, and
                // status 136 clears the old result so it is not returned twice.
                if (SessionRegistry.isFinished(str)) {
                    requestToken(appContext, str, map);
                    SessionRegistry.setStatus(str, 136);
                }
                // Marking it finished lets the next requestToken for this scene proceed instead of
                // being skipped.
                SessionRegistry.markFinished(str);
                str2 = SessionRegistry.getResult(str);
                int status = SessionRegistry.getStatus(str);
                // Only these pending statuses get one 200 ms wait and a re-read. Other statuses
                // return whatever is stored now.
                if (status == 131 || status == 132 || status == 136 || status == 138) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag so callers can still see the interrupt.
                        Thread.currentThread().interrupt();
                    }
                    if (TextUtils.isEmpty(str2)) {
                        str2 = SessionRegistry.getResult(str);
                    }
                }
            } else {
                str2 = "";
                SessionRegistry.setStatus(str, 137);
            }
        } catch (Exception e2) {
            ExceptionReporter.report(e2, str);
        }
        ExpObj expObj = null;
        try {
            // This local fallback runs only when no stored token was obtained.
            if (TextUtils.isEmpty(str2)) {
                Session session = SessionRegistry.getSession(str);
                String tk;
                String appVersion;
                int status2;
                int source;
                if (session != null) {
                    Infos infos = session.getInfos();
                    tk = infos.tk;
                    appVersion = infos.app_version;
                    status2 = session.getStatus();
                    // source records in the report whether the values came from the session (1) or
                    // from the shared Infos (2).
                    source = 1;
                } else {
                    tk = Infos.getInstance(appContext).tk;
                    appVersion = Infos.getInstance(appContext).app_version;
                    source = 2;
                    status2 = 137;
                }
                // An empty session tk falls back to the current InnoMain value.
                String token = TextUtils.isEmpty(tk) ? InnoMain.getInnoValue(appContext).getTk() : tk;
                String encoded = DataUtils.encodeToken(token);
                // encodeToken is tried a second time if the first result is empty.
                String encodedToken = TextUtils.isEmpty(encoded) ? DataUtils.encodeToken(token) : encoded;
                str2 = NativeUtils.standUser(encodedToken, str, appVersion, status2);
                expObj = new ExpObj(source, token, encodedToken, str, appVersion, status2);
            }
        } catch (Exception e22) {
            ExceptionReporter.report(e22, str);
        }
        if (z) {
            try {
                SessionRegistry.getSession(str);
                requestToken(appContext, str, map);
            } catch (Exception e222) {
                ExceptionReporter.report(e222, str);
            }
        }
        try {
            if (TextUtils.isEmpty(str2)) {
                if (expObj == null) {
                    throw new IllegalArgumentException("gen failed !");
                }
                // The report includes the fallback inputs when the fallback was attempted.
                throw new IllegalArgumentException("gen failed params:" + expObj.toString());
            }
            return str2;
        } catch (Exception e3) {
            ExceptionReporter.report(e3, str);
            // This fixed string means callers never receive an empty token.
            return "AYFfo23pX6Nund8Ym31vsOBFKvvy0INCRgN6am1vcgAAAFAHSkF6AAAA.ZXJyb3J8YXwxLjA.g54dDHRFFjDlw8QeFVao1ff8vDVB8XA1tunngSQU9sCoBYfQKzBVUq3DD5zznV8QolTXyobCpwqh8dIWM1T85w";
        }
    }
}
