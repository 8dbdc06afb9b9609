/*
 * Draws an upgrade progress bar made of four parts: a light full-width track, a green stroke
 * covering the progress fraction, a bitmap marker riding above the end of that stroke, and the
 * whole-number percentage centred on the marker. Each setter stores its value and can post a
 * redraw. onDraw recomputes the track, marker and text geometry on every pass, using the two RectF
 * fields as scratch space, so no layout is cached between frames.
 */
package com.lanmerio.wallpaper.shell.upgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.lanmerio.wallpaper.R;

public class UpgradeProgressBar extends View {
    private static final int DEFAULT_LINE_COLOR = Color.parseColor("#FFF5F5F5");
    private static final int DEFAULT_FOREGROUND_COLOR = Color.parseColor("#FF3DBA66");
    /**
     * Stroke width in dp; setLineWidth converts it to pixels.
     */
    private static final int DEFAULT_STROKE_WIDTH = 10;
    /**
     * Gap in dp between the stroke's upper edge and the bottom of the marker bitmap.
     */
    private static final int DECORATION_OFFSET = 5;

    /**
     * Scratch rectangle for the track, rebuilt by calcBarArea each frame and then narrowed to the
     * progress end, so its right edge only means something within one draw pass.
     */
    private RectF lineRectF = new RectF();
    private RectF decorationRectF = new RectF();
    private float decorationOffset = dp2px(DECORATION_OFFSET);
    private Bitmap bpPerson = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_upgrade_percent);
    /**
     * Source rectangle covering the bitmap at its size scaled to the display density, set once in
     * the constructor.
     */
    private Rect srcRect;

    private Paint linePaint;
    private Paint decorationPaint;
    private TextPaint textPaint;

    private float lineWidth;
    /**
     * Fraction where 1.0 fills the track; onDraw multiplies it by the track length for the stroke
     * and by 100 for the label.
     */
    private double progress;

    public UpgradeProgressBar(Context context) {
        this(context, null);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        srcRect = new Rect(0, 0, bpPerson.getScaledWidth(dm), bpPerson.getScaledHeight(dm));
        decorationPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setTextSize(dp2px(12));
        textPaint.setColor(0xFFFFFFFF);

        linePaint = new Paint();
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // With flush false, postInvalidate is skipped during construction; the first draw picks
        // these values up anyway.
        setLineWidth(DEFAULT_STROKE_WIDTH, false);
        setLineForegroundColor(DEFAULT_LINE_COLOR, false);
    }

    private float dp2px(int dp) {
        // Converts dp to pixels through the display density, e.g. 10 dp on a density-3 screen
        // gives 30 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setLineWidth(int lineWidth) {
        this.setLineWidth(lineWidth, true);
    }

    /**
     * The pixel width goes both to lineWidth, which the layout math uses for insets and offsets,
     * and to the paint stroke; postInvalidate may be called from any thread.
     */
    private void setLineWidth(int lineWidth, boolean flush) {
        this.lineWidth = dp2px(lineWidth);
        this.linePaint.setStrokeWidth(this.lineWidth);
        if (flush) {
            this.postInvalidate();
        }
    }

    public void setLineForegroundColor(int lineColor) {
        setLineForegroundColor(lineColor, true);
    }

    private void setLineForegroundColor(int lineColor, boolean flush) {
        this.linePaint.setColor(lineColor);
        if (flush) {
            this.postInvalidate();
        }
    }

    public void setProgress(double progress) {
        setProgress(progress, true);
    }

    private void setProgress(double progress, boolean flush) {
        this.progress = progress;
        if (flush) {
            this.postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track is recomputed each frame so size changes are picked up; its top and bottom are
        // equal, so drawLine renders a horizontal stroke.
        calcBarArea(canvas, lineRectF);
        // 绘制底线
        this.linePaint.setColor(DEFAULT_LINE_COLOR);
        canvas.drawLine(lineRectF.left, lineRectF.top, lineRectF.right, lineRectF.bottom, linePaint);
        // 绘制进度
        this.linePaint.setColor(DEFAULT_FOREGROUND_COLOR);
        // Narrows the track to the progress end, e.g. left 15, right 385 and progress 0.5 give
        // right = 15 + 370 * 0.5 = 200; the marker below is centred on this new edge.
        this.lineRectF.right = (float) (this.lineRectF.left + (this.lineRectF.right - this.lineRectF.left) * this.progress);
        // Progress of zero or below leaves no width, so no foreground stroke is drawn.
        if (this.lineRectF.width() > 0) {
            canvas.drawLine(lineRectF.left, lineRectF.top, lineRectF.right, lineRectF.bottom, linePaint);
        }

        // 绘制人物
        calcDecorationPosition(canvas, bpPerson, lineRectF.right, decorationRectF);
        canvas.drawBitmap(bpPerson, srcRect, decorationRectF, decorationPaint);
        // 绘制进度文字
        final String text = String.valueOf((int) (100 * this.progress)) + "%";
        PointF point = calcTextPosition(text, decorationRectF);
        canvas.drawText(text, point.x, point.y, textPaint);
    }

    /**
     * Vertically centres a block made of the marker height plus the stroke width, and puts the
     * track line at the marker's bottom edge. With view height 100, marker height 60 and stroke
     * 10, personTop is (100 - 70) / 2 = 15 and the line sits at y = 75. The half-stroke insets
     * keep the round caps inside the view.
     */
    private void calcBarArea(Canvas canvas, RectF rect) {
        rect.setEmpty();
        int personHeight = bpPerson.getScaledHeight(canvas);
        int personTop = (int) ((getHeight() - (int) (personHeight + lineWidth)) / 2 + 0.5f);
        int left = (int) (lineWidth / 2f + 0.5f);
        rect.set(left, personTop + personHeight, getWidth() - left, personTop + personHeight);
    }

    /**
     * Builds a marker box whose bottom is the track line and whose horizontal centre is offsetX.
     * It is then moved right by half the stroke, and up by half the stroke plus decorationOffset,
     * so it clears the stroke's upper edge.
     */
    private void calcDecorationPosition(Canvas canvas, Bitmap bitmap, float offsetX, RectF rect) {
        rect.setEmpty();
        int halfWidth = (int) (bitmap.getScaledWidth(canvas) / 2f + 0.5f);
        rect.set(offsetX - halfWidth, this.lineRectF.top - bitmap.getScaledHeight(canvas), offsetX + halfWidth, this.lineRectF.top);
        rect.offset(lineWidth / 2f, -lineWidth / 2f - decorationOffset);
        // Near progress 0 or 1 the centred box would overhang an edge, so it is shifted back
        // inside the view without changing its width.
        if (rect.left < 0) {
            rect.offset(-(rect.left - 0), 0);
        }
        if (rect.right > getWidth()) {
            rect.offset(-(rect.right - getWidth()), 0);
        }
    }

    /**
     * Returns the drawText origin that centres text in rect. x centres the measured width; y
     * centres the font's top-to-bottom height, then subtracts the negative ascent to reach the
     * baseline. For rect top 10, height 60, text height 20 and ascent -15, y is 10 + 20 + 15 = 45.
     */
    private PointF calcTextPosition(final String text, RectF rect) {
        final float width = textPaint.measureText(text);
        final float height = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        final float left = rect.left + (rect.width() - width) / 2;
        final float top = rect.top + (rect.height() - height) / 2 - textPaint.getFontMetrics().ascent;
        return new PointF(left, top);
    }
}
