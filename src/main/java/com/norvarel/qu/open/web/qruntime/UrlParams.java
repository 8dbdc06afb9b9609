package com.norvarel.qu.open.web.qruntime;

import com.norvarel.framework.web.base.BaseUrlParams;

/**
 * Title and page type read from a page URL of the q-runtime.
 */
public class UrlParams extends BaseUrlParams {
}
