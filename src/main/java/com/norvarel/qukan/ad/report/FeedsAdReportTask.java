package com.norvarel.qukan.ad.report;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.ad.feeds.ADNativeModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each ad event to the data tracker: an event of page "ad", module the ad's placement
 * (AdReportModel.adType) and action the report type (IFeedsAdReportTask.AD_TYPE_*).
 */
@QkServiceDeclare(api = IFeedsAdReportTask.class, singleton = true)
public class FeedsAdReportTask implements IFeedsAdReportTask {

    @Override
    public void startADReport(int type, AdReportModel reportModel) {
        track(type, reportModel, new HashMap<String, Object>());
    }

    @Override
    public void startBDADShowReport(AdReportModel reportModel, ADNativeModel adNativeModel) {
        Map<String, Object> info = new HashMap<>();
        info.put("brand", adNativeModel.getADBrand());
        info.put("title", adNativeModel.getTitle());
        track(AD_TYPE_SHOW, reportModel, info);
    }

    private static void track(int type, AdReportModel reportModel, Map<String, Object> info) {
        info.put("slot_id", reportModel.slotId);
        info.put("source", reportModel.source);
        info.put("cid", reportModel.cid);
        info.put("op", reportModel.op);
        info.put("page", reportModel.page);
        info.put("index", reportModel.index);
        info.put("position", reportModel.position);
        info.put("failed_reason", reportModel.failedReason);
        info.put("is_preload", reportModel.isPreload ? 1 : 0);
        DataTracker.newInnoEvent()
                .page("ad")
                .module(reportModel.adType)
                .action(String.valueOf(type))
                .extendInfo(info)
                .track();
    }
}
