package com.lanmerio.wallpaper.telshow.tel;

import com.lanmerio.wallpaper.utils.UrlUtils;

public class Constants {

    /**
     * Ring server. The system property "wallpaper.server" points it elsewhere, e.g. at a local
     * stand-in server in tests.
     */
    public static final String HOST = System.getProperty("wallpaper.server", "https://prd-api.wallpaper.example");

    /**
     * H5 page listing the user's medals.
     */
    public static final String URL_MEDAL = UrlUtils.buildH5Url("/medal/index.html");
}
