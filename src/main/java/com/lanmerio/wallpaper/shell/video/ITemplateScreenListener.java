/*
 * Read-and-set access to a full-screen flag; TemplatePreviewActivity implements it by hiding or
 * showing its header and footer.
 */
package com.lanmerio.wallpaper.shell.video;

public interface ITemplateScreenListener {
    boolean getFullScreenStatus();

    void setFullScreenStatus(boolean isFullScreen);
}
