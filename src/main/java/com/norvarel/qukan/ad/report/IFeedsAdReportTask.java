package com.norvarel.qukan.ad.report;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qukan.ad.feeds.ADNativeModel;

/**
 * 广告上报逻辑
 */

@QKServiceInterfaceDeclare
public interface IFeedsAdReportTask {
    /**
     * 广告-请求类型 type=1
     */
    int AD_TYPE_REQUEST = 1;
    /**
     * 广告-请求失败 type=2
     */
    int AD_TYPE_REQUEST_FAILED = 2;
    /**
     * 广告-展示 type=3
     */
    int AD_TYPE_SHOW = 3;
    /**
     * 广告-点击 type=5
     */
    int AD_TYPE_CLICK = 5;
    /**
     * 广告-内容为空 type=6
     */
    int AD_TYPE_CONTENT_EMPTY = 6;
    /**
     * 广告-超时 type=7
     */
    int AD_TYPE_REQUEST_TIMEOUT = 7;

    /**
     * 广告-上报
     * @param type 上报类型
     * @param reportModel 上报数据
     */
    void startADReport(int type, AdReportModel reportModel);

    /**
     * 百度广告-上报
     * @param reportModel 上报数据
     * @param adNativeModel 广告数据
     */
    void startBDADShowReport(AdReportModel reportModel, ADNativeModel adNativeModel);
}
