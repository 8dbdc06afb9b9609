package com.norvarel.framework.coldstart.provider;

import com.norvarel.framework.coldstart.coldtask.ColdStartTask;
import com.norvarel.framework.coldstart.model.ReportStrategy;

import java.util.List;
import java.util.Map;

/**
 * What the app declares for its cold start (found through QKServiceManager): the tasks, whether
 * the user has agreed to the privacy policy, and how the cold-start timings are reported.
 */
public interface IColdStartProvider {

    String coldStartVersion();

    ReportStrategy reportStrategy();

    /**
     * No task runs before this is true (or PrivacyUtil.doAfterAgree has been called).
     */
    boolean agreePrivacy();

    /**
     * Main tasks, run in priority order before the first screen needs them.
     */
    List<ColdStartTask> getTask();

    boolean isOpenReportColdStart();

    /**
     * Extra fields merged into the cold-start report; may be null.
     */
    Map<String, Object> getBizOffConfigMap();

    /**
     * Tasks run on the launch pool after the main tasks; may be null.
     */
    List<ColdStartTask> getSecondaryTask();
}
