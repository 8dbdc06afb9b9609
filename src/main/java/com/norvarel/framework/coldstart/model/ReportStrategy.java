package com.norvarel.framework.coldstart.model;

/**
 * When the cold-start report is sent.
 */
public enum ReportStrategy {
    REPORT_AUTO,
    REPORT_AFTER_ACTIVITY_ON_CREATE,
    REPORT_UNTIL_ASYNC_FINISH
}
