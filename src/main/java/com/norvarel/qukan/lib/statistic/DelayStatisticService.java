/*
 * Stores statistic events in a local database and uploads them in batches. Each onEvent overload
 * hands work to a one-thread executor, which builds a NewReportEvent and saves it through
 * StatisticDatabaseManager. post restarts a one-minute timer and, if no upload is running, starts
 * READ_AND_POST_ACTION on EventConstants.DB_SCHEDULER. That action reads up to 50 rows and sends
 * them as one JSON array. On success it deletes them and runs again until the table is empty; on
 * failure the rows stay for the next post. The isPosting flag, shared across these threads, keeps
 * a single upload chain running at a time.
 */
package com.norvarel.qukan.lib.statistic;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.handler.StringRequestHandler;
import com.norvarel.qukan.basic.QkAppProps;
import com.norvarel.qukan.lib.Modules;
import com.norvarel.qukan.lib.report.ReportEncryptManager;
import com.norvarel.qukan.utils.Supplier;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

class DelayStatisticService implements StatisticService {

    /**
     * Set true by post when a chain starts. It is cleared by onPostFailed, by onPostSuccess on an
     * empty batch or missing app, or by the action when no Application is found.
     */
    private AtomicBoolean isPosting = new AtomicBoolean(false);

    private ThreadPoolExecutor eventTransformWorker;

    /**
     * Delay between automatic uploads in milliseconds: 60 * 1000 = 60000, one minute.
     */
    public static int AUTO_POST_STEP = 60 * 1000;

    private HandlerThread handlerThread;

    private Handler scheduleHandler;

    DelayStatisticService() {
        // One core and one max thread with an unbounded queue, so events are built and saved one
        // at a time in submission order. allowCoreThreadTimeOut lets the thread end after one idle
        // minute; a new thread starts with the next event.
        eventTransformWorker = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread result = new Thread(r);
                result.setName("event_trans_worker_delay");
                return result;
            }
        });
        eventTransformWorker.allowCoreThreadTimeOut(true);

        // Timer thread used by reSchedule, started here and kept for the life of the service.
        handlerThread = new HandlerThread("event_post_scheduler", 1);
        handlerThread.start();
        scheduleHandler = new Handler(handlerThread.getLooper());
    }

    private synchronized void reSchedule() {
        // Clearing pending callbacks first leaves at most one timer, so each post pushes the next
        // automatic upload to one minute after the latest call. The timer's run calls post, which
        // reschedules again, so after the first post, uploads repeat every minute.
        scheduleHandler.removeCallbacksAndMessages(null);
        scheduleHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    DelayStatisticService.this.post();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, AUTO_POST_STEP);
    }

    @Override
    public void onEvent(final int cmd, final int action, final int metric, final Map<String, Object> extra) {
        eventTransformWorker.execute(new Runnable() {
            @Override
            public void run() {
                realEvent(NewReportEvent.make(cmd, action, metric, extra));
            }
        });
    }

    @Override
    public void onEvent(final int cmd, final int action, final Map<String, Object> extra) {
        eventTransformWorker.execute(new Runnable() {
            @Override
            public void run() {
                realEvent(NewReportEvent.make(cmd, action, extra));
            }
        });
    }

    @Override
    public void onEvent(final int cmd, final Map<String, Object> extra) {
        eventTransformWorker.execute(new Runnable() {
            @Override
            public void run() {
                realEvent(NewReportEvent.make(cmd, extra));
            }
        });
    }

    @Override
    public void onEvent(final int cmd, final Supplier<Map> supplier) {
        eventTransformWorker.execute(new Runnable() {
            @Override
            public void run() {
                // The supplier runs on the worker thread, so building the map stays off the
                // caller's thread.
                realEvent(NewReportEvent.make(cmd, supplier.get()));
            }
        });
    }

    @Override
    public void onEvent(final NewReportEvent event) {
        eventTransformWorker.execute(new Runnable() {
            @Override
            public void run() {
                realEvent(event);
            }
        });
    }

    private void realEvent(NewReportEvent event) {
        logReportInfo(event);

        Application app = App.get();
        // Without an Application the event is logged but dropped, not saved.
        if (app == null) {
            return;
        }
        StatisticDatabaseManager.instance(app).saveLocal(event);
    }

    @Override
    public void post() {
        // The timer is renewed even when this call is ignored below.
        reSchedule();

        // compareAndSet lets only one caller start the chain. The flag stays true across batches
        // until the chain ends.
        if (isPosting.compareAndSet(false, true)) {
            EventConstants.DB_SCHEDULER.createWorker().schedule(READ_AND_POST_ACTION);
        } else {
            Logger.d(EventConstants.TAG, "Try to post statistic when app is posting!!!ignore this request!!!");
        }
    }

    private Runnable READ_AND_POST_ACTION = new Runnable() {

        // Read when the service is constructed, and looked up again in run if it was null then.
        Application app = App.get();

        //1.从数据库读取上报事件 2.上传成功后删除
        @Override
        public void run() {
            if (app == null) {
                app = App.get();
                if (app == null) {
                    isPosting.set(false);
                    return;
                }
            }

            // Batch size 50: with 120 stored rows the chain sends 50, 50 and then 20. The fourth
            // query comes back empty, which ends the chain through onPostSuccess.
            List<NewReportEvent> list = StatisticDatabaseManager.instance(app).query(50);
            if (list == null || list.isEmpty()) {
                onPostSuccess(list);
                return;
            }

            final List<NewReportEvent> entryList = list;

            String body;
            try {
                // Each event's JSON is parsed back into a JSONObject. One event that fails to
                // parse fails the whole batch, and all its rows stay in the database.
                JSONArray jsonArray = new JSONArray();
                for (NewReportEvent ev : entryList) {
                    JSONObject jsonObject = new JSONObject(ev.toJson());
                    jsonArray.put(jsonObject);
                }
                body = jsonArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
                onPostFailed(entryList, e);
                return;
            }

            if (TextUtils.isEmpty(body)) {
                Logger.e(EventConstants.TAG, "build report events content failed, body = null");
                onPostFailed(entryList, new NullPointerException(""));
                return;
            }

            // The whole batch carries the version code and name of its first event.
            NewReportEvent event = entryList.get(0);
            Map<String, String> head = StatisticsUtil.getPostHead(event.getVersionCode(), event.getVersionName());
            if (QkAppProps.isDebugMode()) {
                Logger.e("Report", "上报：" + body);
            }
            // When wrapping is on, the header map is replaced and the body becomes a qdata JSON
            // object. The body marks are added only when that body is non-empty.
            if (ReportEncryptManager.getInstance().getReportEncryptSwitch()) {
                head = ReportEncryptManager.getInstance().encryptHeader(head);
                body = ReportEncryptManager.getInstance().encryptBodyString(body);
                if (!TextUtils.isEmpty(body)) {
                    ReportEncryptManager.getInstance().addEncryptBodySign(head);
                }
            }

            Modules.napi()
                    .postString(StatisticsCfg.URL_NEW_REPORT, head, body,
                            new StringRequestHandler() {
                                @Override
                                public void onSuccess(@Nullable HttpRequest request, int statusCode, String response) {
                                    // Only a 2xx status counts as delivered; any other status is
                                    // handled like a network failure.
                                    if (statusCode >= 200 && statusCode < 300) { //todo 是否需要判断具体response结果
                                        Logger.d(EventConstants.TAG, "onSuccess " + response);
                                        onPostSuccess(entryList);
                                    } else {
                                        Logger.d(EventConstants.TAG, "onFailed  statusCode:" + statusCode + ", response:" + response);
                                        onPostFailed(entryList, new Exception("Statistic StatusCode: " + statusCode + ", failed"));
                                    }
                                }

                                @Override
                                public void onFailed(@Nullable HttpRequest request, String error, Throwable throwable) {
                                    Logger.d(EventConstants.TAG, "onFailed " + error);
                                    onPostFailed(entryList, throwable);
                                }

                                @Override
                                public void onCancel(@Nullable HttpRequest request) {
                                    onPostFailed(entryList, new Exception("Statistic request cancelled"));
                                }
                            });
        }
    };

    private void logReportInfo(NewReportEvent event) {
        if (App.debug) {
            try {
                Logger.d(EventConstants.TAG, "Track: " + event.toJson());
            } catch (Exception e) {

            }
        }
    }

    private void onPostSuccess(final List<NewReportEvent> delayList) {
        final Application app = App.get();
        if (app == null) {
            isPosting.set(false);
            return;
        }

        if (delayList == null || delayList.isEmpty()) {
            isPosting.set(false);
            return;
        }
        // Delete and the next read run as one task on the single DB thread, so rows are removed
        // before the next query and the same batch is not sent twice.
        EventConstants.DB_SCHEDULER.createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                StatisticDatabaseManager.instance(app).getDeleteAction(delayList).run();
                READ_AND_POST_ACTION.run();
            }
        });
    }

    // if response is not success, ignore it. simply set isPosting to false
    private void onPostFailed(List<NewReportEvent> list, Throwable e) {
        // Rows are not deleted, so the same events are sent again on the next post call or timer
        // tick.
        isPosting.set(false);
    }
}
