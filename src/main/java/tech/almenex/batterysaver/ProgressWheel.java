package tech.almenex.batterysaver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wheel that draws a full ring (the rim) and, over it, an arc of progress degrees (0 to 360) in
 * its bar colour, starting at the top and running clockwise. The wheels' background threads change
 * the progress, so every change redraws with postInvalidate.
 */
public class ProgressWheel extends View {
    private static final int DEFAULT_RIM_COLOR = 0xFFDDDDDD;
    private static final int DEFAULT_BAR_COLOR = 0xFF4CAF50;
    private static final int MAX_PROGRESS = 360;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    /**
     * Width of both the rim and the bar, in pixels.
     */
    private final float strokeWidth;

    /**
     * The arc length in degrees. Written by background threads and read when drawing.
     */
    private volatile int progress = 0;

    /**
     * Used when the wheel is inflated from a layout.
     */
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 10 * getResources().getDisplayMetrics().density;

        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(strokeWidth);
        rimPaint.setColor(DEFAULT_RIM_COLOR);

        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(strokeWidth);
        barPaint.setColor(DEFAULT_BAR_COLOR);
    }

    /**
     * Fits the circle in the largest square inside the padding, centred, and insets it by half the
     * stroke so the ring is not clipped.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(contentWidth, contentHeight);
        float left = getPaddingLeft() + (contentWidth - diameter) / 2f;
        float top = getPaddingTop() + (contentHeight - diameter) / 2f;
        float inset = strokeWidth / 2f;
        circleBounds.set(left + inset, top + inset, left + diameter - inset, top + diameter - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        // -90 degrees is the top of the circle.
        canvas.drawArc(circleBounds, -90, progress, false, barPaint);
    }

    /**
     * Sets the progress back to 0.
     */
    public synchronized void resetCount() {
        progress = 0;
        postInvalidate();
    }

    /**
     * Adds one degree, stopping at 360.
     */
    public synchronized void incrementProgress() {
        if (progress < MAX_PROGRESS) {
            progress++;
        }
        postInvalidate();
    }

    /**
     * Sets the progress in degrees, kept within 0 to 360.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        postInvalidate();
    }

    /**
     * The current progress in degrees, 0 to 360.
     */
    public int getProgress() {
        return progress;
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        postInvalidate();
    }
}
