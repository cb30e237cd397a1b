/*
 * Draws a small symmetry sample: a gray vertical axis at half width, one diagonal stroke in the
 * left half, and its mirror image in the right half only while
 * DrawingSettings.Toggles.axisSymmetry is set. As a checkbox listener, it writes that shared
 * static toggle and redraws itself, so the preview always matches the flag's latest value.
 */
package com.garsania.drawflowery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Previews axis symmetry as a stroke left of a gray center line, mirrored to the right while the
 * toggle is on.
 */
public class PreviewAxisSymmetry extends View implements CompoundButton.OnCheckedChangeListener {
    private Paint linePaint;
    private Paint axisPaint;
    public PreviewAxisSymmetry(Context context) {
        super(context);
        initPaint();
    }

    public PreviewAxisSymmetry(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    public PreviewAxisSymmetry(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FFFC29A7"));
        // Two density-scaled pixels give the stroke the same physical thickness on every screen
        // density.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        linePaint.setAntiAlias(true);
        axisPaint = new Paint();
        axisPaint.setColor(Color.LTGRAY);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        canvas.drawLine(w / 2, 0, w / 2, h, axisPaint);
        canvas.drawLine(w / 8, h / 4, w * 3 / 8, h * 3 / 4, linePaint);
        if (DrawingSettings.Toggles.axisSymmetry) {
            // This is the left stroke mirrored across x = w/2, where x becomes w - x: w/8 maps to
            // 7w/8 and 3w/8 maps to 5w/8, and y is unchanged.
            canvas.drawLine(w * 7 / 8, h / 4, w * 5 / 8, h * 3 / 4, linePaint);
        }
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        DrawingSettings.Toggles.axisSymmetry = checked;
        invalidate();
    }
}
