/*
 * Base for data-tracker providers that subclasses complete. It takes the debug flag from
 * AllsparkUtils and the member id from UserInfoManager, and it uses the device clock as the global
 * timestamp. It also supplies a fixed batching strategy and sends string POSTs through the NAPI
 * HTTP module, relaying that module's success, failure and cancel results to the tracker's
 * callback.
 */
package com.norvarel.open.qbase.tracker;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.NAPIModule;
import com.norvarel.framework.http.napi.handler.StringRequestHandler;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.open.qbase.utils.AllsparkUtils;
import com.norvarel.platform.datatracker.HttpRequestCallback;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.IStrategy;

import java.util.Map;

public abstract class BaseTrackerProvider implements IDataTrackerProvider {

    @Override
    public boolean isDebugMode() {
        return AllsparkUtils.isDebugMode();
    }

    @Override
    public String getVestName() {
        return null;
    }

    @Override
    public String getMemberId() {
        return UserInfoManager.getMemberId();
    }

    @Override
    public long getGlobalTimestamp() {
        // Device wall-clock time, so the value moves if the user changes the system clock.
        return System.currentTimeMillis();
    }

    @Override
    public IStrategy getTrackerStrategy() {
        // A new strategy object on each call: at most 20 events per post, a post period of 60
        // seconds and batches of 20 events.
        return new IStrategy() {
            @Override
            public int getPostMaxEventCount() {
                return 20;
            }

            @Override
            public long getPostPeriodSeconds() {
                return 60L;
            }

            @Override
            public int getBatchEventCount() {
                return 20;
            }
        };
    }

    @Override
    public void postString(String url, Map<String, String> body, String postBody, HttpRequestCallback callback) {
        // The HttpRequest object is not passed on, and a null callback makes each handler method
        // return without doing anything, so the result is dropped.
        NAPIModule.napi().postString(url, body, postBody, new StringRequestHandler() {
            @Override
            public void onSuccess(@Nullable HttpRequest request, int statusCode, String data) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(statusCode, data);
            }

            @Override
            public void onFailed(@Nullable HttpRequest request, String errMessage, Throwable throwable) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(errMessage, throwable);
            }

            @Override
            public void onCancel(@Nullable HttpRequest request) {
                if (callback == null) {
                    return;
                }
                callback.onCancel();
            }
        });
    }
}
