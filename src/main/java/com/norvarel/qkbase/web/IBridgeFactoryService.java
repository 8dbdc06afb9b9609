/*
 * Declares a factory service that returns an IBridgeInf for a given url, built from either a
 * Context or a View, and an IH5LocaleBridge built from a View.
 */
package com.norvarel.qkbase.web;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qukan.web.IBridgeInf;
import com.norvarel.qukan.web.IH5LocaleBridge;

@Keep
@QkServiceDeclare
public interface IBridgeFactoryService {
	IBridgeInf createUrlBridge(Context context, String url);

	IBridgeInf createUrlBridge(View view, String url);

	IH5LocaleBridge createH5LocalBridge(View view);
}
