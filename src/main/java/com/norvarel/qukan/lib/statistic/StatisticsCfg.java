package com.norvarel.qukan.lib.statistic;

class StatisticsCfg {

    /**
     * Receives a JSON array of events per POST. The system property "wallpaper.server" points it
     * at another host, e.g. a local stand-in.
     */
    static final String URL_NEW_REPORT = System.getProperty("wallpaper.server", "https://report.example") + "/report/v1/events";
}
