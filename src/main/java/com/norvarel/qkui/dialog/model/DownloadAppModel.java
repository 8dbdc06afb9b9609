package com.norvarel.qkui.dialog.model;

/**
 * The app a {@link com.norvarel.qkui.dialog.QkDownloadAppDialog} offers to download.
 */
public class DownloadAppModel {

    public String appName;
    public String iconUrl;
}
