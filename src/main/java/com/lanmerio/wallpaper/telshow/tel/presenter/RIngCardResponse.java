/*
 * Describes the HTTP call for request code 10004. Its URL is Constants.HOST followed by the
 * card-guide path, and the response body is parsed from JSON into RingCallEndCardModel.
 */
package com.lanmerio.wallpaper.telshow.tel.presenter;

import com.norvarel.framework.annotation.HttpAnnotation;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.Response;
import com.lanmerio.wallpaper.telshow.tel.Constants;
import com.lanmerio.wallpaper.telshow.tel.model.RingCallEndCardModel;

/**
 * Uses the same request code that RingCardRepository passes to HttpUtils.get and HttpUtils.cancel.
 */
@HttpAnnotation(requestCode = 10004)
public class RIngCardResponse implements Response {

    @Override
    public String getUrl() {
        return Constants.HOST + "/bumblebee/card/guide";
    }

    @Override
    public Object getObj(String s) {
        return JSONUtils.toObj(s, RingCallEndCardModel.class);
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
