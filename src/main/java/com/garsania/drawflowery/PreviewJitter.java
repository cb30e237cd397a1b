/*
 * Draws a 20-segment line across the middle of the view, with each point pushed up or down at
 * random by the current jitter. It acts as the jitter slider's listener. Each progress change
 * stores the slider in DrawingSettings, which recomputes the jitter in pixels, and then repaints.
 * Offsets are drawn fresh in every onDraw, so each repaint shows a new pattern.
 */
package com.garsania.drawflowery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;

import java.util.Random;

public class PreviewJitter extends View implements SeekBar.OnSeekBarChangeListener {
    private Paint linePaint;
    /**
     * Both points are reused across draws, so onDraw allocates no vectors.
     */
    private Vec2 previousPoint;
    private Vec2 currentPoint;
    private float height;
    private float width;
    private Random random;
    /**
     * Uses this view's own display metrics, not the ones given to DrawingSettings.
     */
    private float dpToPx(float dp) {
        Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
    public PreviewJitter(Context context) {
        super(context);
        previousPoint = Vec2.zero();
        random = new Random();
        currentPoint = Vec2.zero();
        initPaint();
    }

    public PreviewJitter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        previousPoint = Vec2.zero();
        random = new Random();
        currentPoint = Vec2.zero();
        initPaint();

    }

    public PreviewJitter(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        previousPoint = Vec2.zero();
        random = new Random();
        currentPoint = Vec2.zero();
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FFFC29A7"));
        linePaint.setStrokeWidth(dpToPx(2));
        linePaint.setAntiAlias(true);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float variation = DrawingSettings.Dimens.getJitter();
        // Every pass restarts at the left edge on the vertical middle.
        previousPoint.set(0, height / 2);

        // Each vertical offset lies in [-jitter/2, jitter/2); with 30 px of jitter, points stay
        // within 15 px of the middle, and with zero jitter the line is flat.
        for (int i = 0; i < 20; i++) {
            // x advances width/20 per step, and the last point (i = 19) lands exactly on the right
            // edge.
            currentPoint.set(width / 20 * (i + 1), height / 2 + (random.nextFloat() - 0.5f) * variation);
            canvas.drawLine(previousPoint.x, previousPoint.y, currentPoint.x, currentPoint.y, linePaint);
            previousPoint.set(currentPoint.x, currentPoint.y);
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The setter recomputes Dimens jitter, which onDraw reads after invalidate.
        DrawingSettings.Sliders.setJitterSlider(progress);
        invalidate();
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        height = h;
        width = w;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
