/*
 * Read-and-set access to a full-screen flag; TemplateVideoDetailFragment implements it by
 * forwarding to its screen listener.
 */
package com.lanmerio.wallpaper.shell.video;

public interface ITemplateOpControllerListener {
    boolean getFullScreenStatus();

    void setFullScreenStatus(boolean isFullScreen);
}
