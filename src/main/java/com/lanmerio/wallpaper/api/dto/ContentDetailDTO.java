package com.lanmerio.wallpaper.api.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one video or wallpaper (GET /v1/video/detail, /v1/wallpaper/detail).
 */
public class ContentDetailDTO implements Serializable {

    @SerializedName("author")
    private AuthorDTO author;
    @SerializedName("content")
    private ContentDTO content;
    @SerializedName("ad")
    private AdDTO ad;
    /**
     * Some of the users who already set this content.
     */
    @SerializedName("members")
    private List<MembersDTO> members;
    /**
     * How many times the content has been set.
     */
    @SerializedName("times")
    private int times;

    public AuthorDTO getAuthor() {
        return author;
    }

    public ContentDTO getContent() {
        return content;
    }

    public AdDTO getAd() {
        return ad;
    }

    public List<MembersDTO> getMembers() {
        return members;
    }

    public int getTimes() {
        return times;
    }

    public static class AuthorDTO implements Serializable {
        @SerializedName("id")
        private long id;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;

        public long getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class ContentDTO implements Serializable {
        @SerializedName("views")
        private int views;

        public int getViews() {
            return views;
        }
    }

    /**
     * Reward-video slot ids that gate setting the content as ringtone or caller show.
     */
    public static class AdDTO implements Serializable {
        @SerializedName("video_ring_id")
        private String videoRingId;
        @SerializedName("video_phone_show_id")
        private String videoPhoneShowId;

        public String getVideoRingId() {
            return videoRingId;
        }

        public String getVideoPhoneShowId() {
            return videoPhoneShowId;
        }
    }

    public static class MembersDTO implements Serializable {
        @SerializedName("avatar")
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
