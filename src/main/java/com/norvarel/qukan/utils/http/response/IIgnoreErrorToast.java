package com.norvarel.qukan.utils.http.response;

/**
 * A response that shows no toast for an error code.
 */
public interface IIgnoreErrorToast {

    boolean ignoreErrorToast();
}
