package com.norvarel.qukan.web.model;

/**
 * What a web container was opened with.
 */
public class IntentParams {
    public String url;
    public String title;
    public int requestCode;
    public WebPageType pageType;
    public String pageId;
    public boolean enableCache = true;
}
