/*
 * Holds the fill colors for a rounded view background and paints them into a path the caller
 * supplies. Colors come from styled attributes at construction or from the package setters. They
 * are kept as one list for the normal state and one for the selected state. One color gives a
 * solid fill, and two or more give a linear gradient whose direction is set by orientation. The
 * caller flips the selected flag with setSelect, then calls refreshRegion while drawing, which
 * sets up the shared paint for the current state and draws.
 */
package com.norvarel.qkui.view;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.norvarel.qkui.R;

import java.util.ArrayList;
import java.util.List;

public class BaseViewBackground {

    private List<Integer> colorList;
    private List<Integer> colorSelectList;
    private Paint bgPaint;

    private boolean isSelect = false;
    /**
     * Opacity fraction used when selected with no selected colors; 0.7f gives (int) (255 * 0.7f) =
     * 178.
     */
    float selectAlpha = 0.7f;
    private int orientation = 0;

    BaseViewBackground(TypedArray ta) {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        colorList = new ArrayList<>();
        colorSelectList = new ArrayList<>();
        // Without attributes both lists stay empty, so refreshRegion draws nothing until a setter
        // supplies colors.
        if (ta == null) {
            return;
        }
        // A color of 0 counts as unset, so fully transparent black cannot be chosen through these
        // attributes.
        int bgColor = ta.getColor(R.styleable.QkLinearLayout_view_bg, 0);
        int bgStartColor = ta.getColor(R.styleable.QkLinearLayout_view_start_bg, 0);
        int bgEndColor = ta.getColor(R.styleable.QkLinearLayout_view_end_bg, 0);
        int selectBgColor = ta.getColor(R.styleable.QkLinearLayout_view_select_bg, 0);
        int selectBgStartColor = ta.getColor(R.styleable.QkLinearLayout_view_select_start_bg, 0);
        int selectBgEndColor = ta.getColor(R.styleable.QkLinearLayout_view_select_end_bg, 0);
        orientation = ta.getInt(R.styleable.QkLinearLayout_view_bg_orientation, orientation);

        // A single color wins over the start/end pair; if only one end of the pair is given, the
        // other enters the gradient as 0.
        if (bgColor != 0) {
            setBackgroundColor(bgColor);
        } else {
            if (bgStartColor != 0 || bgEndColor != 0) {
                setBackgroundColor(bgStartColor, bgEndColor);
            }
        }

        if (selectBgColor != 0) {
            setSelectBackgroundColor(selectBgColor);
        } else {
            if (selectBgStartColor != 0 || selectBgEndColor != 0) {
                setSelectBackgroundColor(selectBgStartColor, selectBgEndColor);
            }
        }
    }

    public void refreshRegion(Canvas canvas, RectF rectF, Path mPath) {

        // With no normal colors nothing is drawn, even in the selected state with selected colors
        // present.
        if (colorList.isEmpty()) {
            return;
        }
        if (isSelect) {
            if (colorSelectList.isEmpty()) {
                // With no selected colors, the shader or color already on the paint is reused and
                // only dimmed by selectAlpha.
                bgPaint.setAlpha((int) (255 * selectAlpha));
            } else {
                if (colorSelectList.size() > 1) {
                    Shader shader = getShader(rectF, colorSelectList);
                    bgPaint.setShader(shader);
                } else {
                    bgPaint.setShader(null);
                    bgPaint.setColor(colorSelectList.get(0));
                }
            }
        } else {
            // Alpha is reset first so a gradient is not left dimmed by an earlier selected draw;
            // for a solid fill, setColor overwrites it anyway.
            bgPaint.setAlpha(255);
            if (colorList.size() > 1) {
                Shader shader = getShader(rectF, colorList);
                bgPaint.setShader(shader);
            } else {
                bgPaint.setShader(null);
                bgPaint.setColor(colorList.get(0));
            }
        }
        canvas.drawPath(mPath, bgPaint);
    }

    /**
     * Endpoints use only the rect's width and height, measured from the canvas origin rather than
     * the rect's left and top. For a rect from x=10 to x=110 the gradient runs from 0 to 100. Null
     * positions spread the colors evenly, and CLAMP extends the end colors past the endpoints.
     */
    private Shader getShader(RectF rectF, List<Integer> colorList) {
        Shader shader;
        int[] colors = new int[colorList.size()];
        for (int i = 0; i < colorList.size(); i++) {
            colors[i] = colorList.get(i);
        }
        switch (orientation) {
            case 0://LEFT_RIGHT
                shader = new LinearGradient(0, rectF.height(), rectF.width(), rectF.height(), colors, null, Shader.TileMode.CLAMP);
                break;
            case 1://TOP_BOTTOM
                shader = new LinearGradient(rectF.width(), 0, rectF.width(), rectF.height(), colors, null, Shader.TileMode.CLAMP);
                break;
            case 2://LEFT_TOP_RIGHT_BOTTOM
                shader = new LinearGradient(0, 0, rectF.width(), rectF.height(), colors, null, Shader.TileMode.CLAMP);
                break;
            case 3://LEFT_BOTTOM_RIGHT_TOP
                shader = new LinearGradient(0, rectF.height(), rectF.width(), 0, colors, null, Shader.TileMode.CLAMP);
                break;
            default://LEFT_RIGHT
                shader = new LinearGradient(0, rectF.height(), rectF.width(), rectF.height(), colors, null, Shader.TileMode.CLAMP);
                break;
        }
        return shader;
    }

    /**
     * Lets the helper react to touches when selected colors exist, even if clicking was not
     * enabled.
     */
    boolean checkSelectBg() {
        return !colorSelectList.isEmpty();
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    void setBackgroundColor(int backgroundColor) {
        colorList.clear();
        colorList.add(backgroundColor);

    }

    /**
     * A call with one int resolves to the single-color overload; an empty call clears the list,
     * which stops all drawing.
     */
    void setBackgroundColor(int... backgroundColor) {
        colorList.clear();
        for (int color : backgroundColor) {
            colorList.add(color);
        }
    }

    void setSelectBackgroundColor(int selectBackgroundColor) {
        colorSelectList.clear();
        colorSelectList.add(selectBackgroundColor);
    }

    void setSelectBackgroundColor(int... selectBackgroundColor) {
        colorSelectList.clear();
        for (int color : selectBackgroundColor) {
            colorSelectList.add(color);
        }
    }

    void setSelectAlpha(float alpha) {
        selectAlpha = alpha;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public Paint getBgPaint() {
        return bgPaint;
    }
}
