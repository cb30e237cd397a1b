/*
 * Draws a small leaf-and-stem icon whose leaf is filled with the selected palette color, and acts
 * as the color spinner's selection listener. A selection stores the index in
 * DrawingSettings.Palette, copies the resulting color into the leaf paint and repaints. The icon
 * sits on a 24-unit grid scaled to the view width, with the stem painted light gray over the leaf.
 */
package com.garsania.drawflowery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

public class PreviewColor extends View implements AdapterView.OnItemSelectedListener {
    private Path stemPath;
    private Path leafPath;
    private Paint stemPaint;
    private Paint leafPaint;

    public PreviewColor(Context context) {
        super(context);
        initPaints();
    }

    public PreviewColor(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    public PreviewColor(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        stemPaint = new Paint();
        stemPaint.setColor(Color.LTGRAY);
        stemPaint.setAntiAlias(true);
        stemPaint.setStyle(Paint.Style.FILL);

        leafPaint = new Paint();
        // Reads the shared palette, so DrawingSettings must be initialized before this view is
        // built.
        leafPaint.setColor(DrawingSettings.Palette.getSelectedColor());
        leafPaint.setAntiAlias(true);
        leafPaint.setStyle(Paint.Style.FILL);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(leafPath, leafPaint);  //paint leaves first
        canvas.drawPath(stemPath, stemPaint);  //then stem on top
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // pos is used directly as a palette index, and this also recolors the brush paint used for
        // drawing.
        DrawingSettings.Palette.selectColor(pos);
        leafPaint.setColor(DrawingSettings.Palette.getSelectedColor());
        invalidate();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Integer division: a view 100 px wide gives a unit of 4 and a 96 px icon, while views
        // narrower than 24 px give 0, which collapses both paths to a point.
        int unit = getWidth() / 24;
        leafPath = new Path();
        leafPath.moveTo(0, 24 * unit);
        leafPath.rCubicTo(13.9f * unit, 0, 15 * unit, -2.5f * unit, 15 * unit, -8.9f * unit);
        leafPath.rLineTo(-4.5f * unit, -3.4f * unit);
        leafPath.cubicTo(2 * unit, 13.7f * unit, 6.8f * unit, 21.2f * unit, 0, 24 * unit);
        leafPath.close();
        stemPath = new Path();
        stemPath.moveTo(18.1f * unit, 0);
        stemPath.lineTo(11.5f * unit, 10.4f * unit);
        stemPath.lineTo(15.9f * unit, 13.7f * unit);
        stemPath.lineTo(24 * unit, 4.5f * unit);
        stemPath.close();
    }
}
