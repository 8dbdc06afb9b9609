package com.lanmerio.wallpaper.telshow.tel.model;

import com.google.gson.annotations.SerializedName;

/**
 * Task reminders shown one after another as bubbles.
 */
public class TaskBubbleModel {

    public static class Task {
        @SerializedName("toast")
        private String toast;
        @SerializedName("url")
        private String url;

        public String getToast() {
            return toast;
        }

        public String getUrl() {
            return url;
        }
    }
}
