package com.norvarel.framework.core.share;

/**
 * Text and title of a share. The base gives the same text and title for every platform;
 * subclasses set them or answer per platform.
 */
public class ShareProvider {

    protected String title = "";
    protected String shareText = "";

    public String getShareText(PlatformType platformType) {
        return shareText;
    }

    public String getTitle(PlatformType platformType) {
        return title;
    }
}
