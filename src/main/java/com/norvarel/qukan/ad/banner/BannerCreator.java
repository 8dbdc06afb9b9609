/*
 * Requests a banner ad for a scene and reports how the request goes. Each request builds a report
 * model that takes the scene as its slot id and "cpc" as its source, and reports code 1 at once.
 * It then gives a CpcADNativeModel a listener that passes the outcome on to the caller's callback.
 * A failure records its reason and reports code 2 before the caller is told; a success reattaches
 * the report model and hands over the loaded model.
 */
package com.norvarel.qukan.ad.banner;

import android.app.Activity;

import com.norvarel.qukan.ad.feeds.ADNativeModel;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;
import com.norvarel.qukan.ad.report.AdReportModel;

public class BannerCreator {
    /**
     * Results come back through the listener; the returned instance only carries the request that
     * has been started.
     */
    public static BannerCreator create(Activity activity, String scene, BannerAdCallback listener) {
        BannerCreator bannerCreator = new BannerCreator();
        bannerCreator.request(activity, scene, listener);

        return bannerCreator;
    }

    public static BannerCreator create(Activity activity, String scene, boolean isFillBaiduAd, BannerAdCallback listener) {
        BannerCreator bannerCreator = new BannerCreator();
        bannerCreator.request(activity, scene, isFillBaiduAd, listener);

        return bannerCreator;
    }

    public void request(Activity activity, String scene, BannerAdCallback listener) {
        AdReportModel adReportModel = new AdReportModel("person_slide_banner");
        adReportModel.slotId = scene;
        adReportModel.source = "cpc";
        // Reported before loading starts, so code 1 is sent whether or not the load later
        // succeeds.
        adReportModel.report(1);

        CpcADNativeModel cpcADNativeModel = new CpcADNativeModel(scene, new BannerADListener(adReportModel, listener));
        cpcADNativeModel.setReportModel(adReportModel);
        cpcADNativeModel.request(activity);
    }

    /**
     * Runs the same report-then-request sequence as the three-argument overload.
     */
    public void request(Activity activity, String scene, boolean isFillBaiduAd, BannerAdCallback listener) {
        AdReportModel adReportModel = new AdReportModel("person_slide_banner");
        adReportModel.slotId = scene;
        adReportModel.source = "cpc";
        adReportModel.report(1);

        CpcADNativeModel cpcADNativeModel = new CpcADNativeModel(scene, new BannerADListener(adReportModel, listener));
        cpcADNativeModel.setReportModel(adReportModel);
        cpcADNativeModel.request(activity);
    }

    /**
     * An inner class that connects the model's load callbacks to the caller's BannerAdCallback.
     */
    class BannerADListener implements CpcADNativeModel.QKADNativeListener {
        AdReportModel data;
        BannerAdCallback listener;

        public BannerADListener(AdReportModel data, BannerAdCallback listener) {
            this.data = data;
            this.listener = listener;
        }

        @Override
        public void onLoaded(final CpcADNativeModel cpcADNativeModel) {
            // Reattaches the same report record to the model that comes back, so later reports
            // from it use this request's slot and source.
            cpcADNativeModel.setReportModel(this.data);
            listener.onLoaded(cpcADNativeModel);
        }

        @Override
        public void onLoadFailed(String reason) {
            // The reason is stored before report(2), so the failure report includes it; the caller
            // is told only that the load failed.
            data.failedReason = reason;
            data.report(2);
            listener.onLoadFailed();
        }
    }

    public interface BannerAdCallback {
        /**
         * Typed as the base ADNativeModel, although BannerADListener always passes a
         * CpcADNativeModel.
         */
        void onLoaded(ADNativeModel ADNativeModel);

        void onLoadFailed();
    }
}
