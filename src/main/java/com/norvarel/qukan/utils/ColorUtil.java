/*
 * Turns color strings into ARGB ints, accepting the #RGB, #RRGGBB and #AARRGGBB hex forms. The
 * getValidColorValue overloads add a missing '#', validate with isValidColor and parse with
 * parseColor, which widens the three-digit form. Any string that fails validation falls back to a
 * default, and finally to white.
 */
package com.norvarel.qukan.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.widget.TextView;

import com.norvarel.qukan.common.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorUtil {

    /**
     * Chooses the pattern by trimmed length: fewer than 6 chars needs 3 hex digits, 6 to 7 needs
     * 6, and 8 or more needs 8. So "#fff" passes, while "#12345" (length 6) fails because six
     * digits are required.
     */
    public static boolean isValidColor(String color){
        if(color==null||color.isEmpty()){
            return false;
        }
        String colorCopy = color.trim();
        Pattern p;
        if(colorCopy.length() < 6){//格式为(#fff)
            p = Pattern.compile("^#([0-9a-fA-F]{3})$");
        }else if( colorCopy.length() < 8){//格式为(#ffffff)
            p = Pattern.compile("^#([0-9a-fA-F]{6})$");
        }else{//格式为(#ffffffff)
            p = Pattern.compile("^#([0-9a-fA-F]{8})$");
        }

        Matcher m = p.matcher(colorCopy.trim());
        return m.matches();
    }

    // Color.parseColor takes no three-digit form, so "#abc" is read as "#aabbcc".
    @ColorInt
    private static int parseColor(String color){
        if(color.length() == 4){
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3) + color.charAt(3);
        }
        return Color.parseColor(color);
    }

    /**
     * colorString must not be null, since it is trimmed first. Example: "ff0000" becomes
     * "#ff0000"; an invalid value falls back to the default string, and then to white.
     */
    @ColorInt
    public static int getValidColorValue(String colorString, String colorStringDefault){
        colorString = colorString.trim();
        colorString = colorString.isEmpty() || colorString.charAt(0)=='#'?colorString:('#'+colorString);
        if(isValidColor(colorString)){
            return parseColor(colorString);
        }else if(isValidColor(colorStringDefault)){
            return parseColor(colorStringDefault);
        }else {
            return Color.parseColor("#FFFFFF");
        }
    }

    /**
     * Uses the gray_b1 color resource when the string is empty or invalid.
     */
    public static void setColor(Context context, TextView textView, String colorString){
        textView.setTextColor(getValidColorValue(context, colorString, R.color.gray_b1));
    }

    /**
     * Returns 0 for a null context. An empty or invalid string gives the defaultColor resource, or
     * white when defaultColor is 0.
     */
    public static @ColorInt
    int getValidColorValue(Context context,String colorString, @ColorRes int defaultColor) {

        if (context == null) {
            return 0;
        }
        if (TextUtils.isEmpty(colorString)) {
            if (defaultColor == 0) {
                return Color.parseColor("#FFFFFF");
            }
            return context.getResources().getColor(defaultColor);
        }

        colorString = colorString.trim();
        colorString = colorString.isEmpty() || colorString.charAt(0) == '#' ? colorString : ('#' + colorString);

        if (isValidColor(colorString)) {
            return parseColor(colorString);
        } else {
            if (defaultColor == 0) {
                return Color.parseColor("#FFFFFF");
            }
            return context.getResources().getColor(defaultColor);
        }
    }

}
