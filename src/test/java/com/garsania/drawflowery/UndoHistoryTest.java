package com.garsania.drawflowery;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UndoHistoryTest {
    private final UndoHistory history = new UndoHistory(5, 100, 10);
    private final Bitmap picture = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);

    /** Step n is a mask holding one square at x = 10 * n. */
    private void addStep(int n) {
        Bitmap mask = Bitmap.createBitmap(100, 10, Bitmap.Config.ALPHA_8);
        new Canvas(mask).drawRect(10 * n, 0, 10 * n + 5, 5, new Paint());
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        history.addStep(mask, paint);
    }

    /** Undoes (or redoes) once and tells which steps the picture then shows, as "01…". */
    private String undo() {
        picture.eraseColor(0);
        history.renderTo(picture);
        StringBuilder shown = new StringBuilder();
        for (int n = 0; n < 10; n++) {
            if (picture.getPixel(10 * n + 2, 2) == Color.RED) {
                shown.append(n);
            }
        }
        return shown.toString();
    }

    @Test
    public void stepsBeyondTheRingAreMergedIntoTheBase() {
        for (int n = 0; n < 6; n++) {
            addStep(n);
        }
        assertEquals("01234", undo());
        assertEquals("0123", undo());
        assertEquals("012", undo());
        assertEquals(UndoHistory.UndoState.UNDO, history.getUndoState());
        // Steps 0 and 1 were merged into the base, which no undo removes.
        assertEquals("01", undo());
        assertEquals(UndoHistory.UndoState.REDO, history.getUndoState());
        assertEquals("012345", undo());
        // A larger step resizes the base, which keeps what was merged into it.
        history.addStep(Bitmap.createBitmap(120, 10, Bitmap.Config.ALPHA_8), new Paint());
        assertEquals("012345", undo());
    }

    @Test
    public void aClearPushedTwiceIsUndoneOnce() {
        addStep(0);
        history.clear();
        history.clear();
        assertEquals("0", undo());
    }
}
