/*
 * A serializable config holder filled by Gson. The JSON key "group" maps to abGroup and "url" maps
 * to url. It has only plain getters and setters, and no checks on either value.
 */
package com.norvarel.qukan.service;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class StepCounterConfig implements Serializable {

    private static final long serialVersionUID = 577567460783056437L;

    @SerializedName(value = "group")
    private int abGroup;
    @SerializedName(value = "url")
    private String url;

    public int getAbGroup() {
        return abGroup;
    }

    public void setAbGroup(int abGroup) {
        this.abGroup = abGroup;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
