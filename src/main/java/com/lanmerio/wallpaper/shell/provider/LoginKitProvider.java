/*
 * Provides the login kit with its debug flag, its app and security identifiers, and its
 * third-party login ids, registered as a singleton ILoginKitProvider. Every value is a fixed
 * literal except isDebugMode, which follows MultiDexApplication. Several ids are empty strings and
 * getAppDecGroup is null, so callers get both empty and null answers.
 */
package com.lanmerio.wallpaper.shell.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.biz.login.provider.ILoginKitProvider;
import com.norvarel.open.qbase.MultiDexApplication;
import com.norvarel.open.qbase.account.BaseLoginKitProvider;

@QkServiceDeclare(api = ILoginKitProvider.class, singleton = true)
public class LoginKitProvider extends BaseLoginKitProvider {

    @Override
    public boolean isDebugMode() {
        return MultiDexApplication.isDebug();
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getAppSecret() {
        return "";
    }

    @Override
    public String getInnoSecureCid() {
        return "YOUR_INNO_SECURE_CID";
    }

    @Override
    public String getInnoSecureB64Key() {
        return "";
    }

    @Override
    public String getAppDecGroup() {
        return null;
    }

    @Override
    public String getWxAppid() {
        return "";
    }

    @Override
    public String getQQAppId() {
        return "";
    }

    @Override
    public String getCmccAppId() {
        return "";
    }

    @Override
    public String getCmccAppKey() {
        return "";
    }

    @Override
    public String getCuccAppKey() {
        return "";
    }

    @Override
    public String getCuccAppId() {
        return "";
    }

}
