/*
 * Sends ad tracking events to DataTracker. Each static method captures its arguments and posts a
 * Runnable to the shared ThreadPool, so it returns at once and the event is tracked later on a
 * pool thread. Inside, it builds a cmd event from the cmd, an action code from ActionManager and a
 * metric code, with both codes turned into strings. An optional parameter map is added before the
 * event is tracked. Any exception while building or tracking is printed and swallowed, so callers
 * never see a failure.
 */
package com.norvarel.qukan.ad.report;

import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.platform.datatracker.DataTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告打点逻辑
 */
public class Report {
    /**
     * 上报方法
     *
     * @param cmd    页面cmd
     * @param action 上报方式
     * @param metric 行为
     */
    public static void onShowEvent(@CmdManager.Cmd final int cmd,
                                   @ActionManager.Action final int action,
                                   @MetricManager.Metric final int metric) {
        // Unlike the other overloads, this one takes both the action and the metric from the
        // caller.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The builder sets cmd, action and metric before track sends the event.
                    DataTracker.newCmdEvent()
                            .cmd(cmd)
                            .action(String.valueOf(action))
                            .metric(String.valueOf(metric))
                            .track();
                } catch (Exception e) {
                    // Failures are only printed; nothing is retried or reported back to the
                    // caller.
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 展示上报--- action 都是6
     */
    public static void onShowEvent(@CmdManager.Cmd final int cmd, @MetricManager.Metric final int metric) {
        // Works like the three-code overload, with action fixed to ActionManager.SHOW, which is 6.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataTracker.newCmdEvent()
                            .cmd(cmd)
                            .action(String.valueOf(ActionManager.SHOW))
                            .metric(String.valueOf(metric))
                            .track();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 展示上报--- action 都是6，带extra
     */
    public static void onShowEvent(@CmdManager.Cmd final int cmd,
                                   @MetricManager.Metric final int metric,
                                   final String extra) {
        // Runs asynchronously like every method here, so the captured extra String is the value
        // passed at call time.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The map holds only extra, and the entry is stored even when extra is null.
                    Map<String, Object> params = new HashMap<>(2);
                    params.put("extra", extra);

                    DataTracker.newCmdEvent()
                            .cmd(cmd)
                            .action(String.valueOf(ActionManager.SHOW))
                            .metric(String.valueOf(metric))
                            .map(params)
                            .track();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 跳转上报---带目标cmd
     */
    public static void onJumpEvent(@CmdManager.Cmd final int cmd,
                                   final int targetCmd,
                                   final String selectedId,
                                   final String extra) {
        // Runs on the pool, so the caller's thread never waits on DataTracker.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // tCmd is boxed as an Integer, while selectedId and extra go in as strings
                    // that may be null. Action and metric are fixed to JUMP, 2, and
                    // MetricManager.JUMP, 401.
                    Map<String, Object> params = new HashMap<>(8);
                    params.put("tCmd", targetCmd);
                    params.put("selectedId", selectedId);
                    params.put("extra", extra);
                    DataTracker.newCmdEvent()
                            .cmd(cmd)
                            .action(String.valueOf(ActionManager.JUMP))
                            .metric(String.valueOf(MetricManager.JUMP))
                            .map(params)
                            .track();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 上报方法---只针对点击行为
     */
    public static void onClickEvent(@CmdManager.Cmd final int cmd, @MetricManager.Metric final int metric, final String srcCmd) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Action is fixed to ActionManager.CLICK, which is 1, and no parameter map is
                    // attached.
                    DataTracker.newCmdEvent()
                            .cmd(cmd)
                            .action(String.valueOf(ActionManager.CLICK))
                            .metric(String.valueOf(metric))
                            .track();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 上报方法---只针对点击行为,带extra
     */
    public static void onClickEvent(@CmdManager.Cmd final int cmd,
                                    @MetricManager.Metric final int metric,
                                    final String srcCmd,
                                    final String extra) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the same click event as the overload above, with extra added to the
                    // map.
                    Map<String, Object> params = new HashMap<>(2);
                    params.put("extra", extra);

                    DataTracker.newCmdEvent()
                            .cmd(cmd)
                            .action(String.valueOf(ActionManager.CLICK))
                            .metric(String.valueOf(metric))
                            .map(params)
                            .track();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 行为上报，只提供行为
     */
    public static void onBehaviorEvent(@CmdManager.Cmd final int cmd, final String behavior) {
        // This map uses the default capacity; the capacity hints elsewhere only presize the map
        // and change none of the data.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>();
                    // The behavior text goes under the extra key, and the metric is the fixed
                    // string 900 rather than a MetricManager code.
                    params.put("extra", behavior);
                    DataTracker.newCmdEvent()
                            .cmd(cmd)
                            .action(String.valueOf(ActionManager.BEHAVIOR))
                            .metric(String.valueOf(900))
                            .map(params)
                            .track();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a behavior event with a caller-supplied metric and the channel under the channel key;
     * action is ActionManager.BEHAVIOR, which is 4.
     */
    public static void onBehaviorWithChannelEvent(@CmdManager.Cmd final int cmd,
                                                  @MetricManager.Metric final int metric,
                                                  final String channel) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only channel is put in the map, and a null channel is still stored.
                    Map<String, Object> params = new HashMap<>(8);
                    params.put("channel", channel);
                    DataTracker.newCmdEvent()
                            .cmd(cmd)
                            .action(String.valueOf(ActionManager.BEHAVIOR))
                            .metric(String.valueOf(metric))
                            .map(params)
                            .track();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 控件异常参数
     */
    public static void onReportErrorEvent(@CmdManager.Cmd final int cmd,
                                          @MetricManager.Metric final int metric,
                                          final JSONObject jsonObject) {
        // Sends a behavior event with a caller-supplied metric, carrying a JSON payload.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>(8);
                    // getString throws JSONException when qk_user_id is missing or null, and the
                    // catch below then drops the whole event. A null jsonObject likewise ends in a
                    // caught NullPointerException. extra carries the full JSON text.
                    params.put("userId", jsonObject.getString("qk_user_id"));
                    params.put("extra", jsonObject.toString());
                    DataTracker.newCmdEvent()
                            .cmd(cmd)
                            .action(String.valueOf(ActionManager.BEHAVIOR))
                            .metric(String.valueOf(metric))
                            .map(params)
                            .track();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
