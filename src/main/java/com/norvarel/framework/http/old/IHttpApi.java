package com.norvarel.framework.http.old;

/**
 * A module's API table ("com.norvarel.qukan.http.HttpApiManager_" + module); it registers its
 * APIs through HttpApiManager.addApi.
 */
public interface IHttpApi {

    void addModuleApis(boolean online);
}
