package com.norvarel.open.qbase.qapp;

/**
 * A named test url (also read from JSON).
 */
public class ParamUrl {

    private String name;
    private String url;

    public ParamUrl(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
