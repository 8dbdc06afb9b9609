package com.norvarel.framework.http.old;

/**
 * Describes one API: where it lives and how its body is parsed.
 */
public interface Response {

    String getUrl();

    /**
     * The parsed body, or null when it cannot be parsed.
     */
    Object getObj(String body);

    /**
     * True when the body is not wrapped in the usual {code, message, data} envelope.
     */
    boolean isResponseNotApiFormat();
}
