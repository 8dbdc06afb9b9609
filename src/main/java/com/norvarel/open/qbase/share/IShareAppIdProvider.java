package com.norvarel.open.qbase.share;

/**
 * The app ids used when sharing to each platform.
 */
public interface IShareAppIdProvider {

    String getWXAppId();

    String getQQAppId();

    String getWeiboAppId();
}
