package com.norvarel.framework.web.base;

/**
 * Title and page type read from a page URL. The fields are the same as the X5 container's, so
 * this shares its class.
 */
public class BaseUrlParams extends com.norvarel.framework.x5.base.BaseUrlParams {
}
