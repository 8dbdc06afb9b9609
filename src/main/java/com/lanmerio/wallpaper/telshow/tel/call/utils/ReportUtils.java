/*
 * Funnels UI analytics calls into one event builder: every click, show, page and dwell-time helper
 * fills a fixed twelve-argument onEvent or onEventImmediate signature with nulls and preset event
 * or action strings. Both of those default the platform to "android", merge a shared guest flag
 * into the extra map via addCommonParams, and hand the fields to a DataTracker builder. The two
 * paths differ only in ending with track() or trackImmediate(). The class keeps no state; the
 * caller's map is the only thing it changes.
 */
package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.platform.datatracker.DataTracker;

import java.util.HashMap;

public class ReportUtils {

    /**
     * action 上报值 滑动
     */
    public static final String ACTION_SLIDE = "slide";

    /**
     * platform 上报值
     */
    public static final String PLATFORM = "android";

    /**
     * action 上报值 下拉刷新
     */
    public static final String ACTION_PULLDOWNREFRESH = "pullDownRefresh";


    public static void onClick(String topic,String event){
        onClick(topic,event,null);
    }

    public static void onClickImmediate(String topic,String event){
        onClickImmediate(topic,event,null);
    }

    public static void onClickImmediate(String topic,String event,HashMap<String,String> keyValues){
        // Same as the click helper but routed through onEventImmediate; the action is fixed to
        // "click" and the event name goes in the event field.
        onEventImmediate(topic,null,null,event,null,"click",null,null,null,null,null,keyValues);
    }

    public static void onClick(String topic,String event,HashMap<String,String> keyValues){
        onEvent(topic,null,null,event,null,"click",null,null,null,null,null,keyValues);
    }

    public static void onShow(String topic,String event){
      onShow(topic,event,null);
    }

    public static void onShow(String topic,String event,HashMap<String,String> keyValues){
        onShow(topic,event,null,keyValues);
    }
    public static void onShow(String topic,String event, String section,HashMap<String,String> keyValues){
        // Show events carry action "show"; the section argument is passed in the subSection
        // position, not the section position.
        onEvent(topic,null,null,event,null,"show",null,null,section,null,null,keyValues);
    }

    public static void onEvent(String topic,String event,String action){
        onEvent(topic,null,null,event,null,action,null,null,null,null,null,null);
    }

    public static void onEvent(String topic,String event){
        onEvent(topic,null,null,event,null,null,null,null,null,null,null,null);
    }

    public static void onEvent(String topic,String event,HashMap<String,String> keyValues){
        onEvent(topic,null,null,event,null,null,null,null,null,null,null,keyValues);
    }

    /**
     * 用户停留上报
     */
    public static void onPageUseTimeEventImmediate(String topic, String event,long startTime) {
        try {
            // startTime must come from SystemClock.elapsedRealtime() for the difference to mean
            // anything; milliseconds are rounded to whole seconds, e.g. 1499 ms gives 1, 1500 ms
            // gives 2 and 400 ms gives 0.
            int use_time = Math.round((SystemClock.elapsedRealtime() - startTime) * 1.0f / 1000);
            // Stays under half a second, and negative spans from a later startTime, produce no
            // event at all.
            if (use_time <= 0) return;
            onEventImmediate(topic, null, null, event, null, null, null, null, null, null, null, MapUtils.init()
                    .put("use_time", use_time + "")
                    .build());
        } catch (Exception e) {
            // Any failure while building or sending is printed and swallowed, so the caller never
            // sees it.
            e.printStackTrace();
        }
    }

    /**
     * 用户停留上报
     */
    public static void onPageUseTimeEvent(String topic, String event,long startTime) {
        try {
            int use_time = Math.round((SystemClock.elapsedRealtime() - startTime) * 1.0f / 1000);
            if (use_time <= 0) return;
            onEvent(topic, null, null, event, null, null, null, null, null, null, null, MapUtils.init()
                    .put("use_time", use_time + "")
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEvent(String topic,String event,String eventName,HashMap<String,String> keyValues){
        onEvent(topic,null,null,event,eventName,null,null,null,null,null,null,keyValues);
    }

    public static void onPageShow(String topic){
        onPageShow(topic,null);
    }

    public static void onPageShowImmediate(String topic){
        onPageShowImmediate(topic,null);
    }

    public static void onPageShow(String topic,String section){
        // Page views always use event "view_page" with action "show"; section is passed in the
        // second position.
        onEvent(topic,section,null,"view_page",null,"show",null,null,null,null,null,null);
    }

    public static void onPageShowImmediate(String topic,String section){
        onEventImmediate(topic,section,null,"view_page",null,"show",null,null,null,null,null,null);
    }

    public static void onPageLeave(String topic){
        onPageLeave(topic,null);
    }

    public static void onPageLeave(String topic,String section){
        // Leaving a page sends event "use_time" with eventName "leave", with no action and no
        // duration value.
        onEvent(topic,section,null,"use_time","leave",null,null,null,null,null,null,null);
    }

    /**
     * 上报页面停留时间
     * @param topic
     * @param then
     */
    public static void reportPagestay(String topic, long then) {
        HashMap<String,String> values = new HashMap<String, String>();
        // then is stored as given, so its unit is whatever the caller passed; nothing here
        // converts it.
        values.put("stay_time",(then+"")); //页面停留时间
        onEvent(topic,null,null,"page_stay","stay",null,null,null,null,null,null,values);
    }

    /**
     *
     * @param page // 页面
     * @param section // 板块 (不上报)
     * @param module // 模块
     * @param event // 事件
     * @param eventName // 上报参数名称 (不上报)
     * @param action // 动作
     * @param topic // 版块
     * @param app // app
     * @param subSection // 不上报
     * @param referer // 来源页面
     * @param platform // 平台
     * @param keyValues
     */
    public static void onEvent(String page,String section,String module
            ,String event,String eventName
            ,String action,String topic,String app
            ,String subSection
            ,String referer
            ,String platform,HashMap<String,String> keyValues){


        // A null or empty platform falls back to PLATFORM, so every event carries "android" unless
        // the caller sets a value.
        if (TextUtils.isEmpty(platform)){
            platform = PLATFORM;
        }

        /* 外层添加统一公共数据 */
        keyValues = addCommonParams(keyValues);

        // Fields the helpers left null are passed to the builder as null; the merged map is never
        // null at this point.
        DataTracker.newInnoEvent()
                .page(page) //一级页面 非空
                .module(module) // 二级页面
                .action(action) //事件的具体动作
                .topic(topic) //版块的id
                .event(event)
                .app(app)
                .referer(referer)
                .platform(platform)
                .extendInfo(keyValues)
                .track();

    }

    private static HashMap<String,String> addCommonParams(HashMap<String,String> keyValues) {
        // A null map is replaced with a new one; a map passed in is changed in place, so the
        // caller's own HashMap gains the guest entry and any earlier guest value is overwritten.
        if (keyValues == null){
            keyValues = new HashMap<>();
        }
        keyValues.put("guest", OS.isGuest()?"1":"0");
        return keyValues;
    }

    public static void onEventImmediate(String page,String section,String module
            ,String event,String eventName
            ,String action,String topic,String app
            ,String subSection
            ,String referer
            ,String platform,HashMap<String,String> keyValues){


        // Same defaulting and merge as onEvent; keep the two methods in step when changing either.
        if (TextUtils.isEmpty(platform)){
            platform = PLATFORM;
        }

        /* 外层添加统一公共数据 */
        keyValues = addCommonParams(keyValues);

        // Identical builder chain to onEvent except for the final trackImmediate() call.
        DataTracker.newInnoEvent()
                .page(page) //一级页面 非空
                .module(module) // 二级页面
                .action(action) //事件的具体动作
                .topic(topic) //版块的id
                .event(event)
                .app(app)
                .referer(referer)
                .platform(platform)
                .extendInfo(keyValues)
                .trackImmediate();

    }
}
