package com.norvarel.platform.datatracker;

import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QKServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Event tracker. Cmd events (cmd/action/metric) go to the provider's cmd server, inno events
 * (page/module/action...) to its inno server. track() queues an event; the queue is uploaded
 * when it reaches the strategy's batch size, every post period, and on post().
 * trackImmediate() uploads the one event at once. Each upload is a JSON array of event objects,
 * at most getPostMaxEventCount() of them. Nothing is kept or sent before the user has agreed
 * to the privacy policy, nor without a provider.
 */
public class DataTracker {

    private static final String TAG = "DataTracker";

    private static final DataTracker INSTANCE = new DataTracker();

    private final List<Pending> queue = new ArrayList<>();
    private ScheduledExecutorService timer;

    public static DataTracker get() {
        return INSTANCE;
    }

    public static CmdDataTrackerRequest newCmdEvent() {
        return new CmdDataTrackerRequest();
    }

    public static InnoDataTrackerRequest newInnoEvent() {
        return new InnoDataTrackerRequest();
    }

    /**
     * Uploads everything queued.
     */
    public void post() {
        IDataTrackerProvider provider = provider();
        if (provider == null) {
            return;
        }
        List<Pending> events;
        synchronized (queue) {
            events = new ArrayList<>(queue);
            queue.clear();
        }
        upload(provider, events);
    }

    private static IDataTrackerProvider provider() {
        IDataTrackerProvider provider = QKServiceManager.get(IDataTrackerProvider.class);
        if (provider == null || App.get() == null || !provider.hasAgreedPrivacyAgreement(App.get())) {
            return null;
        }
        return provider;
    }

    private void enqueue(boolean immediate, boolean cmd, Map<String, Object> fields) {
        IDataTrackerProvider provider = provider();
        if (provider == null) {
            return;
        }
        Pending pending = new Pending(cmd ? provider.getCmdServerAddress() : provider.getInnoServerAddress(),
                withCommon(provider, fields));
        if (provider.isDebugMode()) {
            Log.d(TAG, pending.url + " " + pending.event);
        }
        if (immediate) {
            List<Pending> one = new ArrayList<>();
            one.add(pending);
            upload(provider, one);
            return;
        }
        IStrategy strategy = provider.getTrackerStrategy();
        boolean full;
        synchronized (queue) {
            queue.add(pending);
            full = queue.size() >= strategy.getBatchEventCount();
            if (timer == null) {
                long period = Math.max(1, strategy.getPostPeriodSeconds());
                timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "data-tracker");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
                timer.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        post();
                    }
                }, period, period, TimeUnit.SECONDS);
            }
        }
        if (full) {
            post();
        }
    }

    private static JSONObject withCommon(IDataTrackerProvider provider, Map<String, Object> fields) {
        Map<String, Object> event = new HashMap<>(fields);
        Object app = fields.get("app");
        if (app == null || "".equals(app)) {
            event.put("app", provider.getAppName());
        }
        event.put("member_id", provider.getMemberId());
        event.put("vest", provider.getVestName());
        event.put("timestamp", provider.getGlobalTimestamp());
        return new JSONObject(event);
    }

    /**
     * One request per server and per getPostMaxEventCount() events.
     */
    private static void upload(IDataTrackerProvider provider, List<Pending> events) {
        int max = Math.max(1, provider.getTrackerStrategy().getPostMaxEventCount());
        Map<String, List<JSONObject>> byUrl = new HashMap<>();
        for (Pending pending : events) {
            List<JSONObject> list = byUrl.get(pending.url);
            if (list == null) {
                list = new ArrayList<>();
                byUrl.put(pending.url, list);
            }
            list.add(pending.event);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        for (Map.Entry<String, List<JSONObject>> entry : byUrl.entrySet()) {
            List<JSONObject> list = entry.getValue();
            for (int from = 0; from < list.size(); from += max) {
                JSONArray body = new JSONArray(list.subList(from, Math.min(list.size(), from + max)));
                final int count = body.length();
                provider.postString(entry.getKey(), headers, body.toString(), new HttpRequestCallback() {
                    @Override
                    public void onSuccess(int statusCode, String data) {
                        Log.d(TAG, "posted " + count + " events: " + statusCode);
                    }

                    @Override
                    public void onFailed(String errMessage, Throwable throwable) {
                        Log.w(TAG, "post of " + count + " events failed: " + errMessage);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }

    private static class Pending {
        final String url;
        final JSONObject event;

        Pending(String url, JSONObject event) {
            this.url = url;
            this.event = event;
        }
    }

    /**
     * A cmd event; an empty topic becomes the provider's cmd topic (or its default topic).
     */
    public static class CmdDataTrackerRequest {
        private final Map<String, Object> fields = new HashMap<>();
        private String topic;

        public CmdDataTrackerRequest topic(String topic) {
            this.topic = topic;
            return this;
        }

        public String getTopic() {
            return topic;
        }

        public CmdDataTrackerRequest cmd(int cmd) {
            fields.put("cmd", cmd);
            return this;
        }

        public CmdDataTrackerRequest action(String action) {
            fields.put("action", action);
            return this;
        }

        public CmdDataTrackerRequest metric(String metric) {
            fields.put("metric", metric);
            return this;
        }

        /**
         * Adds the entries as event fields.
         */
        public CmdDataTrackerRequest map(Map<String, Object> map) {
            if (map != null) {
                fields.putAll(map);
            }
            return this;
        }

        public void track() {
            INSTANCE.enqueue(false, true, withTopic());
        }

        public void trackImmediate() {
            INSTANCE.enqueue(true, true, withTopic());
        }

        private Map<String, Object> withTopic() {
            Map<String, Object> event = new HashMap<>(fields);
            String t = topic;
            IDataTrackerProvider provider = QKServiceManager.get(IDataTrackerProvider.class);
            if (TextUtils.isEmpty(t) && provider != null) {
                t = TextUtils.isEmpty(provider.getCmdTopic()) ? provider.getDefaultTopic() : provider.getCmdTopic();
            }
            event.put("topic", t);
            return event;
        }
    }

    /**
     * An inno (page) event; an empty topic becomes the provider's inno topic.
     */
    public static class InnoDataTrackerRequest {
        private final Map<String, Object> fields = new HashMap<>();

        private InnoDataTrackerRequest put(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public InnoDataTrackerRequest page(String page) {
            return put("page", page);
        }

        public InnoDataTrackerRequest module(String module) {
            return put("module", module);
        }

        public InnoDataTrackerRequest action(String action) {
            return put("action", action);
        }

        public InnoDataTrackerRequest topic(String topic) {
            return put("topic", topic);
        }

        public InnoDataTrackerRequest event(String event) {
            return put("event", event);
        }

        public InnoDataTrackerRequest app(String app) {
            return put("app", app);
        }

        public InnoDataTrackerRequest referer(String referer) {
            return put("referer", referer);
        }

        public InnoDataTrackerRequest platform(String platform) {
            return put("platform", platform);
        }

        public InnoDataTrackerRequest extendInfo(Map<String, ?> extendInfo) {
            fields.put("extend_info", extendInfo == null ? null : new JSONObject(extendInfo));
            return this;
        }

        public void track() {
            INSTANCE.enqueue(false, false, withTopic());
        }

        public void trackImmediate() {
            INSTANCE.enqueue(true, false, withTopic());
        }

        private Map<String, Object> withTopic() {
            Map<String, Object> event = new HashMap<>(fields);
            IDataTrackerProvider provider = QKServiceManager.get(IDataTrackerProvider.class);
            if (TextUtils.isEmpty((CharSequence) event.get("topic")) && provider != null) {
                event.put("topic", provider.getInnoTopic());
            }
            return event;
        }
    }
}
