package com.norvarel.qukan.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Typeface spans for coin numbers and the characters around them. The app ships no font file, so
 * numbers use the system condensed bold face and characters the default bold face.
 */
public class FontsUtil {

    private static volatile FontsUtil sInstance;

    private final Typeface numTypeface;
    private final Typeface charTypeface;

    private FontsUtil() {
        numTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        charTypeface = Typeface.DEFAULT_BOLD;
    }

    public static FontsUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FontsUtil.class) {
                if (sInstance == null) {
                    sInstance = new FontsUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * A new span each call: one span object can cover only one range of a text.
     */
    public TypefaceSpan getNumTypefaceSpan() {
        return new TypefaceSpan(numTypeface);
    }

    public TypefaceSpan getCharTypefaceSpan() {
        return new TypefaceSpan(charTypeface);
    }

    /**
     * Draws and measures the text it covers in one typeface.
     */
    public static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
