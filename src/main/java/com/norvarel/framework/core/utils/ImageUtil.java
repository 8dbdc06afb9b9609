package com.norvarel.framework.core.utils;

import android.graphics.Bitmap;

public class ImageUtil {

    /**
     * The bitmap stretched to exactly width x height.
     */
    public static Bitmap scaleBitmapWH(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
