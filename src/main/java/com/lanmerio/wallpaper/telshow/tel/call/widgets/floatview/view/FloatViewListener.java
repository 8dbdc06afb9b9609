package com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view;

/**
 * What a float view tells its window manager.
 */
public interface FloatViewListener {
    /**
     * The user closed the view.
     */
    void onClose();
}
