/*
 * Carries the content of one share action (text, title, summary, web link, one or several image
 * URIs, extras and display flags) so it can pass between Android components as a Parcelable or be
 * Java-serialized. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them. setShareItem copies every field from another item in place.
 */
package com.norvarel.qukan.growth.sdk.share.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareItem implements Parcelable, Serializable {

    private static final long serialVersionUID = -8139119441018164406L;

    /**
     * The platform rebuilds items through this creator: each read goes through the protected
     * parcel constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<ShareItem> CREATOR = new Parcelable.Creator<ShareItem>() {
        public ShareItem createFromParcel(Parcel in) {
            return new ShareItem(in);
        }

        public ShareItem[] newArray(int size) {
            return new ShareItem[size];
        }
    };
    /**
     * Defaults to true, so an item made with the no-argument constructor is shown unless setShow
     * or setIsShow turns it off.
     */
    protected boolean isShow = true;
    protected String shareText;
    protected String shareWebUrl;
    protected ArrayList<String> shareImageUriArray;
    protected String shareImageUri;
    protected String shareSummary;
    protected String shareTitle;
    // Bundle is not Serializable, so the extras travel only in the parcel form.
    protected transient Bundle bundleExtras;
    protected String text;
    protected int from;
    protected boolean isDirect;
    protected int contentType;
    protected String tips;
    protected String channelName;

    public ShareItem() {

    }

    /**
     * Reads in the same sequence writeToParcel writes: flag byte, image URI, URI list, summary,
     * web URL, bundle, title, text, from, direct byte, share text, content type, tips, channel
     * name. Adding or moving a field on one side only shifts every later read.
     */
    protected ShareItem(Parcel in) {
        // Booleans travel as a single byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        isShow = in.readByte() != 0;
        shareImageUri = in.readString();
        // The list is allocated before readStringList fills it, so an item rebuilt from a parcel
        // holds a list object rather than null.
        shareImageUriArray = new ArrayList<>();
        in.readStringList(shareImageUriArray);
        shareSummary = in.readString();
        shareWebUrl = in.readString();
        bundleExtras = in.readBundle();
        shareTitle = in.readString();
        text = in.readString();
        from = in.readInt();
        isDirect = in.readByte() != 0;
        shareText = in.readString();
        contentType = in.readInt();
        tips = in.readString();
        channelName = in.readString();
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public boolean isShow() {
        return isShow;
    }

    /**
     * setShow and setIsShow both write the same flag.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }


    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareImageUri() {
        return shareImageUri;
    }

    public void setShareImageUri(String shareImageUri) {
        this.shareImageUri = shareImageUri;
    }

    public String getShareSummary() {
        return shareSummary;
    }

    public void setShareSummary(String shareSummary) {
        this.shareSummary = shareSummary;
    }

    public String getShareWebUrl() {
        return shareWebUrl;
    }

    public void setShareWebUrl(String shareWebUrl) {
        this.shareWebUrl = shareWebUrl;
    }

    public Bundle getBundleExtras() {
        return bundleExtras;
    }

    public void setBundleExtras(Bundle bundleExtras) {
        this.bundleExtras = bundleExtras;
    }

    public void setDirect(boolean direct) {
        isDirect = direct;
    }

    public ArrayList<String> getShareImageUriArray() {
        return shareImageUriArray;
    }

    /**
     * A null item leaves this one unchanged. Otherwise every field is copied, including isDirect,
     * which has no getter here. The URI list and the bundle are shared by reference, so later
     * changes to either show in both items.
     */
    public void setShareItem(ShareItem item) {
        if (item == null)
            return;
        this.shareWebUrl = item.shareWebUrl;
        this.shareImageUri = item.shareImageUri;
        this.shareImageUriArray = item.shareImageUriArray;
        this.shareSummary = item.shareSummary;
        this.shareTitle = item.shareTitle;
        this.bundleExtras = item.bundleExtras;
        this.isShow = item.isShow;
        this.from = item.from;
        this.text = item.text;
        this.isDirect = item.isDirect;
        this.shareText = item.shareText;
        this.contentType = item.contentType;
        this.tips = item.tips;
        this.channelName = item.channelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareImageUri);
        dest.writeStringList(this.shareImageUriArray);
        dest.writeString(this.shareSummary);
        dest.writeString(this.shareWebUrl);
        dest.writeBundle(this.bundleExtras);
        dest.writeString(this.shareTitle);
        dest.writeString(this.text);
        dest.writeInt(this.from);
        dest.writeByte(this.isDirect ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareText);
        dest.writeInt(this.contentType);
        dest.writeString(this.tips);
        dest.writeString(this.channelName);
    }
}
