package com.norvarel.platform.datatracker;

import android.content.Context;

import java.util.Map;

/**
 * What the app tells the tracker: where events go, their default topics, who the user is, the
 * upload strategy and the HTTP transport. Found through QKServiceManager.
 */
public interface IDataTrackerProvider {

    boolean isDebugMode();

    String getAppName();

    String getVestName();

    String getMemberId();

    long getGlobalTimestamp();

    String getServerAddress();

    String getCmdServerAddress();

    String getCmdTopic();

    String getDefaultTopic();

    String getInnoServerAddress();

    String getInnoTopic();

    /**
     * No event is kept or sent before this is true.
     */
    boolean hasAgreedPrivacyAgreement(Context context);

    IStrategy getTrackerStrategy();

    void postString(String url, Map<String, String> headers, String postBody, HttpRequestCallback callback);
}
