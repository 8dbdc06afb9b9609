/*
 * Holds the normal and selected fill colors of a view and paints its background shape with them.
 * The constructor reads colors and gradient direction from the styled attributes. refreshRegion
 * picks a solid color or a linear gradient shader from the selection flag and the list sizes, then
 * fills the path the caller passes in. All drawing goes through one reused Paint, so each draw
 * reconfigures it from the current lists.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.norvarel.qukan.ui.R;

import java.util.ArrayList;
import java.util.List;

public class BaseViewBackground {
    //背景色透视度
    float selectAlpha = 0.7f;
    //填充背景画笔
    private Paint bgPaint;
    //正常状态颜色列表
    private List<Integer> colorList;
    //选中状态颜色列表
    private List<Integer> colorSelectList;
    //背景渐变方向
    private int orientation = 0;
    //是否为选中状态
    private boolean isSelect = false;
    /**
     * A color of 0 counts as unset, so a single background color wins over start/end colors. With
     * only a start color set, the list becomes [start, 0], a gradient that ends in transparent. A
     * null array leaves both lists empty, which disables drawing.
     */
    BaseViewBackground(TypedArray typedArray){
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        colorList = new ArrayList<>();
        colorSelectList = new ArrayList<>();

        if (typedArray == null){
            return;
        }

        int bg = typedArray.getColor(R.styleable.QkLinearLayout_view_bg,0);
        int startBg = typedArray.getColor(R.styleable.QkLinearLayout_view_start_bg,0);
        int endBg = typedArray.getColor(R.styleable.QkLinearLayout_view_end_bg,0);
        int selectbg = typedArray.getColor(R.styleable.QkLinearLayout_view_select_bg,0);
        int selectStartBg = typedArray.getColor(R.styleable.QkLinearLayout_view_select_start_bg,0);
        int selectEndBg = typedArray.getColor(R.styleable.QkLinearLayout_view_select_end_bg,0);
        orientation = typedArray.getInt(R.styleable.QkLinearLayout_view_bg_orientation,orientation);
        if (bg != 0){
            setBackgroundColor(bg);
        }else if (startBg != 0 || endBg != 0){
            setBackgroundColor(startBg,endBg);
        }

        if (selectbg != 0){
            setSelectBackgroundColor(selectbg);
        }else if (selectStartBg != 0 || selectEndBg != 0){
            setSelectBackgroundColor(selectStartBg, selectEndBg);
        }
    }

    /**
     * 初始化背景画笔颜色等属性
     * @param canvas
     * @param rectF
     */
    public void refreshRegion(Canvas canvas, RectF rectF, Path path){
        // Nothing is drawn until a normal color exists, even if selected colors were set.
        if (colorList.isEmpty()){
            return;
        }

        if (isSelect){
            if (colorSelectList.isEmpty()){
                // With no selected colors, the shader or color from the last normal draw stays on
                // the paint and only the alpha drops.
                bgPaint.setAlpha((int) (255 * selectAlpha));
            }else if (colorSelectList.size() > 1){
                // Two or more colors produce a gradient; a single color clears any earlier shader
                // so the solid color shows.
                bgPaint.setShader(getShader(rectF,colorSelectList));
            }else {
                bgPaint.setShader(null);
                bgPaint.setColor(colorSelectList.get(0));
            }
        }else {
            // Full alpha is restored here because a selected draw may have lowered it.
            bgPaint.setAlpha(255);
            if (colorList.size() > 1){
                bgPaint.setShader(getShader(rectF,colorList));
            }else{
                bgPaint.setShader(null);
                bgPaint.setColor(colorList.get(0));
            }
        }

        canvas.drawPath(path, bgPaint);
    }

    //根据布局大小和渐变方向刷新渐变梯度
    private Shader getShader(RectF rectF, List<Integer> colorList){
        Shader shader = null;
        int[] colors = new int[colorList.size()];
        for (int i=0; i<colorList.size(); i++){
            colors[i] = colorList.get(i);
        }
        // Endpoints span (0,0) to (width, height) of the rect; e.g. for 200x100, orientation 3
        // runs from (0,100) to (200,0), bottom-left to top-right. Positions are null, so colors
        // are spaced evenly, and CLAMP extends the end colors past the endpoints.
        switch (orientation){
            case 0:
            default:
                shader = new LinearGradient(0, rectF.height(),
                        rectF.width(), rectF.height(),
                        colors, null, Shader.TileMode.CLAMP);
                break;
            case 1:
                shader = new LinearGradient(rectF.width(), 0,
                        rectF.width(), rectF.height(),
                        colors, null, Shader.TileMode.CLAMP);
                break;
            case 2:
                shader = new LinearGradient(0, 0,
                        rectF.width(), rectF.height(),
                        colors, null, Shader.TileMode.CLAMP);
                break;
            case 3:
                shader = new LinearGradient(0, rectF.height(),
                        rectF.width(), 0,
                        colors, null, Shader.TileMode.CLAMP);
                break;
        }
        return shader;
    }

    /**
     * 检查是否存在设置选中态颜色
     * @return
     */
    boolean checkSelectBg(){
        // Lets the helper give touch feedback even when clicking is not enabled.
        return !colorSelectList.isEmpty();
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect(){
        return isSelect;
    }

    /**
     * Replaces the normal colors rather than appending; one entry means a solid fill.
     */
    void setBackgroundColor(int bgColor){
        colorList.clear();
        colorList.add(bgColor);
    }

    /**
     * Two or more values give a gradient in the given order; passing no values empties the list
     * and stops drawing.
     */
    void setBackgroundColor(int... bgColor){
        colorList.clear();
        for (int bg : bgColor){
            colorList.add(bg);
        }
    }

    void setSelectBackgroundColor(int bgColor){
        colorSelectList.clear();
        colorSelectList.add(bgColor);
    }

    void setSelectBackgroundColor(int... bgSelectColor){
        colorSelectList.clear();
        for (int bg : bgSelectColor){
            colorSelectList.add(bg);
        }
    }

    void setSelectAlpha(float alpha){
        selectAlpha = alpha;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public Paint getBgPaint() {
        return bgPaint;
    }
}
