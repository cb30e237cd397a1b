/*
 * Draws as many spokes from the view's center as DrawingSettings.Dimens.getBrushCount returns,
 * spaced evenly over a full turn. As a seek bar listener, it passes the progress to the shared
 * settings and redraws. onSizeChanged keeps the center at half the view size, and both Vec2 fields
 * are reused on every draw.
 */
package com.garsania.drawflowery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Previews the brush count as spokes around the view's center, one per brush.
 */
public class PreviewBrushCount extends View implements SeekBar.OnSeekBarChangeListener {
    private Vec2 center;
    private Vec2 spokeEnd;
    private Paint linePaint;
    public PreviewBrushCount(Context context) {
        super(context);
        initPaint();
    }

    public PreviewBrushCount(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    public PreviewBrushCount(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        center = Vec2.zero();
        spokeEnd = Vec2.zero();
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FFFC29A7"));
        linePaint.setAntiAlias(true);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = DrawingSettings.Dimens.getBrushCount();
        // The first spoke points straight up, and its length is the smaller of the half width and
        // half height, so it stays inside the view; for example, a 200 x 100 view gives center
        // (100, 50) and end (100, 0).
        spokeEnd.set(center.x, center.y - Math.min(center.x, center.y));

        for (int i = 0; i < count; i++) {
            canvas.drawLine(center.x, center.y, spokeEnd.x, spokeEnd.y, linePaint);
            // After count steps of 2π/count the end is back where it started; for example, 4
            // brushes step a quarter turn each.
            spokeEnd.rotateAround(center, (float) (2 * Math.PI) / count);
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setBrushSlider also recomputes the brush count that onDraw reads.
        DrawingSettings.Sliders.setBrushSlider(progress);
        invalidate();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        center.set(w / 2, h / 2);
    }
}
