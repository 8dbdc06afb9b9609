/*
 * Gson-mapped template entry holding only the video URL from the mp4 JSON key.
 */
package com.lanmerio.wallpaper.shell.video;

import com.google.gson.annotations.SerializedName;

public class TemplateItemModel {
    @SerializedName("mp4")
    public String mp4;
}
