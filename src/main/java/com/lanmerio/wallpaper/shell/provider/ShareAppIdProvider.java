/*
 * Registers a singleton IShareAppIdProvider whose three share ids, for WX, QQ and Weibo, are all
 * returned as empty strings.
 */
package com.lanmerio.wallpaper.shell.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.share.IShareAppIdProvider;

@QkServiceDeclare(api = IShareAppIdProvider.class, singleton = true)
public class ShareAppIdProvider implements IShareAppIdProvider {

    @Override
    public String getWXAppId() {
        return "";
    }

    @Override
    public String getQQAppId() {
        return "";
    }

    @Override
    public String getWeiboAppId() {
        return "";
    }
}
