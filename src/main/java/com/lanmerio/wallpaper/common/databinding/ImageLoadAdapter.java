/*
 * Data-binding adapters that load image URLs into ImageViews with Glide: avatarUrl applies a
 * CircleCropBorder transform with a default-avatar error drawable, imageUrl applies the FitWidth
 * transform with a cross-fade, and blurImageUrl applies BlurTransformation with a blur placeholder
 * and a cross-fade. Each request attaches a listener that prints failures and returns false from
 * both callbacks, so Glide still performs its own error and resource handling. FitWidth chooses,
 * per bitmap, between center-crop and fit-center by comparing aspect ratios.
 */
package com.lanmerio.wallpaper.common.databinding;

import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.imageloader.loader.glide.transformation.BlurTransformation;
import com.norvarel.qukan.ui.imageloader.loader.glide.transformation.CircleCropBorder;
import com.lanmerio.wallpaper.common.R;

public class ImageLoadAdapter {


    @BindingAdapter("avatarUrl")
    public static void loadAvatarImage(ImageView view, String url) {
        // Glide.with takes the view's Context, so the request is scoped to the lifecycle Glide
        // finds for that Context.
        Glide.with(view.getContext()).load(url)
                .apply(new RequestOptions().transform(new CircleCropBorder(Color.WHITE, ScreenUtil.dip2px(1.0f))).error(R.drawable.icon_default_avatar))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        e.printStackTrace();
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false means Glide sets the loaded drawable on the view itself.
                        return false;
                    }
                }).into(view);
    }

    @BindingAdapter("imageUrl")
    public static void loadImageUrl(ImageView view, String url) {
        // into(view) replaces any earlier request on this view, so rebinding a recycled view with
        // a new URL drops the old load.
        Glide.with(view.getContext()).load(url).apply(new RequestOptions().transform(new FitWidth()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        e.printStackTrace();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(view);
    }


    @BindingAdapter("blurImageUrl")
    public static void loadBlurImageUrl(ImageView view, String url) {
        // The placeholder shows until the blurred image arrives and cross-fades in.
        Glide.with(view.getContext()).load(url).apply(new RequestOptions().transform(new BlurTransformation(25, 5)).placeholder(R.drawable.bg_blur_img))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        e.printStackTrace();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(view);
    }


    // Crops to fill when the source is narrower than the target, otherwise fits inside it
    private static class FitWidth extends FitCenter {
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Width-to-height ratios; the float cast avoids integer division, which would turn
            // 1000/2000 into 0.
            float sw = ((float) toTransform.getWidth()) / toTransform.getHeight();
            float dw = ((float) outWidth) / outHeight;
            // Example: a 1000x2000 source gives 0.5 and a 1080x1920 target gives 0.5625, so
            // center-crop fills the width and trims top and bottom; a 2000x1000 source gives 2.0
            // and takes fit-center.
            if (sw < dw) {
                return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            }

            return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
        }
    }

}
