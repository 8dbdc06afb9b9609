/*
 * Service contract for feed video ads: videoPlayCount records a play and may preload an ad,
 * videoPlayEnd tries to show it in a container, and videoDetach removes it.
 */
package com.norvarel.qukan.ad.feeds.feedsvideo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
public interface FeedVideoAdService {

    void videoPlayCount(Activity activity);

    void videoPlayCount(Activity activity, Bundle cpcFromParams);

    void videoPlayCount(Activity activity,boolean isset , Bundle cpcFromParams);

    boolean videoPlayEnd(RelativeLayout mainContext, int count, FeedVideoAdCallBack callBack);

    void videoDetach(RelativeLayout mainContext);
}
