package com.lanmerio.wallpaper.common.utils;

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
        view.setText(Html.fromHtml(text));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
