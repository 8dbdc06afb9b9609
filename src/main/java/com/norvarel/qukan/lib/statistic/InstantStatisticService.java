/*
 * Sends each statistic event to the report URL right away, without storing it first. Every path
 * ends in postImmediately on the POSTER single thread. That method wraps the event in a
 * one-element JSON array, builds the header, and adds the encoded envelope when the switch is on.
 * A network failure or a cancelled request passes the event to StatisticService.DELAY, which
 * stores it for a later batch upload; post does nothing here.
 */
package com.norvarel.qukan.lib.statistic;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.handler.StringRequestHandler;
import com.norvarel.qukan.lib.Modules;
import com.norvarel.qukan.lib.report.ReportEncryptManager;
import com.norvarel.qukan.utils.Supplier;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;

class InstantStatisticService implements StatisticService {

    // todo 需要一个简单的Utils类
    private Scheduler POSTER = Schedulers.from(Executors.newSingleThreadExecutor());

    @Override
    public void onEvent(int cmd, int action, int metric, Map<String, Object> extra) {
        // The three map overloads build the event on the caller's thread, then go through
        // onEvent(NewReportEvent).
        onEvent(NewReportEvent.make(cmd, action, metric, extra));
    }

    @Override
    public void onEvent(int cmd, int action, Map<String, Object> extra) {
        onEvent(NewReportEvent.make(cmd, action, extra));
    }

    @Override
    public void onEvent(int cmd, Map<String, Object> extra) {
        onEvent(NewReportEvent.make(cmd, extra));
    }

    @Override
    public void onEvent(final int cmd, final Supplier<Map> supplier) {
        POSTER.createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // The supplier runs on the POSTER thread, and this path does not call
                    // logReportInfo.
                    Map ext = supplier.get();

                    NewReportEvent event = NewReportEvent.make(cmd, ext);
                    // The header uses the global version values, not values stored on the event.
                    String versionCode = StatisticsUtil.getGlobalVersionCode();
                    String versionName = StatisticsUtil.getGlobalVersionName();
                    postImmediately(event, versionCode, versionName);
                } catch (Exception e) {
                    // A JSONException from postImmediately, or a failing supplier, ends here; the
                    // event is then neither sent nor stored.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onEvent(final NewReportEvent event) {
        logReportInfo(event);

        POSTER.createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String versionCode = StatisticsUtil.getGlobalVersionCode();
                    String versionName = StatisticsUtil.getGlobalVersionName();
                    postImmediately(event, versionCode, versionName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void post() {
        // ignore
    }

    private void logReportInfo(NewReportEvent event) {
        if (App.debug) {
            try {
                Logger.d(EventConstants.TAG, "Track: " + event.toJson());
            } catch (Exception e) {

            }
        }
    }

    private void postImmediately(final NewReportEvent event, String versionCode, String versionName) throws JSONException {
        // Same array shape as a delayed batch of one: an event whose JSON is {...} is sent as
        // [{...}].
        String jsonArrayString = "[" + event.toJson() + "]";

        Map<String, String> postHead = StatisticsUtil.getPostHead(versionCode, versionName);

        if (ReportEncryptManager.getInstance().getReportEncryptSwitch()) {
            postHead = ReportEncryptManager.getInstance().encryptHeader(postHead);
            jsonArrayString = ReportEncryptManager.getInstance().encryptBodyString(jsonArrayString);
            if (!TextUtils.isEmpty(jsonArrayString)) {
                ReportEncryptManager.getInstance().addEncryptBodySign(postHead);
            }
        }

        Modules.napi()
                .postString(StatisticsCfg.URL_NEW_REPORT, postHead, jsonArrayString,
                        new StringRequestHandler() {
                            @Override
                            public void onSuccess(@Nullable HttpRequest request, int statusCode, String response) {
                                // A non-2xx reply is only logged. Unlike onFailed and onCancel,
                                // this path does not hand the event to DELAY.
                                if (statusCode >= 200 && statusCode < 300) { //todo 是否需要判断具体response结果
                                    return;
                                } else {
                                    Logger.d(EventConstants.TAG, "onFailed  statusCode:" + statusCode + ", response:" + response);
                                    //todo 失败次数统计，后期根据情况处理
                                }
                            }

                            @Override
                            public void onFailed(@Nullable HttpRequest request, String error, Throwable throwable) {
                                Logger.d(EventConstants.TAG, "onFailed " + error);
                                // 失败后, 入库
                                StatisticService.DELAY.onEvent(event);
                            }

                            @Override
                            public void onCancel(@Nullable HttpRequest request) {
                                StatisticService.DELAY.onEvent(event);
                            }
                        });
    }
}
