/*
 * Collects the string names of JS bridge APIs and of fixed local callback targets, so callers
 * share one spelling. Each value is the literal name, spelled exactly as it stands, such as
 * checkAndReequestSdcardPermission.
 */
package com.norvarel.qukan.web.bridge;

/**
 * JS common api define
 */
public class BridgeConsts {
    public final static String getTopicDetail = "topicDetail";//添加话题数据
    public final static String fastPublish = "fastPublish";    //快速发布原创
    public final static String checkAndReequestSdcardPermission = "checkAndReequestSdcardPermission";//配图授权
    public final static String usersSendSMS = "usersSendSMS";
    public final static String addressAuthorization = "addressAuthorization";        //地址授权

    // 本地固定回调
    public final static String getContacts_callBack = "getContacts_callBack";        //获取本地通讯结果回调
    public final static String addCalendarEvent_callBack = "addCalendarEvent_callBack";        //添加日历的回调

    public final static String testAsyn = "testAsyn";//测试异步
}
