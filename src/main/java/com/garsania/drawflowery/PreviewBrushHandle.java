package com.garsania.drawflowery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Previews brush handles as a stroke and, while the toggle is on, the guide line and dot that lead
 * from its end to the finger.
 */
public class PreviewBrushHandle extends View implements CompoundButton.OnCheckedChangeListener {
    private Paint linePaint;
    public PreviewBrushHandle(Context context) {
        super(context);
        initPaint();
    }

    public PreviewBrushHandle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    public PreviewBrushHandle(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FFFC29A7"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        linePaint.setAntiAlias(true);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        canvas.drawLine(w / 8, h * 3 / 4, w / 2, h / 2, linePaint);
        if (DrawingSettings.Toggles.brushHandles) {
            // The same guide as RadialView draws while the finger is down.
            canvas.drawLine(w / 2, h / 2, w * 7 / 8, h / 4, DrawingSettings.Palette.getGuidePaint());
            canvas.drawCircle(w * 7 / 8, h / 4, 5, DrawingSettings.Palette.getGuidePaint());
        }
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        DrawingSettings.Toggles.brushHandles = checked;
        invalidate();
    }
}
