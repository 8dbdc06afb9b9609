package com.norvarel.framework.http.old;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Request-type ids mapped to their Response. initialize loads each module's table
 * ("com.norvarel.qukan.http.HttpApiManager_" + module); a module without one is skipped.
 */
public class HttpApiManager {

    private static final String TAG = "HttpApiManager";
    private static final String TABLE_PREFIX = "com.norvarel.qukan.http.HttpApiManager_";

    private static final Map<Integer, Response> APIS = new ConcurrentHashMap<>();

    public static void initialize(String... modules) {
        for (String module : modules) {
            try {
                IHttpApi api = (IHttpApi) Class.forName(TABLE_PREFIX + module).newInstance();
                api.addModuleApis(true);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "no api table for module " + module);
            } catch (Exception e) {
                Log.e(TAG, "api table of " + module + " failed", e);
            }
        }
    }

    /**
     * A later registration of the same id replaces the earlier one. online tells whether the
     * table is the live one; every table loaded here is.
     */
    public static void addApi(int id, Response response, boolean online) {
        APIS.put(id, response);
    }

    /**
     * Null for an id nobody registered.
     */
    public static Response getResponse(int id) {
        return APIS.get(id);
    }
}
