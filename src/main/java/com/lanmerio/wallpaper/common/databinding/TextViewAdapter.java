/*
 * Binding adapters for TextView: scrollable toggles a scrolling movement method, htmlText
 * delegates to SpanUtils.setHtmlText, and autoSize turns on uniform auto-size text.
 */
package com.lanmerio.wallpaper.common.databinding;

import android.databinding.BindingAdapter;
import android.support.v4.widget.TextViewCompat;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.lanmerio.wallpaper.common.utils.SpanUtils;

public class TextViewAdapter {

    @BindingAdapter("scrollable")
    public static void setScrollable(TextView view, boolean scrollable) {
        if (scrollable) {
            view.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            // Clearing the movement method turns scrolling off when the attribute becomes false.
            view.setMovementMethod(null);
        }
    }


    @BindingAdapter("htmlText")
    public static void setHtmlText(TextView view, String text) {
        SpanUtils.setHtmlText(view, text);
    }

    @BindingAdapter("autoSize")
    public static void setAutoSize(TextView view, boolean isAutoSize) {
        // False leaves any auto-size setting already on the view unchanged.
        if (isAutoSize) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(view, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

}
