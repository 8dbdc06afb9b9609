package com.norvarel.qukan.ui.imageloader.config;

/**
 * Result of an image load started through NetworkImageView.
 */
public interface ImageLoadListener {

    void onSuccess();

    void onFailed(String failReason);
}
