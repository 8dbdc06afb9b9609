package com.sylelix.yodasdk.report;

public class ExpObj {
    int genFrom;
    /**
     * 使用的 token
     */
    String tk;
    String tuid;
    String scene;
    String appVersion;
    int stat;

    public ExpObj(int genFrom, String tk, String tuid, String scene, String appVersion, int stat) {
        this.genFrom = genFrom;
        this.tk = tk;
        this.tuid = tuid;
        this.scene = scene;
        this.appVersion = appVersion;
        this.stat = stat;
    }

    @Override
    public String toString() {
        return "ExpObj{" +
                "genFrom=" + genFrom +
                ", tk='" + tk + '\'' +
                ", tuid='" + tuid + '\'' +
                ", scene='" + scene + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", stat='" + stat + '\'' +
                '}';
    }
}
