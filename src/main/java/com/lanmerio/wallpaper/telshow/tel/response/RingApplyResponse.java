/*
 * HTTP response binding for request code 900254. It targets the ring-apply path under
 * Constants.HOST and parses the body into a RingApplyModel with JSONUtils. Because
 * isResponseNotApiFormat returns false, the body is handled as the framework's standard API
 * format.
 */
package com.lanmerio.wallpaper.telshow.tel.response;

import com.norvarel.framework.annotation.HttpAnnotation;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.old.Response;
import com.lanmerio.wallpaper.telshow.tel.Constants;
import com.lanmerio.wallpaper.telshow.tel.model.RingApplyModel;

@HttpAnnotation(requestCode = 900254)
public class RingApplyResponse implements Response {
    @Override
    public String getUrl() {
        return Constants.HOST + "/bumblebee/ring/apply";
    }

    @Override
    public Object getObj(String s) {
        return JSONUtils.toObj(s, RingApplyModel.class);
    }

    @Override
    public boolean isResponseNotApiFormat() {
        return false;
    }
}
