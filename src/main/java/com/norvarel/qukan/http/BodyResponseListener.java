package com.norvarel.qukan.http;

/**
 * Receives the raw body text before it is parsed.
 */
public interface BodyResponseListener {

    void onResponse(String body);
}
