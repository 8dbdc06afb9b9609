package com.lanmerio.wallpaper.common.utils;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class SpanUtils {

    /**
     * Shows HTML text; its links become clickable. Null text clears the view.
     */
    public static void setHtmlText(TextView view, String text) {
        if (text == null) {
            view.setText(null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            view.setText(Html.fromHtml(text));
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
