package com.norvarel.qukan.web.model;

import com.norvarel.framework.web.base.BaseUrlParams;

/**
 * Title and page type read from a page URL of the app's web container.
 */
public class UrlParams extends BaseUrlParams {
}
