/*
 * Extends ShareProvider with two per-platform strings, moment and sina, that default to empty. The
 * text and title overrides return the base class result unchanged.
 */
package com.norvarel.framework.web.support;

import com.norvarel.framework.core.share.PlatformType;
import com.norvarel.framework.core.share.ShareProvider;

public class WebShareProvider extends ShareProvider {

    private String moment="";
    private String sina="";

    public void setMoment(String moment) {
        this.moment = moment;
    }

    public void setSina(String sina) {
        this.sina = sina;
    }

    @Override
    public String getShareText(PlatformType platformType) {
        return super.getShareText(platformType);
    }

    @Override
    public String getTitle(PlatformType platformType) {
        return super.getTitle(platformType);
    }
}
