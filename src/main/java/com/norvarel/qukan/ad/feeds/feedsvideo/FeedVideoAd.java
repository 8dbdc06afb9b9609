/*
 * Counts feed video plays, preloads one ad model through AdService and shows it in a
 * FeedVideoAdView once enough plays have been counted. The videoPlayCount overloads add to a
 * shared counter and ask for a model only while none is cached. videoPlayEnd uses the cached
 * model, attaches the reused view to the given container and resets both counter and model.
 * videoDetach takes the view away again. The class is declared a singleton service, so the
 * counter, cached model and view are shared by all callers.
 */
package com.norvarel.qukan.ad.feeds.feedsvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qukan.ad.adservice.AdService;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

@QkServiceDeclare(
        api = FeedVideoAdService.class,
        singleton = true
)
public class FeedVideoAd implements FeedVideoAdService {
    /**
     * Reused across shows and rebuilt only for a new context, so it may still sit in an older
     * container until it is removed.
     */
    private FeedVideoAdView feedVideoAdView;
    /**
     * Null means either nothing has loaded yet or the last loaded ad was already shown.
     */
    private CpcADNativeModel adModel;
    /**
     * Plays counted since the last shown ad.
     */
    private int feedVideoPlatCount = 0;

    @Override
    @SuppressLint("CheckResult")
    public void videoPlayCount(Activity activity) {
        // Same as the two-argument form with no extra request parameters.
        videoPlayCount(activity, null);
    }

    @Override
    public void videoPlayCount(Activity activity, Bundle cpcFromParams) {
        if (activity == null) {
            return;
        }
        // Counting happens whether or not a model is cached, so plays keep moving toward the
        // threshold while an ad loads.
        feedVideoPlatCount++;
        if (adModel == null) {
            // The result is observed on the main thread because videoPlayEnd later builds and
            // attaches views from it.
            QKServiceManager.get(AdService.class)
                    .getAdBySoltId(activity, "7067108", "feeds_video_ad", cpcFromParams)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        adModel = model;

                    }, error -> {
                        // On failure the model stays null, so the next counted play asks again.
                        Logger.w("7067108 " + error.getMessage());
                    });
        }
    }
    
    @Override
    public void videoPlayCount(Activity activity,boolean isset , Bundle cpcFromParams) {
        if (activity == null) {
            return;
        }
        feedVideoPlatCount++;
        if (adModel == null) {
            // Same request as above, with isset passed through to AdService.
            QKServiceManager.get(AdService.class)
                    .getAdBySoltId(activity, "7067108", "feeds_video_ad", isset ,cpcFromParams)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        adModel = model;

                    }, error -> {
                        Logger.w("7067108 " + error.getMessage());
                    });
        }
    }

    @Override
    public boolean videoPlayEnd(RelativeLayout mainContext, int count, FeedVideoAdCallBack callBack) {
        if (adModel == null) {
            return false;
        }
        if (mainContext == null || mainContext.getContext() == null) {
            return false;
        }
        // One view is reused while containers share a context. It is rebuilt when the context changes.
        if (feedVideoAdView == null || feedVideoAdView.getContext() != mainContext.getContext()) {
            feedVideoAdView = new FeedVideoAdView(mainContext.getContext());
        }
        // the ad is shown only once more than count videos have been played
        if (feedVideoPlatCount > count) {
            // Detaches the reused view from any earlier parent without firing callbacks, since
            // addView rejects a view that already has a parent. Example: with count 3, the fourth
            // counted play is the first that gets here.
            feedVideoAdView.removeFeedVideoView(false, false);
            mainContext.addView(feedVideoAdView, mainContext.getWidth(), mainContext.getHeight());
            feedVideoAdView.setCallBack(callBack);
            feedVideoAdView.updata(adModel);
            // Each model is shown once; another show needs a new load and a new run of plays.
            adModel = null;
            feedVideoPlatCount = 0;
            return true;
        }
        return false;
    }


    @Override
    public void videoDetach(RelativeLayout mainContext) {
        if (mainContext == null) {
            return;
        }
        if (mainContext.getChildCount() > 0) {
            for (int i = 0; i < mainContext.getChildCount(); i++) {
                // Any FeedVideoAdView child triggers removal of the shared view, and isDetach
                // makes its callback report detach.
                if (mainContext.getChildAt(i) instanceof FeedVideoAdView && null != feedVideoAdView) {
                    feedVideoAdView.removeFeedVideoView(false, true);
                }
            }

        }
    }
}
