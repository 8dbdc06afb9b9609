package com.norvarel.qukan.http;

/**
 * Signs the user out, e.g. when the server reports an expired token (-126).
 */
public interface ILogoutService {

    void logout();
}
