// Stand-in for the WaveView library: a View that fills its lower `progress` percent with a water colour.
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waterPaint.setColor(0xFF4FC3F7);
        waterPaint.setStyle(Paint.Style.FILL);
    }

    /** Sets the water level in percent, clamped to 0..100, and redraws. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float top = height - height * progress / 100f;
        canvas.drawRect(0, top, getWidth(), height, waterPaint);
    }
}
