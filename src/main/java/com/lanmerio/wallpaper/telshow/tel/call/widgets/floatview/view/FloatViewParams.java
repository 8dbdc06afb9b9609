package com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view;

/**
 * Size and place of a float window, in pixels.
 */
public class FloatViewParams {
    public int width;
    public int height;
    public int x;
    public int y;
    public int contentWidth;
    public int screenWidth;
    public int screenHeight;
    public int statusBarHeight;
}
