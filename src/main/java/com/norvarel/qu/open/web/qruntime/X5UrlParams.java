package com.norvarel.qu.open.web.qruntime;

import com.norvarel.framework.x5.base.BaseUrlParams;

/**
 * Title and page type read from a page URL of the q-runtime's X5 view.
 */
public class X5UrlParams extends BaseUrlParams {
}
