package com.lanmerio.wallpaper.telshow.model;

import java.util.ArrayList;

/**
 * One page of the video detail pager. Author, reward-video slot and "set by" fields are filled in
 * later from the detail request.
 */
public class VideoDetailItemModel {
    private long id;
    private String coverUrl;
    private String desc;
    private String videoUrl;
    private String voiceUrl;
    private int videoWidth;
    private int videoHeight;
    /**
     * 0 until the detail request has delivered the author.
     */
    private long authorId;
    private String userName;
    private String avatarUrl;
    /**
     * Reward-video slot that gates the set actions.
     */
    private String ringSetADId;
    private String telShowSetADId;
    /**
     * How many users have set this video.
     */
    private int personSetNum;
    private ArrayList<String> sampleAvatars;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRingSetADId() {
        return ringSetADId;
    }

    public void setRingSetADId(String ringSetADId) {
        this.ringSetADId = ringSetADId;
    }

    public void setTelShowSetADId(String telShowSetADId) {
        this.telShowSetADId = telShowSetADId;
    }

    public int getPersonSetNum() {
        return personSetNum;
    }

    public void setPersonSetNum(int personSetNum) {
        this.personSetNum = personSetNum;
    }

    public ArrayList<String> getSampleAvatars() {
        return sampleAvatars;
    }

    public void setSampleAvatars(ArrayList<String> sampleAvatars) {
        this.sampleAvatars = sampleAvatars;
    }
}
