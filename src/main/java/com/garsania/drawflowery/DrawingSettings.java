/*
 * Holds the drawing settings as static state shared by the whole process: toggles, raw slider
 * positions, the pixel sizes derived from them, and the paints built from the palette. Each slider
 * setter at once recomputes its derived size, and a new line width is also pushed into the brush
 * and guide paints. initialize must run first, because toPx needs the display metrics and
 * loadColors needs the context. The stroke-width update also needs paints that only initPaints
 * creates.
 */
package com.garsania.drawflowery;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DrawingSettings {

    public static class Toggles {
        public static boolean axisSymmetry = true;
        public static boolean brushHandles = false;
    }

    public static class Sliders {
        private static int brushSlider = 60;
        private static int jitterSlider = 0;
        private static int widthSlider = 19;

        public static int getBrushSlider() {
            return brushSlider;
        }

        public static void setBrushSlider(int value) {
            brushSlider = value;
            Dimens.updateBrushCount();
        }

        public static int getJitterSlider() {
            return jitterSlider;
        }

        public static void setJitterSlider(int value) {
            jitterSlider = value;
            Dimens.updateJitter();
        }

        public static int getWidthSlider() {
            return widthSlider;
        }

        public static void setWidthSlider(int value) {
            widthSlider = value;
            Dimens.updateLineWidth();
        }
    }

    public static class Dimens {
        private static float lineWidth;
        private static float spacing;
        private static int brushCount;
        private static float jitter;

        /**
         * Uses the metrics stored by initialize; for example, 10 dp at density 2 gives 20 px.
         */
        private static float toPx(float dp) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    displayMetrics);
        }

        public static float getSpacing() {
            return spacing;
        }

        public static int getBrushCount() {
            return brushCount;
        }

        public static float getJitter() {
            return jitter;
        }

        public static float getLineWidth() {
            return lineWidth;
        }

        /**
         * Sets the slider to 100, reads the resulting count, and then restores the old slider,
         * whose setter recomputes brushCount. The shared count is therefore back to its old value
         * on return. By the formula below, 100 gives 75 + 25 = 100.
         */
        public static int maxBrushCount() {
            int previousSlider = Sliders.getBrushSlider();
            Sliders.setBrushSlider(100);
            int maxCount = getBrushCount();
            Sliders.setBrushSlider(previousSlider);
            return maxCount;
        }

        public static void updateSpacing() {
            float spacingDp = 16;
            // At density 2, 16 becomes 32 px.
            spacing = toPx(spacingDp);
        }

        public static void updateBrushCount() {
            double base = 1.0442;
            int divisor = 4;
            // Power term truncated plus an integer quotient: slider 60 gives (int) 13.40 + 15 =
            // 28, and slider 0 gives 1 + 0 = 1.
            brushCount = (int) Math.pow(base, Sliders.getBrushSlider()) +
                    Sliders.getBrushSlider() / divisor;
        }

        public static void updateJitter() {
            float factor = 0.3f;
            // The slider value is treated as dp: slider 50 at density 2 gives 100 px × 0.3 = 30
            // px, and slider 0 gives no jitter.
            jitter = toPx(Sliders.getJitterSlider()) * factor;
        }

        public static void updateLineWidth() {
            float divisor = 7;
            double base = 1.0442;
            float offset = 0.5f;
            int sliderDivisor = 4;
            // The slider quotient is integer division added to the float power; the default slider
            // of 19 gives (2.27 + 4) / 7 + 0.5 ≈ 1.40 dp, about 2.79 px at density 2.
            lineWidth = toPx(((float) Math.pow(base, Sliders.getWidthSlider())
                    + Sliders.getWidthSlider() / sliderDivisor) / divisor + offset);
            // Needs initPaints to have run, since it writes the stroke widths into brushPaint and
            // guidePaint.
            Palette.updateStrokeWidths();
        }

    }

    public static class Palette {
        private static Paint backgroundPaint;
        private static Paint brushPaint;
        private static Paint guidePaint;

        private static int[] colors;
        /**
         * Defaults to the second color, so the color array needs at least two entries; selectColor
         * expects an index inside colors.
         */
        private static int selectedIndex = 1;

        public static void updateStrokeWidths() {
            brushPaint.setStrokeWidth(Dimens.lineWidth);
            guidePaint.setStrokeWidth(Dimens.lineWidth / 2);
        }

        public static void selectColor(int index) {
            selectedIndex = index;
            brushPaint.setColor(colors[index]);
        }

        public static int getBackgroundColor() {
            return backgroundPaint.getColor();
        }

        public static Paint getBackgroundPaint() {
            return backgroundPaint;
        }

        private static int[] loadColors() {
            Resources resources = context.getResources();
            TypedArray colorArray = resources.obtainTypedArray(R.array.drawing_colors);
            int[] result = new int[colorArray.length()];

            for (int i = 0; i < colorArray.length(); i++) {
                // Entries that cannot be read as colors become 0.
                result[i] = colorArray.getColor(i, 0);
            }

            colorArray.recycle();
            return result;
        }

        public static int getSelectedColor() {
            return colors[selectedIndex];
        }

        public static int getSelectedIndex() {
            return selectedIndex;
        }

        public static Paint getGuidePaint() {
            return guidePaint;
        }

        public static Paint getBrushPaint() {
            return brushPaint;
        }

        public static void initPaints() {
            colors = loadColors();
            brushPaint = new Paint();
            brushPaint.setColor(colors[selectedIndex]);
            // On the first initialize, lineWidth is still 0 here; the updateLineWidth call that
            // runs afterwards sets the real width.
            brushPaint.setStrokeWidth(Dimens.lineWidth);
            brushPaint.setAntiAlias(true);
            brushPaint.setStrokeCap(Paint.Cap.ROUND);
            brushPaint.setStrokeJoin(Paint.Join.ROUND);
            brushPaint.setStyle(Paint.Style.STROKE);
            guidePaint = new Paint();
            guidePaint.setColor(Color.YELLOW);
            guidePaint.setStrokeWidth(Dimens.lineWidth / 2);
            backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.parseColor("#FF1F1F22"));
        }
    }

    private static Context context;
    private static DisplayMetrics displayMetrics;

    public static void initialize(Context appContext, DisplayMetrics metrics) {
        context = appContext;
        displayMetrics = metrics;
        // Paints are created before the dimension updates, because updateLineWidth writes stroke
        // widths into them.
        Palette.initPaints();
        Dimens.updateBrushCount();
        Dimens.updateSpacing();
        Dimens.updateJitter();
        Dimens.updateLineWidth();
    }

}
