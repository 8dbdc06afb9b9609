package com.norvarel.qkui.dialog;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Normal dialog with an image (icon resource, else image url) in its content area. Tapping the
 * image goes to the listener's onTopImgClick.
 */
public class QkWithImgInDialog extends QkContentWrapDialog {

    protected final ImageView ivImg;

    public QkWithImgInDialog(Builder builder) {
        super(builder);
        ivImg = new ImageView(context);
        ivImg.setAdjustViewBounds(true);
        if (iconResId > 0) {
            ivImg.setImageResource(iconResId);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(context).load(imgUrl).into(ivImg);
        }
        ivImg.setOnClickListener(v -> {
            if (iDialogNormalListener != null) {
                iDialogNormalListener.onTopImgClick(this, ivImg);
            }
        });
        setItemView(ivImg, dpHeight);
    }

    @Override
    public void setIconResId(int iconResId) {
        super.setIconResId(iconResId);
        if (iconResId > 0) {
            ivImg.setImageResource(iconResId);
        }
    }

    @Override
    public void setTopBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ivImg.setImageBitmap(bitmap);
        }
    }

    @Override
    public ImageView getTopImageView() {
        return ivImg;
    }
}
