package com.norvarel.qkui.dialog;

import android.widget.ImageView;

/**
 * Like {@link QkWithImgInDialog}, with the image filling the content width edge to edge.
 */
public class QkWithImgOutDialog extends QkWithImgInDialog {

    public QkWithImgOutDialog(Builder builder) {
        super(builder);
        ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
        ivImg.setPadding(0, 0, 0, 0);
    }
}
