package com.garsania.drawflowery;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

/** Test helpers: starts the app, strokes with touch events, and reads what a view shows. */
class Drawing {
    static final int BACKGROUND = 0xFF1F1F22;

    /** Starts MainActivity and puts the static settings back to their defaults. */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawingSettings.Sliders.setBrushSlider(60);
        DrawingSettings.Sliders.setJitterSlider(0);
        DrawingSettings.Sliders.setWidthSlider(19);
        DrawingSettings.Toggles.axisSymmetry = true;
        DrawingSettings.Toggles.brushHandles = false;
        DrawingSettings.Palette.selectColor(1);
        return activity;
    }

    static RadialView radialView(MainActivity activity) {
        return (RadialView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A whole stroke: press, then lift where it ends. */
    static void stroke(View view, float... xy) {
        press(view, xy);
        lift(view, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** Down at the first point and a move to each further one. */
    static void press(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
    }

    /** Lifts the finger and runs what the lift posts. */
    static void lift(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
