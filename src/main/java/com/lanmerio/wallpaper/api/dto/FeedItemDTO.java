package com.lanmerio.wallpaper.api.dto;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One feed entry: type 1 is a picture, 2 a video and 999 an ad slot carried in ad. It is put in
 * Intents and Bundles as a Serializable. No equals/hashCode: items are map keys and change in place.
 */
public class FeedItemDTO implements Serializable, MultiItemEntity {

    @SerializedName("id")
    public long id;
    @SerializedName("type")
    public int type;
    @SerializedName("category_id")
    public long categoryId;
    @SerializedName("cover")
    public String cover;
    @SerializedName("desc")
    public String desc;
    @SerializedName("views")
    public int views;
    @SerializedName("source_path")
    public String sourcePath;
    @SerializedName("audio_path")
    public String audioPath;
    @SerializedName("video_width")
    public int videoWidth;
    @SerializedName("video_height")
    public int videoHeight;
    @SerializedName("ad")
    public AdDTO ad;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public AdDTO getAd() {
        return ad;
    }

    /**
     * The type doubles as the adapter's item type.
     */
    @Override
    public int getItemType() {
        return type;
    }

    /**
     * In the 2-column grid an ad takes the whole row, any other item half of it.
     */
    public int getSpanSize() {
        return type == 999 ? 2 : 1;
    }

    /**
     * Ad slot ids: id for feed banners, image for the picture pager, video for the video pager.
     */
    public static class AdDTO implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("image")
        public String image;
        @SerializedName("video")
        public String video;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getVideo() {
            return video;
        }
    }
}
