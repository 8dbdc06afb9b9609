package com.norvarel.qukan.lib.statistic;

class StatisticsCfg {

    /**
     * Receives a JSON array of events per POST.
     */
    static final String URL_NEW_REPORT = "https://report.example/report/v1/events";
}
