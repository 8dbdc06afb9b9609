/*
 * Sends report events as DataTracker command requests, either queued with track or sent at once
 * with trackImmediate, depending on which of the two shared instances is used. Each onEvent
 * overload builds a request from its arguments, turning action and metric into strings, and hands
 * it to trackEvent. trackEvent fills in DEFAULT_TOPIC when no topic was set and moves the tracking
 * call off the main thread. The supplier overloads also leave the main thread before calling
 * get(), so building the map runs in the background too. post flushes DataTracker in either mode.
 */
package com.norvarel.qukan.report.impl;

import android.os.Looper;
import android.text.TextUtils;

import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.qkbase.main.utils.Supplier;

import java.util.Map;

public class TrackerReportService implements ReportService<TrackEvent> {

    private static ReportService mNowService = new TrackerReportService(true);
    private static ReportService mDelayService = new TrackerReportService(false);
    public static String DEFAULT_TOPIC ="qukan_client_collect_v2";
    /**
     * True for the now() instance and false for delay(); it chooses between trackImmediate and
     * track in every path that sends a request.
     */
    private final boolean mIsImmediate;


    private TrackerReportService(boolean isImmediate) {
        mIsImmediate = isImmediate;
    }

    public static ReportService now() {
        return mNowService;
    }

    public static ReportService delay() {
        return mDelayService;
    }


    @Override
    public void onEvent(String topic, int cmd, Map<String, Object> param) {
        DataTracker.CmdDataTrackerRequest request = DataTracker.newCmdEvent().topic(topic).cmd(cmd).map(param);
        trackEvent(request);
    }

    @Override
    public void onEvent(int cmd, int action, int metric, Map<String, Object> param) {
        DataTracker.CmdDataTrackerRequest request = DataTracker.newCmdEvent()
                .cmd(cmd)
                .action(String.valueOf(action))
                .metric(String.valueOf(metric))
                .map(param);
        trackEvent(request);
    }

    @Override
    public void onEvent(int cmd, int action, Map<String, Object> param) {
        DataTracker.CmdDataTrackerRequest request = DataTracker.newCmdEvent()
                .cmd(cmd)
                .action(String.valueOf(action)).map(param);
        trackEvent(request);
    }

    @Override
    public void onEvent(int cmd, Map<String, Object> param) {
        DataTracker.CmdDataTrackerRequest request = DataTracker.newCmdEvent().cmd(cmd).map(param);
        trackEvent(request);
    }

    @Override
    public void onEventFun(int cmd, Supplier<Map<String, Object>> param) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // When called on the main thread, the supplier runs later on the executor, so its map
            // reflects state at that later time rather than at the call.
            ThreadUtil.getInstance().getSingleExecutor().execute(() -> reportTrack(cmd, param));
        } else {
            reportTrack(cmd, param);
        }
    }

    @Override
    public void onEventFun(String topic, int cmd, Supplier<Map<String, Object>> param) {
        if (Looper.getMainLooper() == Looper.myLooper()){
            // This overload uses the shared ThreadPool rather than the single executor, so its
            // events are not guaranteed to stay in order with those sent through trackEvent.
            ThreadPool.getInstance().execute(()->reportTrack(topic,cmd,param));
        }else {
            reportTrack(topic,cmd,param);
        }
    }

    private void reportTrack(int cmd, Supplier<Map<String, Object>> param) {
        DataTracker.CmdDataTrackerRequest request = DataTracker.newCmdEvent().cmd(cmd).map(param.get());
        if (mIsImmediate) {
            request.trackImmediate();
        } else {
            request.track();
        }
    }

    private void reportTrack(String topic, int cmd, Supplier<Map<String, Object>> param){
        DataTracker.CmdDataTrackerRequest request = DataTracker.newCmdEvent().topic(topic).cmd(cmd).map(param.get());
        if (mIsImmediate) {
            request.trackImmediate();
        } else {
            request.track();
        }
    }


    @Override
    public void onEvent(TrackEvent tEvent) {
        DataTracker.CmdDataTrackerRequest request = DataTracker.newCmdEvent().map(tEvent);
        trackEvent(request);
    }

    @Override
    public void post() {
        DataTracker.get().post();
    }


    private void trackEvent(DataTracker.CmdDataTrackerRequest request) {
        if (request == null) return;
        // The topic is set before the thread hop, so the request handed to the executor already
        // carries it.
        if (TextUtils.isEmpty(request.getTopic())) {
            request.topic(DEFAULT_TOPIC);
        }
        // Tracking is moved off the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Re-enters trackEvent on the executor's thread, where myLooper() is not the main
            // looper, so the second pass takes the tracking branch instead of submitting the
            // request again.
            ThreadUtil.getInstance().getSingleExecutor().execute(() -> trackEvent(request));
        } else {
            if (mIsImmediate){
                request.trackImmediate();
            }else {
                request.track();
            }
        }
    }


}
