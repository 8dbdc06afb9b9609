/*
 * Draws an image clipped to a speech-bubble shape: a rounded rectangle with an optional small
 * triangular arrow on one side, with everything outside the shape made transparent. setBubbleBean
 * stores the corner radius, arrow side, arrow slot and arrow offset, then invalidates, and onDraw
 * reads those fields on every pass. Each pass draws the image into an offscreen layer and builds
 * one Path from the arrow triangle plus the rounded body. It then paints over the layer with a
 * Porter-Duff mode, chosen once in init by API level, so only pixels inside the bubble survive
 * when the layer is restored.
 */
package com.norvarel.framework.ui.popupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norvarel.framework.core.utils.ScreenUtil;

/**
 * 圆角图片view
 */

public class SimpleBubbleImageView extends AppCompatImageView {

    /**
     * Corner radius for all four corners. It is taken from the bean as is and used as pixels, with
     * no dp conversion, unlike the arrow offset.
     */
    private int radius;
    private Paint paint;
    /**
     * Holds eight values, an x and a y radius for each corner, all refilled from radius on each
     * draw.
     */
    private float[] srcRadii;
    /**
     * srcRectF is the whole view and bounds both the layer and the outer mask rectangle;
     * roundCornerRectF is the bubble body, inset by arrowHeight on the arrow side.
     */
    private RectF srcRectF, roundCornerRectF;
    /**
     * Bubble outline, rebuilt on every draw with the arrow triangle first and the rounded body
     * added after it.
     */
    private Path path;
    private Xfermode xfermode;
    /**
     * Created only on API 28 and above, where it holds the view rectangle minus the bubble.
     */
    private Path srcPath;

    private int arrowPosition;
    /**
     * Chooses the slot along the arrow's side; the values are listed in the comment above the
     * switch in onDraw.
     */
    private int arrowIndex;

    /**
     * Depth of the arrow and also half the length of its base, 6dp; the body is inset by this much
     * on the arrow side.
     */
    private int arrowHeight = dip2px(6);
    /**
     * In pixels. Zero means unset, and onDraw then stores a default of 12dp for left or right
     * arrows or 18dp for top or bottom ones, which later draws keep until setBubbleBean runs
     * again.
     */
    private int arrowMarin; //根据热点对应到自己view的位置偏移量
    /**
     * Each arrow side stops this far short of the tip, and a quadratic curve with the tip as its
     * control point joins them, so the point is rounded by about 2dp.
     */
    private int drawRoundOffset = dip2px(2);

    public SimpleBubbleImageView(Context context) {
        this(context, null);
    }

    public SimpleBubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleBubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Chooses the masking mode once. On API 28 and above it uses DST_OUT with a separate path for
     * the area outside the bubble; below that it uses DST_IN with the bubble path itself. Both
     * keep only the image pixels inside the bubble.
     */
    private void init() {
        srcRectF = new RectF();
        roundCornerRectF = new RectF();
        paint = new Paint();
        path = new Path();
        srcRadii = new float[8];
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            srcPath = new Path();
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into a separate layer makes the Porter-Duff mode act only on this view's image
        // and not on what is already behind it; the restore at the end composites the masked
        // result.
        srcRectF.set(0, 0, getWidth(), getHeight());
        canvas.saveLayer(srcRectF, null, Canvas.ALL_SAVE_FLAG);
        // 使用 xfermode 去裁剪 保留外部DST
        super.onDraw(canvas);

        // All corners share one radius, so the radii array is refilled on each draw and picks up
        // changes from setBubbleBean.
        for (int i = 0; i < srcRadii.length; i++) {
            srcRadii[i] = radius;
        }

        // Paint and path are reset so no shape or mode from the previous frame carries over.
        paint.reset();
        path.reset();
        // 箭头位置: 0 无箭头, 1 左, 2 上, 3 右, 4 下; 箭头索引: 0 靠前, 1 居中, 其他 靠后
        switch (arrowPosition) {
            // With no arrow the body fills the whole view. A position outside 0 to 4 matches no
            // case, so the body keeps whatever rectangle an earlier draw left, which is all zero
            // on the first draw.
            case 0:
                roundCornerRectF.set(0, 0, getWidth(), getHeight());
                break;
            case 1:
                // Worked example in dp with the defaults: margin 12 and arrowHeight 6 give yBottom
                // 18, so the base runs along x=6 from y=12 to y=24, and the tip sits at x=0, y=18
                // with its sides stopping at (2,16) and (2,20).
                if (arrowMarin == 0) {
                    arrowMarin = dip2px(12);
                }
                int yBottom = arrowMarin + arrowHeight;
                roundCornerRectF.set(arrowHeight, 0, getWidth(), getHeight());
                if (arrowIndex == 0) {
                    path.moveTo(arrowHeight, arrowMarin);
                    path.lineTo(drawRoundOffset, yBottom - drawRoundOffset);
                    path.quadTo(0, yBottom, drawRoundOffset, yBottom + drawRoundOffset);
                    path.lineTo(arrowHeight, yBottom + arrowHeight);
                    path.close();
                } else if (arrowIndex == 1) {
                    // In the centred slot the base runs from height/2 minus arrowHeight to
                    // height/2 plus arrowHeight, with the tip at the vertical middle; arrowMarin
                    // plays no part here.
                    path.moveTo(arrowHeight, getHeight() / 2 - arrowHeight);
                    path.lineTo(drawRoundOffset, getHeight() / 2 - drawRoundOffset);
                    path.quadTo(0, getHeight() / 2, drawRoundOffset, getHeight() / 2 + drawRoundOffset);
                    path.lineTo(arrowHeight, getHeight() / 2 + arrowHeight);
                    path.close();
                } else {
                    // The end slot mirrors the first slot from the bottom edge: the base ends at
                    // height minus arrowMarin and the tip sits arrowHeight above that point.
                    path.moveTo(arrowHeight, getHeight() - yBottom - arrowHeight);
                    path.lineTo(drawRoundOffset, getHeight() - yBottom - drawRoundOffset);
                    path.quadTo(0, getHeight() - yBottom, drawRoundOffset, getHeight() - yBottom + drawRoundOffset);
                    path.lineTo(arrowHeight, getHeight() - arrowMarin);
                    path.close();
                }

                break;
            case 2:
                // Worked example in dp with the default margin 18 and arrowHeight 6: xRight is 24,
                // so the base spans x=18 to x=30 along y=6 and the tip is at x=24, y=0.
                if (arrowMarin == 0) {
                    arrowMarin = dip2px(18);
                }
                int xRight = arrowMarin + arrowHeight;
                // The body starts arrowHeight below the top, so the arrow occupies the strip above
                // it.
                roundCornerRectF.set(0, arrowHeight, getWidth(), getHeight());
                if (arrowIndex == 0) {
                    path.moveTo(arrowMarin, arrowHeight);
                    path.lineTo(xRight - drawRoundOffset, drawRoundOffset);
                    path.quadTo(xRight, 0, xRight + drawRoundOffset, drawRoundOffset);
                    path.lineTo(xRight + arrowHeight, arrowHeight);
                    path.close();
                } else if (arrowIndex == 1) {
                    path.moveTo(getWidth() / 2 - arrowHeight, arrowHeight);
                    path.lineTo(getWidth() / 2 - drawRoundOffset, drawRoundOffset);
                    path.quadTo(getWidth() / 2, 0, getWidth() / 2 + drawRoundOffset, drawRoundOffset);
                    path.lineTo(getWidth() / 2 + arrowHeight, arrowHeight);
                    path.close();
                } else {
                    path.moveTo(getWidth() - xRight - arrowHeight, arrowHeight);
                    path.lineTo(getWidth() - xRight - drawRoundOffset, drawRoundOffset);
                    path.quadTo(getWidth() - xRight, 0, getWidth() - xRight + drawRoundOffset, drawRoundOffset);
                    path.lineTo(getWidth() - arrowMarin, arrowHeight);
                    path.close();
                }

                break;
            // The right arrow mirrors the left case across the vertical axis, with its tip
            // touching x equal to the view width.
            case 3:
                if (arrowMarin == 0) {
                    arrowMarin = dip2px(12);
                }
                yBottom = arrowMarin + arrowHeight;
                roundCornerRectF.set(0, 0, getWidth() - arrowHeight, getHeight());
                if (arrowIndex == 0) {
                    path.moveTo(getWidth() - arrowHeight, arrowMarin);
                    path.lineTo(getWidth() - drawRoundOffset, yBottom - drawRoundOffset);
                    path.quadTo(getWidth(), yBottom, getWidth() - drawRoundOffset, yBottom + drawRoundOffset);
                    path.lineTo(getWidth() - arrowHeight, yBottom + arrowHeight);
                    path.close();
                } else if (arrowIndex == 1) {
                    path.moveTo(getWidth() - arrowHeight, getHeight() / 2 - arrowHeight);
                    path.lineTo(getWidth() - drawRoundOffset, getHeight() / 2 - drawRoundOffset);
                    path.quadTo(getWidth(), getHeight() / 2, getWidth() - drawRoundOffset, getHeight() / 2 + drawRoundOffset);
                    path.lineTo(getWidth() - arrowHeight, getHeight() / 2 + arrowHeight);
                    path.close();
                } else {
                    path.moveTo(getWidth() - arrowHeight, getHeight() - yBottom - arrowHeight);
                    path.lineTo(getWidth() - drawRoundOffset, getHeight() - yBottom - drawRoundOffset);
                    path.quadTo(getWidth(), getHeight() - yBottom, getWidth() - drawRoundOffset, getHeight() - yBottom + drawRoundOffset);
                    path.lineTo(getWidth() - arrowHeight, getHeight() - arrowMarin);
                    path.close();
                }

                break;
            // The bottom arrow mirrors the top case, with its tip on the bottom edge and the body
            // ending arrowHeight above it.
            case 4:
                if (arrowMarin == 0) {
                    arrowMarin = dip2px(18);
                }
                xRight = arrowMarin + arrowHeight;
                roundCornerRectF.set(0, 0, getWidth(), getHeight() - arrowHeight);
                if (arrowIndex == 0) {
                    path.moveTo(arrowMarin, getHeight() - arrowHeight);
                    path.lineTo(xRight - drawRoundOffset, getHeight() - drawRoundOffset);
                    path.quadTo(xRight, getHeight(), xRight + drawRoundOffset, getHeight() - drawRoundOffset);
                    path.lineTo(xRight + arrowHeight, getHeight() - arrowHeight);
                    path.close();
                } else if (arrowIndex == 1) {
                    path.moveTo(getWidth() / 2 - arrowHeight, getHeight() - arrowHeight);
                    path.lineTo(getWidth() / 2 - drawRoundOffset, getHeight() - drawRoundOffset);
                    path.quadTo(getWidth() / 2, getHeight(), getWidth() / 2 + drawRoundOffset, getHeight() - drawRoundOffset);
                    path.lineTo(getWidth() / 2 + arrowHeight, getHeight() - arrowHeight);
                    path.close();
                } else {
                    path.moveTo(getWidth() - xRight - arrowHeight, getHeight() - arrowHeight);
                    path.lineTo(getWidth() - xRight - drawRoundOffset, getHeight() - drawRoundOffset);
                    path.quadTo(getWidth() - xRight, getHeight(), getWidth() - xRight + drawRoundOffset, getHeight() - drawRoundOffset);
                    path.lineTo(getWidth() - arrowMarin, getHeight() - arrowHeight);
                    path.close();
                }

                break;
        }
        //圆角
        path.addRoundRect(roundCornerRectF, srcRadii, Path.Direction.CCW);
        // The triangle lies entirely in the inset strip and touches the body only along its edge,
        // so filling the combined path covers both; anti-aliasing smooths the corners and the
        // rounded tip.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // With the xfermode on the paint, the fill changes the layer's existing image pixels
        // instead of laying down colour.
        paint.setXfermode(xfermode);
        // 根据不同 Android 版本执行其对应的绘制 Path 以及对应的布尔运算方式
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(path, paint);
        } else {
            // Op.DIFFERENCE 从整个矩形中减去气泡路径, 绘制剩下的部分
            srcPath.reset();
            srcPath.addRect(srcRectF, Path.Direction.CCW);
            srcPath.op(path, Path.Op.DIFFERENCE);
            // DST_OUT erases the layer wherever this outer region is painted, leaving only the
            // bubble.
            canvas.drawPath(srcPath, paint);
        }
        // The mode is cleared so the reused paint carries no xfermode between draws; restore then
        // merges the masked layer onto the canvas.
        paint.setXfermode(null);
        canvas.restore();
    }

    /**
     * Only the arrow margin goes through dp conversion. A margin of 0 leaves onDraw to pick its
     * default, and invalidate schedules a redraw with the new shape.
     */
    public void setBubbleBean(BubbleBean bean) {
        radius = bean.getRoundCorner();
        arrowPosition = bean.getArrowPosition();
        arrowIndex = bean.getArrowIndex();
        arrowMarin = dip2px(bean.getArrowMargin());
        invalidate();
    }

    /**
     * Converts dp to pixels for this view's context through ScreenUtil.
     */
    private int dip2px(float dpValue) {
        return ScreenUtil.dip2px(getContext(), dpValue);
    }
}
