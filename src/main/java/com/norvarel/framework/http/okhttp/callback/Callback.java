package com.norvarel.framework.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of an OkHttpUtils request. parseNetworkResponse runs on the network thread; onResponse
 * and onError run on the main thread. id is the request's id (0 unless set).
 */
public abstract class Callback<T> {

    /**
     * Download progress from 0 to 1 of total bytes, for callbacks that read the body themselves.
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * call is null when the failure did not come from a network call.
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
