package com.norvarel.qukan.ui.imageloader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvarel.qukan.ui.imageloader.config.ImageLoadListener;

/**
 * ImageView that loads a url or a resource through Glide, optionally at a fixed size, and reports
 * the result to an {@link ImageLoadListener}. The setters return this for chaining.
 */
public class NetworkImageView extends AppCompatImageView {

    private int imageWidth;
    private int imageHeight;
    private ImageLoadListener imageLoadListener;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Size in px the next loads are decoded at; 0 or less leaves it to the view's size.
     */
    public NetworkImageView setImageWidthAndHeight(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        return this;
    }

    public NetworkImageView setImageLoadListener(ImageLoadListener listener) {
        this.imageLoadListener = listener;
        return this;
    }

    public NetworkImageView setImage(String url) {
        load(Glide.with(getContext()).load(url));
        return this;
    }

    public NetworkImageView setImage(int resId) {
        load(Glide.with(getContext()).load(resId));
        return this;
    }

    private void load(RequestBuilder<Drawable> request) {
        if (imageWidth > 0 && imageHeight > 0) {
            request = request.override(imageWidth, imageHeight);
        }
        final ImageLoadListener listener = imageLoadListener;
        if (listener != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    listener.onFailed(e != null ? e.getMessage() : "load failed");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onSuccess();
                    return false;
                }
            });
        }
        request.into(this);
    }
}
