/*
 * Decides how a URL should be handled, returning one of three loading statuses.
 */
package com.norvarel.framework.web.base;

public interface IUrlReWriter {
    LoadingStatus shouldInterceptUrl(String url);

    public enum LoadingStatus {
        Open,
        Self,
        Nothing
    }
}
