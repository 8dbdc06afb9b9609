/*
 * Gson model of a JSON reply holding an int ret code and a data object with a click id and a
 * destination link. The SerializedName annotations bind the JSON keys, so Java fields can be
 * renamed freely but changing the annotation strings breaks parsing.
 */
package com.norvarel.qukan.ad.ads;

import com.google.gson.annotations.SerializedName;

public class GDTPreDownloadModel {

    @SerializedName("data")
    private DataBean data;
    @SerializedName("ret")
    private int ret;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getRet() {
        return ret;
    }

    public static class DataBean {

        @SerializedName("clickid")
        private String clickId;
        @SerializedName("dstlink")
        private String dstLink;

        public String getClickId() {
            return clickId;
        }

        public void setClickId(String clickId) {
            this.clickId = clickId;
        }

        public String getDstLink() {
            return dstLink;
        }

        public void setDstLink(String dstLink) {
            this.dstLink = dstLink;
        }
    }
}
