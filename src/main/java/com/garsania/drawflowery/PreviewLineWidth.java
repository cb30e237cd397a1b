/*
 * Draws one round-capped diagonal line from the top-right to the bottom-left corner at the current
 * brush line width, and acts as the width slider's listener. Each change goes through
 * DrawingSettings, which recomputes the width, and the new value is copied into the local paint
 * before repainting.
 */
package com.garsania.drawflowery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public class PreviewLineWidth extends View implements SeekBar.OnSeekBarChangeListener {
    private Vec2 startPoint;
    private Vec2 endPoint;
    private Paint linePaint;
    public PreviewLineWidth(Context context) {
        super(context);
        initPaint();
    }

    public PreviewLineWidth(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    public PreviewLineWidth(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FFFC29A7"));
        // Read once at construction; if DrawingSettings has not been initialized yet, this is
        // still 0.
        linePaint.setStrokeWidth(DrawingSettings.Dimens.getLineWidth());
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);

    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setWidthSlider also updates the shared brush and guide paints, so this changes the
        // drawing stroke as well as the preview.
        DrawingSettings.Sliders.setWidthSlider(progress);
        linePaint.setStrokeWidth(DrawingSettings.Dimens.getLineWidth());
        invalidate();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        startPoint = new Vec2(w, 0);
        endPoint = new Vec2(0, h);

    }
}
