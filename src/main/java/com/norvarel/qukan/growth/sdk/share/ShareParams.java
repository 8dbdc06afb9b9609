/*
 * Collects share settings through chained setters and turns them into a Bundle under fixed
 * "key.share.*" keys. Nothing is checked while the fields are set; get() does all the work and
 * writes every field on each call. The exceptions are images and the wx app id and package pair,
 * which are written only when present. Ints that are never set default to 0, and isDirect defaults
 * to false.
 */
package com.norvarel.qukan.growth.sdk.share;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

public class ShareParams {
    private String title;
    private String summary;
    private String url;
    private String miniProgramId;
    private String miniProgramPath;
    private String image;
    /**
     * The images list is written to the bundle only when it is non-null and non-empty.
     */
    private ArrayList<String> images;
    private int shareFrom;
    private int sharePlatform;
    private int contentType;
    private boolean isDirect;
    private String wxAppId;
    private String wxPackage;
    private Bundle bundle;

    public ShareParams title(String title) {
        this.title = title;
        return this;
    }

    public ShareParams summary(String summary) {
        this.summary = summary;
        return this;
    }

    public ShareParams url(String url) {
        this.url = url;
        return this;
    }

    public ShareParams image(String image) {
        this.image = image;
        return this;
    }

    public ShareParams images(ArrayList<String> images) {
        this.images = images;
        return this;
    }

    public ShareParams shareFrom(int shareFrom) {
        this.shareFrom = shareFrom;
        return this;
    }

    public ShareParams sharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
        return this;
    }

    public ShareParams contentType(int contentType) {
        this.contentType = contentType;
        return this;
    }

    public ShareParams isDirect(boolean isDirect) {
        this.isDirect = isDirect;
        return this;
    }

    public ShareParams wxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        return this;
    }

    public ShareParams wxPackage(String wxPackage) {
        this.wxPackage = wxPackage;
        return this;
    }

    public ShareParams miniProgramId(String id) {
        miniProgramId = id;
        return this;
    }

    public ShareParams miniProgramPath(String path) {
        miniProgramPath = path;
        return this;
    }

    /**
     * Builds a fresh Bundle on each call and also stores it in the bundle field, replacing the
     * previous one. Setters called afterwards do not change a Bundle already returned, so call
     * get() again after changes.
     */
    public Bundle get() {
        bundle = new Bundle();
        // String values are written even when null, so a reader sees these keys present with null
        // values.
        bundle.putString("key.share.title", title);
        bundle.putString("key.share.description", summary);
        bundle.putString("key.share.url", url);
        bundle.putString("key.share.image", image);
        if (images != null && !images.isEmpty()) {
            bundle.putStringArrayList("key.share.images", images);
        }
        bundle.putInt("key.share.type", sharePlatform);
        bundle.putInt("key.share.from", shareFrom);
        bundle.putInt("key.share.content.type", contentType);
        // isDirect is stored under the is.sys key, not under a key named after the field.
        bundle.putBoolean("key.share.is.sys", isDirect);
        // Both values must be non-empty; for example, wxAppId set with wxPackage null writes
        // neither key.
        if (!TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(wxPackage)) {
            bundle.putString("key.share.wx.app.id", wxAppId);
            bundle.putString("key.share.wx.app.package", wxPackage);
        }

        bundle.putString("key.share.mini.program.id", miniProgramId);
        bundle.putString("key.share.mini.program.path", miniProgramPath);
        return bundle;
    }

}
