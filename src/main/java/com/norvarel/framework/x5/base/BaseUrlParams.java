/*
 * Carries a page's URL, title and type string for page-start events; getTitle turns null into ""
 * and getPageType turns a null or empty type into 0.
 */
package com.norvarel.framework.x5.base;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.ConvertUtil;

public class BaseUrlParams {

    public String pageType;

    public int getPageType() {
        if (TextUtils.isEmpty(pageType)) {
            return 0;
        } else {
            return ConvertUtil.toInteger(pageType);
        }
    }

    public String title = "";

    public String url;

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }
}
