package com.norvarel.bridge.function.upload;

import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;

/**
 * An image upload the page asked for: who uploads (nativeId, token), for which business, and the
 * handler that gets the result.
 */
public class UploadImageInfo {
    public CompletionHandler<ResponseItem> handler;
    public String nativeId;
    public String token;
    public String biz;
}
