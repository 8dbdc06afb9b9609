/*
 * Draws a network-loaded image clipped to a speech-bubble outline: a rounded rectangle plus an
 * optional rounded-tip arrow on one edge. onDraw paints the image into an offscreen layer and
 * builds the outline in path. It then erases every pixel outside that outline with a PorterDuff
 * mode, choosing the mode and the mask path by API level. setBubbleBean supplies the corner
 * radius, arrow edge, arrow index and arrow margin, and asks for a redraw.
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
import android.util.AttributeSet;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class BubbleImageView extends NetworkImageView {

    /**
     * Corner radius in pixels, copied as-is from the bean; onDraw uses it for all four corners.
     */
    private int radius;
    /**
     * Picked once in init and matched in onDraw to the kind of mask drawn there: DST_IN with the
     * bubble path, or DST_OUT with its complement.
     */
    private Xfermode xfermode;
    private Paint paint;
    private Path path;
    private RectF srcRectF;
    private RectF roundCornerRectF;
    /**
     * Eight entries, an x and y radius for each of the four corners, as Path.addRoundRect expects.
     */
    private float[] srcRadii;
    /**
     * Allocated only above O_MR1, and read only in the matching branch of onDraw.
     */
    private Path srcPath;

    /**
     * Depth of the arrow; on the arrow side the rounded body is inset by this amount so the arrow
     * fits between the body and the view edge.
     */
    private int arrowHeight = dip2px(6);
    /**
     * How far short of the tip the arrow's straight sides stop; a quadratic curve through the tip
     * joins the two ends, so the point is rounded.
     */
    private int drawRoundOffset = dip2px(2);

    /**
     * 箭头位置 0:正常 1:从左上角到左下角 2:从左上角到右上角 3:从右上角到右下角 4:从右下角到左下角
     */
    private int arrowPosition;

    /**
     * 箭头边距
     */
    private int arrowMarin;

    /**
     * 箭头下标 0:靠近起始端 1:居中 其他:靠近末端
     */
    private int arrowIndex;

    /**
     * The other two constructors delegate here, so init runs exactly once per instance.
     */
    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        srcRectF = new RectF();
        roundCornerRectF = new RectF();
        paint = new Paint();
        path = new Path();
        srcRadii = new float[8];

        // The API level picks both the mode and whether a second path is needed, and onDraw must
        // test the same condition to draw the matching mask.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            srcPath = new Path();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer covers the whole view, so the mask erases only the image drawn into it, not
        // what lies beneath, until restore composites it.
        srcRectF.set(0, 0, getWidth(), getHeight());
        canvas.saveLayer(srcRectF, null, Canvas.ALL_SAVE_FLAG); //保存图层信息

        //将图片画到画布上
        super.onDraw(canvas);

        // Refilled on every draw so that a radius set by setBubbleBean takes effect at the next
        // invalidate.
        for (int i = 0; i < srcRadii.length; i++) {
            srcRadii[i] = radius;
        }

        //重置画笔
        paint.reset();
        //重置路径
        path.reset();

        //设置箭头
        switch (arrowPosition) {
            // No arrow: the body fills the view and path ends up holding only the rounded
            // rectangle.
            case 0:
                roundCornerRectF.set(0, 0, getWidth(), getHeight());
                break;
            case 1:

                //绘制左三角形
                if (arrowMarin == 0) {
                    // A zero margin is replaced by a default and written back to the field, so
                    // later draws reuse it until setBubbleBean sets it again.
                    arrowMarin = dip2px(12);
                }

                // Example with dip2px(6)=6, dip2px(2)=2 and margin 12: offset is 18, so the path
                // runs (6,12) to (2,16), curves through (0,18) to (2,20), then goes to (6,24); the
                // tip sits 18 px down the left edge.
                int leftArrowMarinOffset = arrowMarin + arrowHeight;
                roundCornerRectF.set(arrowHeight, 0, getWidth(), getHeight());

                if (arrowIndex == 0) {
                    path.moveTo(arrowHeight, arrowMarin);
                    path.lineTo(drawRoundOffset, leftArrowMarinOffset - drawRoundOffset);
                    path.quadTo(0, leftArrowMarinOffset, drawRoundOffset, leftArrowMarinOffset + drawRoundOffset);
                    path.lineTo(arrowHeight, leftArrowMarinOffset + arrowHeight);
                } else if (arrowIndex == 1) {
                    // Centered variant: the arrow base spans arrowHeight above and below half the
                    // height.
                    path.moveTo(arrowHeight, getHeight() / 2 - arrowHeight);
                    path.lineTo(drawRoundOffset, getHeight() / 2 - drawRoundOffset);
                    path.quadTo(0, getHeight() / 2, drawRoundOffset, getHeight() / 2 + drawRoundOffset);
                    path.lineTo(arrowHeight, getHeight() / 2 + arrowHeight);
                } else {
                    // Mirror of the start case, measured up from the bottom so that the base ends
                    // arrowMarin above the bottom edge.
                    path.moveTo(arrowHeight, getHeight() - leftArrowMarinOffset - arrowHeight);
                    path.lineTo(drawRoundOffset, getHeight() - leftArrowMarinOffset - drawRoundOffset);
                    path.quadTo(0, getHeight() - leftArrowMarinOffset, drawRoundOffset, getHeight() - leftArrowMarinOffset + drawRoundOffset);
                    path.lineTo(arrowHeight, getHeight() - arrowMarin);
                }
                //封闭路径
                path.close();

                break;
            case 2:

                //绘制上三角形
                if (arrowMarin == 0) {
                    // The top and bottom arrows default to a wider margin than the side arrows.
                    arrowMarin = dip2px(18);
                }

                int topArrowMarinOffset = arrowMarin + arrowHeight;
                roundCornerRectF.set(0, arrowHeight, getWidth(), getHeight());

                if (arrowIndex == 0) {
                    path.moveTo(arrowMarin, arrowHeight);
                    path.lineTo(topArrowMarinOffset - drawRoundOffset, drawRoundOffset);
                    path.quadTo(topArrowMarinOffset, 0, topArrowMarinOffset + drawRoundOffset, drawRoundOffset);
                    path.lineTo(topArrowMarinOffset + arrowHeight, arrowHeight);
                } else if (arrowIndex == 1) {
                    path.moveTo(getWidth() / 2 - arrowHeight, arrowHeight);
                    path.lineTo(getWidth() / 2 - drawRoundOffset, drawRoundOffset);
                    path.quadTo(getWidth() / 2, 0, getWidth() / 2 + drawRoundOffset, drawRoundOffset);
                    path.lineTo(getWidth() / 2 + arrowHeight, arrowHeight );
                } else {
                    path.moveTo(getWidth() - topArrowMarinOffset - arrowHeight, arrowHeight);
                    path.lineTo(getWidth() - topArrowMarinOffset - drawRoundOffset, drawRoundOffset);
                    path.quadTo(getWidth() - topArrowMarinOffset, 0, getWidth() - topArrowMarinOffset + drawRoundOffset, drawRoundOffset);
                    path.lineTo(getWidth() - arrowMarin, arrowHeight);
                }

                //封闭路径
                path.close();

                break;
            case 3:

                //绘制右三角形
                if (arrowMarin == 0) {
                    arrowMarin = dip2px(12);
                }

                int rightArrowMarinOffset = arrowMarin + arrowHeight;
                // Right arrow: the body gives up arrowHeight on its right, and the tip reaches x =
                // getWidth().
                roundCornerRectF.set(0, 0, getWidth() - arrowHeight, getHeight());

                if (arrowIndex == 0) {
                    path.moveTo(getWidth() - arrowHeight, arrowMarin);
                    path.lineTo(getWidth() - drawRoundOffset, rightArrowMarinOffset - drawRoundOffset);
                    path.quadTo(getWidth(), rightArrowMarinOffset, getWidth() - drawRoundOffset, rightArrowMarinOffset + drawRoundOffset);
                    path.lineTo(getWidth() - arrowHeight, rightArrowMarinOffset + arrowHeight);
                } else if (arrowIndex == 1) {
                    path.moveTo(getWidth() - arrowHeight, getHeight() / 2 - arrowHeight);
                    path.lineTo(getWidth() - drawRoundOffset, getHeight() / 2 - drawRoundOffset);
                    path.quadTo(getWidth(), getHeight() / 2, getWidth() - drawRoundOffset, getHeight() / 2 + drawRoundOffset);
                    path.lineTo(getWidth() - arrowHeight, getHeight() / 2 + arrowHeight);
                } else {
                    path.moveTo(getWidth() - arrowHeight, getHeight() - rightArrowMarinOffset - arrowHeight);
                    path.lineTo(getWidth() - drawRoundOffset, getHeight() - rightArrowMarinOffset - drawRoundOffset);
                    path.quadTo(getWidth(), getHeight() - rightArrowMarinOffset, getWidth() - drawRoundOffset, getHeight() - rightArrowMarinOffset + drawRoundOffset);
                    path.lineTo(getWidth() - arrowHeight, getHeight() - arrowMarin);
                }

                //封闭路径
                path.close();

                break;
            case 4:

                //绘制下三角形
                if (arrowMarin == 0) {
                    arrowMarin = dip2px(18);
                }

                int bottomArrowMarinOffset = arrowMarin + arrowHeight;
                // Bottom arrow: the body gives up arrowHeight at the bottom, and the tip touches y
                // = getHeight().
                roundCornerRectF.set(0, 0, getWidth(), getHeight() - arrowHeight);

                if (arrowIndex == 0) {
                    path.moveTo(arrowMarin, getHeight() - arrowHeight);
                    path.lineTo(bottomArrowMarinOffset - drawRoundOffset, getHeight() - drawRoundOffset);
                    path.quadTo(bottomArrowMarinOffset, getHeight(), bottomArrowMarinOffset + drawRoundOffset, getHeight() - drawRoundOffset);
                    path.lineTo(bottomArrowMarinOffset + arrowHeight, getHeight() - arrowHeight);
                } else if (arrowIndex == 1) {
                    path.moveTo(getWidth() / 2 - arrowHeight, getHeight() - arrowHeight);
                    path.lineTo(getWidth() / 2 - drawRoundOffset, getHeight() - drawRoundOffset);
                    path.quadTo(getWidth() / 2, getHeight(), getWidth() / 2 + drawRoundOffset, getHeight() - drawRoundOffset);
                    path.lineTo(getWidth() / 2 + arrowHeight, getHeight() - arrowHeight);
                } else {
                    path.moveTo(getWidth() - bottomArrowMarinOffset - arrowHeight, getHeight() - arrowHeight);
                    path.lineTo(getWidth() - bottomArrowMarinOffset - drawRoundOffset, getHeight() - drawRoundOffset);
                    path.quadTo(getWidth() - bottomArrowMarinOffset, getHeight(), getWidth() - bottomArrowMarinOffset + drawRoundOffset, getHeight() - drawRoundOffset);
                    path.lineTo(getWidth() - arrowMarin, getHeight() - arrowHeight);
                }

                //封闭路径
                path.close();

                break;
        }

        // The rounded body joins the arrow contour in the same path, so together they form the
        // full bubble outline.
        path.addRoundRect(roundCornerRectF, srcRadii, Path.Direction.CCW);

        //抗锯齿
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);

        // DST_IN keeps the layer's pixels only where the path is painted, so everything outside
        // the bubble becomes transparent.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(path, paint);
        } else {
            // Builds the complement instead, the full view rectangle minus the bubble; DST_OUT
            // then erases exactly those pixels.
            srcPath.reset();
            srcPath.addRect(srcRectF, Path.Direction.CCW); // 遮罩范围
            srcPath.op(path, Path.Op.DIFFERENCE);
            // 从srcPath中减掉path
            canvas.drawPath(srcPath, paint);
        }

        paint.setXfermode(null);
        // Composites the masked layer back onto the canvas; it pairs with the saveLayer at the
        // start of this method.
        canvas.restore();//把图层状态恢复到之前调用 saveLayer方法的状态。返回到 Canvas 调用 saveLayer 方法之前的状态
    }

    /**
     * The round corner is used as pixels as given, while the arrow margin is converted from dp
     * here; invalidate makes onDraw rebuild the outline.
     */
    public void setBubbleBean(BubbleBean bean) {
        this.radius = bean.getRoundCorner();
        this.arrowPosition = bean.getArrowPosition();
        this.arrowIndex = bean.getArrowIndex();
        this.arrowMarin = dip2px(bean.getArrowMargin());
        invalidate();
    }

    /**
     * Converts dp to pixels using this view's context.
     */
    private int dip2px(float dpValue) {
        return ScreenUtil.dip2px(getContext(), dpValue);
    }

}
