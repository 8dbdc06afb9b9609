/*
 * Turns a color theme of color strings into color ints and solid-fill background drawables for
 * dialogs. Each string is checked by isColorEnable and parsed only when it is valid. An invalid or
 * empty string leaves its int at 0, which is fully transparent, and leaves its drawable null, so
 * callers of the getters must expect those defaults.
 */
package com.norvarel.framework.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

public class FrameWorkUiTheme {

    private int brandTextColor;
    private int mainTextColorLight;
    private int mainTextColorDark;
    private int minorTextColorLight;
    private int minorTextColorDark;
    private int mainDividerColorDark;
    private int minorDividerColorDark;
    private int mainDividerColorLight;
    private GradientDrawable mainColorBg;
    private GradientDrawable darkBg;


    public FrameWorkUiTheme(Context context, ColorTheme theme) {
        init(context,theme);
    }

    /**
     * T1 to T5 feed text colors, L1 to L3 dividers and B1 to B2 backgrounds; each valid string is
     * parsed twice, once to check it and once to store it. A null theme throws on the first field
     * read.
     */
    private void init(Context context,ColorTheme theme) {
         if (isColorEnable(theme.T1)) {
             brandTextColor = Color.parseColor(theme.T1);
         }
        if (isColorEnable(theme.T2)) {
         mainTextColorLight = Color.parseColor(theme.T2);
        }
        if (isColorEnable(theme.T3)) {
            mainTextColorDark = Color.parseColor(theme.T3);
        }
        if (isColorEnable(theme.T4)) {
            minorTextColorLight = Color.parseColor(theme.T4);
        }
        if (isColorEnable(theme.T5)) {
            minorTextColorDark = Color.parseColor(theme.T5);
        }
        if (isColorEnable(theme.L1)) {
            mainDividerColorDark = Color.parseColor(theme.L1);
        }
        if (isColorEnable(theme.L2)) {
            minorDividerColorDark = Color.parseColor(theme.L2);
        }
        if (isColorEnable(theme.L3)) {
            mainDividerColorLight = Color.parseColor(theme.L3);
        }
        if (isColorEnable(theme.B1)) {
            // A GradientDrawable with only a color set draws a solid rectangle of that color.
            mainColorBg = new GradientDrawable();
            mainColorBg.setColor(Color.parseColor(theme.B1));
        }
        if (isColorEnable(theme.B2)) {
            darkBg =  new GradientDrawable();
            darkBg.setColor(Color.parseColor(theme.B2));
        }

    }
    /**
     * Returns true only when the string is non-empty and Color.parseColor accepts it; for example
     * "#FF0000" passes, while "#12" makes parseColor throw, the exception is caught here, and the
     * result is false.
     */
    private boolean isColorEnable(String color) {
        if(!TextUtils.isEmpty(color)) {
            try{
                Color.parseColor(color);
                return true;
            }catch(Exception e){
                return false;
            }
        }else {
            return false;
        }
    }

    public int getBrandTextColor() {
        return brandTextColor;
    }

    public int getMainTextColorLight() {
        return mainTextColorLight;
    }

    public int getMainTextColorDark() {
        return mainTextColorDark;
    }

    public int getMinorTextColorLight() {
        return minorTextColorLight;
    }

    public int getMinorTextColorDark() {
        return minorTextColorDark;
    }

    public int getMainDividerColorDark() {
        return mainDividerColorDark;
    }

    public int getMinorDividerColorDark() {
        return minorDividerColorDark;
    }

    public int getMainDividerColorLight() {
        return mainDividerColorLight;
    }

    public GradientDrawable getDarkBg() {
        return darkBg;
    }

    public GradientDrawable getMainColorBg() {
        return mainColorBg;
    }


}
