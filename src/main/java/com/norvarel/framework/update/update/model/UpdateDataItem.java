package com.norvarel.framework.update.update.model;

/**
 * The "data" of the upgrade answer: a version the server offers. smallVersion is its version code
 * (as text); a package is offered as new only when that is above the installed version code.
 */
public class UpdateDataItem {

    public long id;
    public String title;
    /**
     * Version name shown to the user, e.g. "1.2.0".
     */
    public String version;
    public String smallVersion;
    /**
     * Package size as shown, e.g. "12.3M".
     */
    public String size;
    public String desc;
    /**
     * 1: the user cannot skip this version.
     */
    public int force;
    /**
     * 1: download automatically only on Wi-Fi.
     */
    public int wifi;
    /**
     * 1: red dot only, 2: dialog only, 3: both.
     */
    public int displayMode;
    public String url;
    public String md5;
}
