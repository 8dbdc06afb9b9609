package com.sylelix.innosdk.pb;

/**
 * Start options of InnoMain.
 */
public class Option {

    private boolean bReportJSData;

    public void setbReportJSData(boolean bReportJSData) {
        this.bReportJSData = bReportJSData;
    }

    public boolean isbReportJSData() {
        return bReportJSData;
    }
}
