/*
 * Gson model for one downloadable resource package: its name, version, MD5, download URL and size,
 * with toString producing a one-line summary for logs.
 */
package com.norvarel.qkbase.offline.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ResourcesInfo implements Serializable {
    @SerializedName(value = "name")
    public String name;//资源名称

    /**
     * Read from the JSON field "id", not "version".
     */
    @SerializedName(value = "id")
    public String version;//资源版本号

    @SerializedName(value = "md5")
    public String md5;//资源包MD5 值

    @SerializedName(value = "url")
    public String url;//资源包下载地址

    /**
     * Read from the JSON field "size"; stored as an int.
     */
    @SerializedName(value = "size")
    public int length;//资源包大小

    @Override
    public String toString() {
        return "Resources: [" +
                "name:" + name +
                ",version:" + version +
                ",md5:" + md5 +
                ",url:" + url +
                ",length:" + length +
                " ]";
    }
}
