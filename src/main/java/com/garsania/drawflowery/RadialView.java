/*
 * Drawing surface that repeats each finger stroke as evenly rotated copies around the view center,
 * optionally mirrored across the vertical center line and bent by jitter. Moves draw into an
 * alpha-only mask that onDraw paints in the brush color. On lift, the mask is recorded in
 * UndoHistory, composited into the color bitmap and erased. Both bitmaps are squares sized from
 * the display diagonal, with canvases translated so view coordinates land at their center. With
 * brush handles on, the drawn point trails the finger.
 */
package com.garsania.drawflowery;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.Random;

public class RadialView extends View {

    private Vec2 currentPoint;
    private Vec2 lastPoint;
    private Vec2 symmetryCenter;
    private Vec2 brushPoint;

    private Bitmap paintBitmap;
    private Canvas paintCanvas;
    private UndoHistory history;
    private TutorialOverlay tutorialOverlay;

    /**
     * Last masked touch action; onDraw also uses it to show the brush guides only while a touch is
     * down or moving.
     */
    private int touchAction = 0;
    /**
     * Sized by initialize to 8 floats per brush at the maximum count, which is the most that one
     * jittered fillSegmentVertices call writes.
     */
    private float[] lineBuffer;

    private boolean hasPendingStroke = false;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    private Random random;
    /**
     * Four floats per brush (cos, -sin, sin, cos of that brush's angle); rotationTableSize records
     * how many entries match the current count.
     */
    private float[] rotationTable;
    private int rotationTableSize = 0;

    public RadialView(Context context) {
        super(context);
        initialize();
    }

    public RadialView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    public RadialView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initialize();
    }

    /**
     * Writes one rotated copy of the segment per brush into vertices and returns the next write
     * position. Each 4-float group of rotations is a rotation matrix applied around the
     * center.
     */
    private int fillSegmentVertices(float[] vertices, int writePos, float[] rotations, float x0, float y0, float x1, float y1, float centerX, float centerY, boolean jittered) {
        // Offsets from the center are taken first, so the rotation turns the segment about the
        // center rather than the canvas origin.
        float dx0 = x0 - centerX;
        float dy0 = y0 - centerY;
        float dx1 = x1 - centerX;
        float dy1 = y1 - centerY;

        int count = DrawingSettings.Dimens.getBrushCount();
        if (jittered) {
            float spread = DrawingSettings.Dimens.getJitter();

            for (int i = 0; i < count; i++) {
                int k = i * 4;
                vertices[writePos + 0] = rotations[k + 0] * dx0 + rotations[k + 1] * dy0 + centerX;
                vertices[writePos + 1] = rotations[k + 2] * dx0 + rotations[k + 3] * dy0 + centerY;
                // Jitter moves only the start point, before rotation, by up to half the spread on
                // each axis, and each copy gets its own offset.
                float dx0jit = dx0 + (0.5f - random.nextFloat()) * spread;
                float dy0jit = dy0 + (0.5f - random.nextFloat()) * spread;
                vertices[writePos + 2] = rotations[k + 0] * dx0jit + rotations[k + 1] * dy0jit + centerX;
                vertices[writePos + 3] = rotations[k + 2] * dx0jit + rotations[k + 3] * dy0jit + centerY;
                // The jittered copy is written as two lines that share the shifted point (start to
                // shifted start, then shifted start to end), which is why this branch advances 8
                // floats per brush instead of 4.
                vertices[writePos + 4] = vertices[writePos + 2];
                vertices[writePos + 5] = vertices[writePos + 3];
                vertices[writePos + 6] = rotations[k + 0] * dx1 + rotations[k + 1] * dy1 + centerX;
                vertices[writePos + 7] = rotations[k + 2] * dx1 + rotations[k + 3] * dy1 + centerY;
                writePos += 8;
            }
        } else {
            for (int i = 0; i < count; i++) {
                int k = i * 4;
                vertices[writePos + 0] = rotations[k + 0] * dx0 + rotations[k + 1] * dy0 + centerX;
                vertices[writePos + 1] = rotations[k + 2] * dx0 + rotations[k + 3] * dy0 + centerY;
                vertices[writePos + 2] = rotations[k + 0] * dx1 + rotations[k + 1] * dy1 + centerX;
                vertices[writePos + 3] = rotations[k + 2] * dx1 + rotations[k + 3] * dy1 + centerY;
                writePos += 4;
            }
        }
        return writePos;
    }

    private void drawStrokeSegment(Vec2 from, Vec2 to, Canvas canvas) {
        int count = DrawingSettings.Dimens.getBrushCount();
        // The table is rebuilt only when the brush count differs from the one it was built for.
        if (rotationTableSize != count * 4) {
            // For example, a count of 4 gives a step of π/2 and copies at 0°, 90°, 180° and 270°.
            // For i = 1 the entries are about 0, -1, 1, 0, mapping offset (dx, dy) to (-dy, dx).
            float angleStep = (float) (2 * Math.PI) / count;

            for (int i = 0; i < count; i++) {
                int start = i * 4;
                rotationTable[start + 0] = (float) Math.cos(angleStep * i);
                rotationTable[start + 1] = (float) -Math.sin(angleStep * i);
                rotationTable[start + 2] = -rotationTable[start + 1];
                rotationTable[start + 3] = rotationTable[start];
            }
            rotationTableSize = count * 4;
        }
        boolean jittered = DrawingSettings.Sliders.getJitterSlider() > 0;
        int writePos = fillSegmentVertices(lineBuffer, 0, rotationTable, from.x, from.y, to.x, to.y, symmetryCenter.x, symmetryCenter.y, jittered);
        canvas.drawLines(lineBuffer, 0, writePos, DrawingSettings.Palette.getBrushPaint());
        if (DrawingSettings.Toggles.axisSymmetry) {
            // Mirrors x across the center before rotating; with center x 540, x 600 becomes 480.
            // The buffer can be refilled from 0 because the first batch is already drawn.
            int writePos2 = fillSegmentVertices(lineBuffer, 0, rotationTable, (2 * symmetryCenter.x) - from.x, from.y, (symmetryCenter.x * 2) - to.x, to.y, symmetryCenter.x, symmetryCenter.y, jittered);
            canvas.drawLines(lineBuffer, 0, writePos2, DrawingSettings.Palette.getBrushPaint());
        }
    }

    private void drawBrushStroke(Vec2 brushPoint, Vec2 fingerPoint, Canvas canvas) {
        // The brush point moves only once the finger is more than the spacing away, and then stops
        // exactly that spacing short of the finger. With spacing 32, brush (0, 0) and finger (100,
        // 0), the segment ends at (68, 0).
        float dist = Vec2.distance(brushPoint, fingerPoint);
        if (dist > DrawingSettings.Dimens.getSpacing()) {
            Vec2 intermediate = Vec2.scale(Vec2.subtract(fingerPoint, brushPoint), DrawingSettings.Dimens.getSpacing() / dist);
            intermediate = Vec2.subtract(fingerPoint, intermediate);
            drawStrokeSegment(brushPoint, intermediate, canvas);
            brushPoint.set(intermediate);
            hasPendingStroke = true;
        }
    }

    private void initialize() {
        currentPoint = Vec2.zero();
        lastPoint = Vec2.zero();
        symmetryCenter = Vec2.zero();
        brushPoint = Vec2.zero();
        random = new Random();
        // Settings are initialized first, because maxBrushCount and the background color used by
        // createBuffers read them.
        DrawingSettings.initialize(getContext(), getResources().getDisplayMetrics());
        // rotationTableSize stays 0, so the first segment always builds the rotation table.
        int tableLength = 4 * DrawingSettings.Dimens.maxBrushCount();
        rotationTable = new float[tableLength];
        lineBuffer = new float[tableLength * 2];
        createBuffers();
        tutorialOverlay = new TutorialOverlay(getContext());
        history = new UndoHistory(5, maskBitmap.getWidth(), maskBitmap.getHeight());
    }

    private void notifyHost() {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onDrawingChanged();
        }
    }

    private void createBuffers() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // For example, a 1080 × 1920 display has a 2202 px diagonal; rounding down to a multiple
        // of 64 gives 2176, and adding 128 gives a 2304 px square that covers the screen in either
        // orientation.
        int hypotenuse = (int) Math.sqrt((width * width) + (height * height));
        int requestedSize = hypotenuse - (hypotenuse % 64) + 128;

        maskBitmap = Bitmap.createBitmap(requestedSize, requestedSize, Bitmap.Config.ALPHA_8);
        paintBitmap = Bitmap.createBitmap(requestedSize, requestedSize, Bitmap.Config.ARGB_8888);
        paintCanvas = new Canvas(paintBitmap);
        maskCanvas = new Canvas(maskBitmap);
        paintBitmap.eraseColor(DrawingSettings.Palette.getBackgroundColor());
        // Places the display's rectangle in the middle of the bitmap, offset 612 and 192 px for
        // the example above.
        paintCanvas.translate((paintBitmap.getWidth() - width) / 2, (paintBitmap.getHeight() - height) / 2);
        maskCanvas.translate((maskBitmap.getWidth() - width) / 2, (maskBitmap.getHeight() - height) / 2);
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps context wrappers until an Activity turns up; returns null when the chain holds
        // none.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public Uri exportImage(boolean jittered) throws IOException {
        Activity activity = getActivity();
        int w = paintBitmap.getWidth();
        int h = paintBitmap.getHeight();
        // Crops a centered rectangle the size of the view, capped at the bitmap size; a 2304 px
        // bitmap and a 1080 × 1794 view give a crop starting at (612, 255).
        int saveW = Math.min(w, getWidth());
        int saveH = Math.min(h, getHeight());
        Bitmap image = Bitmap.createBitmap(paintBitmap, (w - saveW) / 2, (h - saveH) / 2, saveW, saveH);
        Uri uri = ImageSaver.save(image, activity);
        if (history == null) {
            Toast.makeText(getContext(), "Low Memory:  history clean", Toast.LENGTH_SHORT).show();
        }
        if (history == null) {
            history = new UndoHistory(5, paintBitmap);
            notifyHost();
        }
        return uri;
    }

    public void clear() {
        paintBitmap.eraseColor(DrawingSettings.Palette.getBackgroundColor());
        history.clear();
        tutorialOverlay.visible = false;
        notifyHost();
        invalidate();
    }

    public Uri exportImagePlain() throws IOException {
        return exportImage(false);
    }

    public Uri exportImageJittered() throws IOException {
        return exportImage(true);
    }

    public void restoreHistory() {
        paintBitmap.eraseColor(DrawingSettings.Palette.getBackgroundColor());
        history.renderTo(paintBitmap);
        notifyHost();
        invalidate();
    }

    public UndoHistory.UndoState getUndoState() {
        return history.getUndoState();
    }

    protected void onDraw(Canvas canvas) {
        // When the view is larger than the bitmap, the uncovered border is filled with the
        // background first.
        if (paintBitmap.getWidth() < canvas.getWidth() || paintBitmap.getHeight() < canvas.getHeight()) {
            canvas.drawPaint(DrawingSettings.Palette.getBackgroundPaint());
        }

        canvas.drawBitmap(paintBitmap, -(paintBitmap.getWidth() - getWidth()) / 2, -(paintBitmap.getHeight() - getHeight()) / 2, null);
        // The mask holds only alpha, so it appears in the brush paint's color.
        canvas.drawBitmap(maskBitmap, -(maskBitmap.getWidth() - getWidth()) / 2, -(maskBitmap.getHeight() - getHeight()) / 2, DrawingSettings.Palette.getBrushPaint());

        if (tutorialOverlay.visible) {
            tutorialOverlay.draw(canvas, this);
        }
        if (!DrawingSettings.Toggles.brushHandles) {
            return;
        }
        // The guide circle and line are in view coordinates and disappear once ACTION_UP replaces
        // touchAction.
        if (touchAction == MotionEvent.ACTION_MOVE || touchAction == MotionEvent.ACTION_DOWN) {
            canvas.drawCircle(brushPoint.x, brushPoint.y, 5, DrawingSettings.Palette.getGuidePaint());
            canvas.drawLine(currentPoint.x, currentPoint.y, brushPoint.x, brushPoint.y, DrawingSettings.Palette.getGuidePaint());
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (maskCanvas != null) {
            int w = r - l;
            int h = b - t;
            maskCanvas.setMatrix(null);
            // Re-centers both canvases for the laid-out size, keeping touch coordinates aligned
            // with the bitmap center as createBuffers does for the display.
            maskCanvas.translate((maskBitmap.getWidth() - w) / 2, (maskBitmap.getHeight() - h) / 2);
            paintCanvas.setMatrix(null);
            paintCanvas.translate((paintBitmap.getWidth() - w) / 2, (paintBitmap.getHeight() - h) / 2);
        }
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        symmetryCenter.set(w / 2, h / 2);
    }

    //Touch event
    public boolean onTouchEvent(MotionEvent touchEvent) {
        touchAction = touchEvent.getActionMasked();
        switch (touchAction) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP: {
                invalidate();
                // Down puts the current, last and brush points at the finger, so the first move
                // starts there.
                if (touchAction == MotionEvent.ACTION_DOWN) {
                    currentPoint.set(touchEvent.getX(0), touchEvent.getY(0));
                    lastPoint.set(currentPoint);
                    brushPoint.set(touchEvent.getX(0), touchEvent.getY(0));
                }
                if (touchAction == MotionEvent.ACTION_MOVE) {
                    tutorialOverlay.visible = false;
                    // Only the first three batched samples are replayed; any later ones are
                    // skipped, and the final segment runs from the last replayed sample to the
                    // current position. Only pointer 0 is read.
                    int historyPoints = Math.min(touchEvent.getHistorySize(), 3);

                    for (int i = 0; i < historyPoints; i++) {
                        currentPoint.set(touchEvent.getHistoricalX(i), touchEvent.getHistoricalY(i));
                        if (DrawingSettings.Toggles.brushHandles) {
                            drawBrushStroke(brushPoint, currentPoint, maskCanvas);
                        } else {
                            // Without brush handles, each segment runs straight from the previous
                            // sample, so every sample marks the stroke pending.
                            drawStrokeSegment(lastPoint, currentPoint, maskCanvas);
                            hasPendingStroke = true;
                        }
                        lastPoint.set(currentPoint);
                    }
                    currentPoint.set(touchEvent.getX(0), touchEvent.getY(0));
                    if (DrawingSettings.Toggles.brushHandles) {
                        drawBrushStroke(brushPoint, currentPoint, maskCanvas);
                    } else {
                        drawStrokeSegment(lastPoint, currentPoint, maskCanvas);
                        hasPendingStroke = true;
                    }
                    lastPoint.set(currentPoint);
                }
                if (touchAction == MotionEvent.ACTION_UP && hasPendingStroke) {
                    // Posted so the commit runs after this event is handled. The mask is added to
                    // history before it is erased. Drawing at the negative offset cancels
                    // paintCanvas's translation, so mask pixel (0, 0) lands on paint pixel (0, 0).
                    post(new Runnable() {
                        public void run() {
                            history.addStep(maskBitmap, DrawingSettings.Palette.getBrushPaint());
                            paintCanvas.drawBitmap(maskBitmap, -(maskBitmap.getWidth() - getWidth()) / 2, -(maskBitmap.getHeight() - getHeight()) / 2, DrawingSettings.Palette.getBrushPaint());
                            maskBitmap.eraseColor(Color.TRANSPARENT);
                            hasPendingStroke = false;
                            notifyHost();
                        }
                    });
                }
                // Returning true, including for ACTION_DOWN, keeps the following moves and the up
                // event coming to this view; other actions return false.
                return true;
            }
            default:
                return false;
        }
    }

}
