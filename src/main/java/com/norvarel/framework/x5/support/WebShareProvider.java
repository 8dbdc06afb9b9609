/*
 * ShareProvider subclass with two extra strings set through setters. Both overrides return the
 * superclass result unchanged, so neither string changes the share text or title here.
 */
package com.norvarel.framework.x5.support;

import com.norvarel.framework.core.share.PlatformType;
import com.norvarel.framework.core.share.ShareProvider;

public class WebShareProvider extends ShareProvider {
    private String moment = "";
    private String sina = "";

    public void setMoment(String moment) {
        this.moment = moment;
    }

    public void setSina(String sina) {
        this.sina = sina;
    }

    @Override
    public String getShareText(PlatformType type) {
        return super.getShareText(type);
    }

    @Override
    public String getTitle(PlatformType type) {
        return super.getTitle(type);
    }
}
