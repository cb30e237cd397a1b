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

/**
 * Radial drawing surface. Each segment is repeated brushCount times, rotated around the view
 * center and optionally mirrored. Live strokes go into an alpha mask and are merged into
 * paintBitmap when the finger lifts.
 */
public class RadialView extends View {

    private Vec2 currentPoint;
    private Vec2 lastPoint;
    private Vec2 symmetryCenter;
    private Vec2 touchPoint;

    private Bitmap paintBitmap;
    private Canvas paintCanvas;
    private UndoHistory history;
    private TutorialOverlay guideOverlay;

    private int touchAction = 0;
    private float[] lineBuffer;

    private boolean hasPendingStroke = false;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    private Random random;
    private float[] circleTable;
    private int circleTableSize = 0;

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
     * position. Each 4-float group of circleOffsets is a rotation matrix applied around the
     * center.
     */
    private int fillSegmentVertices(float[] vertices, int writePos, float[] circleOffsets, float x0, float y0, float x1, float y1, float centerX, float centerY, boolean jittered) {
        float dx0 = x0 - centerX;
        float dy0 = y0 - centerY;
        float dx1 = x1 - centerX;
        float dy1 = y1 - centerY;

        int count = DrawingSettings.Dimens.getBrushCount();
        // Jittered copies become two lines, 8 floats each: start to jittered start, then jittered
        // start to end. Plain copies take 4 floats.
        if (jittered) {
            float spread = DrawingSettings.Dimens.getJitter();

            for (int a = 0; a < count; a++) {
                int k = a * 4;
                vertices[writePos + 0] = circleOffsets[k + 0] * dx0 + circleOffsets[k + 1] * dy0 + centerX;
                vertices[writePos + 1] = circleOffsets[k + 2] * dx0 + circleOffsets[k + 3] * dy0 + centerY;
                // The offset is added before rotation, so each copy gets its own random kink of up
                // to half the spread per axis.
                float dx0jit = dx0 + (0.5f - random.nextFloat()) * spread;
                float dy0jit = dy0 + (0.5f - random.nextFloat()) * spread;
                vertices[writePos + 2] = circleOffsets[k + 0] * dx0jit + circleOffsets[k + 1] * dy0jit + centerX;
                vertices[writePos + 3] = circleOffsets[k + 2] * dx0jit + circleOffsets[k + 3] * dy0jit + centerY;
                vertices[writePos + 4] = vertices[writePos + 2];
                vertices[writePos + 5] = vertices[writePos + 3];
                vertices[writePos + 6] = circleOffsets[k + 0] * dx1 + circleOffsets[k + 1] * dy1 + centerX;
                vertices[writePos + 7] = circleOffsets[k + 2] * dx1 + circleOffsets[k + 3] * dy1 + centerY;
                writePos += 8;
            }
        } else {
            for (int l = 0; l < count; l++) {
                int j = l * 4;
                vertices[writePos + 0] = circleOffsets[j + 0] * dx0 + circleOffsets[j + 1] * dy0 + centerX;
                vertices[writePos + 1] = circleOffsets[j + 2] * dx0 + circleOffsets[j + 3] * dy0 + centerY;
                vertices[writePos + 2] = circleOffsets[j + 0] * dx1 + circleOffsets[j + 1] * dy1 + centerX;
                vertices[writePos + 3] = circleOffsets[j + 2] * dx1 + circleOffsets[j + 3] * dy1 + centerY;
                writePos += 4;
            }
        }
        return writePos;
    }

    private void drawStrokeSegment(Vec2 point, Vec2 point2, Canvas canvas) {
        int count = DrawingSettings.Dimens.getBrushCount();
        // Rebuilds the rotation table only when the brush count changes. A count of 6 gives 60°
        // steps and 24 floats.
        if (circleTableSize != count * 4) {
            float deg = (float) (2 * Math.PI) / count;

            for (int a = 0; a < count; a++) {
                int start = a * 4;
                circleTable[start + 0] = (float) Math.cos(deg * a);
                circleTable[start + 1] = (float) -Math.sin(deg * a);
                circleTable[start + 2] = -circleTable[start + 1];
                circleTable[start + 3] = circleTable[start];
            }
            circleTableSize = count * 4;
        }
        boolean jittered = DrawingSettings.Sliders.getJitterSlider() > 0;
        int writePos = fillSegmentVertices(lineBuffer, 0, circleTable, point.x, point.y, point2.x, point2.y, symmetryCenter.x, symmetryCenter.y, jittered);
        // drawLines counts floats, and every 4 floats form one line.
        canvas.drawLines(lineBuffer, 0, writePos, DrawingSettings.Palette.getBrushPaint());
        if (DrawingSettings.Toggles.axisSymmetry) {
            // Mirrors across the vertical line through the center (x becomes 2*cx - x). It refills
            // lineBuffer, so the first drawLines must run before this call.
            int writePos2 = fillSegmentVertices(lineBuffer, 0, circleTable, (2 * symmetryCenter.x) - point.x, point.y, (symmetryCenter.x * 2) - point2.x, point2.y, symmetryCenter.x, symmetryCenter.y, jittered);
            canvas.drawLines(lineBuffer, 0, writePos2, DrawingSettings.Palette.getBrushPaint());
        }
    }

    /**
     * Moves the first point toward the second until it is exactly spacing away, drawing the path
     * covered. Within spacing nothing is drawn. With spacing 20 and distance 50, the first point
     * advances 30.
     */
    private void drawBrushStroke(Vec2 currentPoint, Vec2 touchPoint, Canvas canvas) {
        float dist = Vec2.distance(currentPoint, touchPoint);
        if (dist > DrawingSettings.Dimens.getSpacing()) {
            Vec2 intermediate = Vec2.scale(Vec2.subtract(touchPoint, currentPoint), DrawingSettings.Dimens.getSpacing() / dist);
            intermediate = Vec2.subtract(touchPoint, intermediate);
            drawStrokeSegment(currentPoint, intermediate, canvas);
            currentPoint.set(intermediate);
            hasPendingStroke = true;
        }
    }

    private void initialize() {
        currentPoint = Vec2.zero();
        lastPoint = Vec2.zero();
        symmetryCenter = Vec2.zero();
        touchPoint = Vec2.zero();
        random = new Random();
        // Settings must exist before maxBrushCount sizes the buffers and before createBuffers
        // reads the background color.
        DrawingSettings.initialize(getContext(), getResources().getDisplayMetrics());
        // This local hides the field, which stays 0, so the first segment always builds the
        // rotation table.
        int circleTableSize = 4 * DrawingSettings.Dimens.maxBrushCount();
        circleTable = new float[circleTableSize];
        // Room for 8 floats per copy, the jittered worst case, at the highest brush count.
        lineBuffer = new float[circleTableSize * 2];
        createBuffers();
        guideOverlay = new TutorialOverlay(getContext());
        // Needs maskBitmap, so it must follow createBuffers.
        history = new UndoHistory(5, maskBitmap.getWidth(), maskBitmap.getHeight());
    }

    private void notifyHost() {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onDrawingChanged();
        }
    }

    /**
     * Bitmaps are square with a side of at least the display diagonal, so either orientation fits.
     * For 1080x1920 the diagonal is 2202, rounded down to 2176, plus 128 gives 2304.
     */
    private void createBuffers() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int hypotenuse = (int) Math.sqrt((width * width) + (height * height));
        int requestedSize = hypotenuse - (hypotenuse % 64) + 128;

        maskBitmap = Bitmap.createBitmap(requestedSize, requestedSize, Bitmap.Config.ALPHA_8);
        paintBitmap = Bitmap.createBitmap(requestedSize, requestedSize, Bitmap.Config.ARGB_8888);
        paintCanvas = new Canvas(paintBitmap);
        maskCanvas = new Canvas(maskBitmap);
        paintBitmap.eraseColor(DrawingSettings.Palette.getBackgroundColor());
        // Shifts the origin so view coordinates land in the centered region of the bitmap.
        paintCanvas.translate((paintBitmap.getWidth() - width) / 2, (paintBitmap.getHeight() - height) / 2);
        maskCanvas.translate((maskBitmap.getWidth() - width) / 2, (maskBitmap.getHeight() - height) / 2);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. Returns null if none is.
     */
    private Activity getActivity() {
        Context context = getContext();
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
        int saveW = Math.min(w, getWidth());
        int saveH = Math.min(h, getHeight());
        // Crops the centered view-sized region. A 2304 px bitmap and a 1080 px view start the crop
        // at 612.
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
        guideOverlay.visible = false;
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
        // History replays onto a blank background, so the bitmap is erased first.
        paintBitmap.eraseColor(DrawingSettings.Palette.getBackgroundColor());
        history.renderTo(paintBitmap);
        notifyHost();
        invalidate();
    }

    public UndoHistory.UndoState getUndoState() {
        return history.getUndoState();
    }

    protected void onDraw(Canvas canvas) {
        // If the view is larger than the bitmap, the uncovered margins are filled with the
        // background.
        if (paintBitmap.getWidth() < canvas.getWidth() || paintBitmap.getHeight() < canvas.getHeight()) {
            canvas.drawPaint(DrawingSettings.Palette.getBackgroundPaint());
        }

        canvas.drawBitmap(paintBitmap, -(paintBitmap.getWidth() - getWidth()) / 2, -(paintBitmap.getHeight() - getHeight()) / 2, null);
        // The mask is alpha-only, so drawing it with the brush paint tints the live stroke in the
        // brush color.
        canvas.drawBitmap(maskBitmap, -(maskBitmap.getWidth() - getWidth()) / 2, -(maskBitmap.getHeight() - getHeight()) / 2, DrawingSettings.Palette.getBrushPaint());

        if (guideOverlay.visible) {
            guideOverlay.draw(canvas, this);
        }
        if (!DrawingSettings.Toggles.brushHandles) {
            return;
        }
        // The guide dot and line show only while a finger is down or moving.
        if (touchAction == MotionEvent.ACTION_MOVE || touchAction == MotionEvent.ACTION_DOWN) {
            canvas.drawCircle(touchPoint.x, touchPoint.y, 5, DrawingSettings.Palette.getGuidePaint());
            canvas.drawLine(currentPoint.x, currentPoint.y, touchPoint.x, touchPoint.y, DrawingSettings.Palette.getGuidePaint());
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (maskCanvas != null) {
            int w = r - l;
            int h = b - t;
            // Resetting the matrix first keeps translations from stacking up across layouts.
            maskCanvas.setMatrix(null);
            maskCanvas.translate((maskBitmap.getWidth() - w) / 2, (maskBitmap.getHeight() - h) / 2);
            paintCanvas.setMatrix(null);
            paintCanvas.translate((paintBitmap.getWidth() - w) / 2, (paintBitmap.getHeight() - h) / 2);
        }
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // The canvases are translated to view coordinates, so the view center is the symmetry
        // center.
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
                // Down puts both the lagging point and the last point at the finger, so the first
                // move starts there.
                if (touchAction == MotionEvent.ACTION_DOWN) {
                    currentPoint.set(touchEvent.getX(0), touchEvent.getY(0));
                    lastPoint.set(currentPoint);
                    touchPoint.set(touchEvent.getX(0), touchEvent.getY(0));
                }
                if (touchAction == MotionEvent.ACTION_MOVE) {
                    guideOverlay.visible = false;
                    // Only the first three batched samples are drawn. The remaining gap is bridged
                    // by one straight segment to the current position.
                    int historyPoints = Math.min(touchEvent.getHistorySize(), 3);

                    for (int a = 0; a < historyPoints; a++) {
                        currentPoint.set(touchEvent.getHistoricalX(a), touchEvent.getHistoricalY(a));
                        if (DrawingSettings.Toggles.brushHandles) {
                            drawBrushStroke(touchPoint, currentPoint, maskCanvas);
                        } else {
                            drawStrokeSegment(lastPoint, currentPoint, maskCanvas);
                            hasPendingStroke = true;
                        }
                        lastPoint.set(currentPoint);
                    }
                    currentPoint.set(touchEvent.getX(0), touchEvent.getY(0));
                    if (DrawingSettings.Toggles.brushHandles) {
                        drawBrushStroke(touchPoint, currentPoint, maskCanvas);
                    } else {
                        drawStrokeSegment(lastPoint, currentPoint, maskCanvas);
                        hasPendingStroke = true;
                    }
                    lastPoint.set(currentPoint);
                }
                // A lift with nothing drawn adds no history step. The history records the mask
                // before it is merged and cleared.
                if (touchAction == MotionEvent.ACTION_UP && hasPendingStroke) {
                    post(new Runnable() {
                        public void run() {
                            history.addStep(maskBitmap, DrawingSettings.Palette.getBrushPaint());
                            // Uses the same centering as onDraw, so the committed stroke lands
                            // where it was shown.
                            paintCanvas.drawBitmap(maskBitmap, -(maskBitmap.getWidth() - getWidth()) / 2, -(maskBitmap.getHeight() - getHeight()) / 2, DrawingSettings.Palette.getBrushPaint());
                            maskBitmap.eraseColor(Color.TRANSPARENT);
                            hasPendingStroke = false;
                            notifyHost();
                        }
                    });
                }
                // Returning true on down is what keeps move and up events coming.
                return true;
            }
            default:
                return false;
        }
    }

}
