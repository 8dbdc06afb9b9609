/*
 * Registers this module's two response parsers with the old HTTP layer, each under its numeric API
 * key, passing on the online flag the framework supplies.
 */
package com.norvarel.qukan.http;

import com.norvarel.framework.http.old.HttpApiManager;
import com.norvarel.framework.http.old.IHttpApi;
import com.lanmerio.wallpaper.telshow.tel.presenter.RIngCardResponse;
import com.lanmerio.wallpaper.telshow.tel.response.RingApplyResponse;

public class HttpApiManager_app implements IHttpApi {

    @Override
    public void addModuleApis(boolean online) {
        HttpApiManager.addApi(900254, new RingApplyResponse(), online);
        HttpApiManager.addApi(10004, new RIngCardResponse(), online);
    }
}
