/*
 * Robolectric tests of the drawing screen through the real activity, menu and touch events, read
 * back as pixels of view snapshots. setUp resets the settings, finds the view's center, and sets
 * four brushes with no mirror. A stroke from 200 to 300 px right of the center and 60 px below it
 * then appears in four rotated copies. The tests cover the initial screen, rotation and mirroring,
 * brush handles, undo/redo, clear, and saving a PNG or reporting why saving failed.
 */
package com.garsania.drawflowery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Stroke color expected from the default palette choice, selectColor(1) in Drawing.start.
     */
    private static final int PINK = 0xFFFC29A7;

    private MainActivity activity;
    private RadialView view;
    private MenuItem undo;
    private int cx;
    private int cy;

    @Before
    public void setUp() {
        activity = Drawing.start();
        view = Drawing.radialView(activity);
        undo = shadowOf(activity).getOptionsMenu().findItem(R.id.undo);
        cx = view.getWidth() / 2;
        cy = view.getHeight() / 2;
        // Slider 12 gives four copies, a quarter turn apart.
        DrawingSettings.Sliders.setBrushSlider(12);
        DrawingSettings.Toggles.axisSymmetry = false;
    }

    /** A stroke right of the centre, from (200, 60) to (300, 60) off it. */
    private void drawStroke() {
        Drawing.stroke(view, cx + 200, cy + 60, cx + 300, cy + 60);
    }

    private int strokePixel() {
        return Drawing.snapshot(view).getPixel(cx + 250, cy + 60);
    }

    @Test
    public void startsWithCanvasActionBarAndTutorial() {
        assertTrue(activity.getActionBar().isShowing());
        assertEquals(activity.getWindow().getDecorView().getWidth(), view.getWidth());
        // Before any stroke the center shows a color other than the background, and the first
        // stroke replaces it with the background.
        assertEquals(0xFFF0F0F0, Drawing.snapshot(view).getPixel(cx, cy));
        assertFalse(undo.isEnabled());

        drawStroke();
        assertEquals(Drawing.BACKGROUND, Drawing.snapshot(view).getPixel(cx, cy));
    }

    @Test
    public void strokeRepeatsAroundTheCentreAndMirrorsOnlyWithAxisSymmetry() {
        drawStroke();
        Bitmap picture = Drawing.snapshot(view);
        assertEquals(PINK, picture.getPixel(cx + 250, cy + 60));
        // Relative to the center, each quarter turn maps (x, y) to (-y, x), so (250, 60) goes to
        // (-60, 250), then (-250, -60), then (60, -250).
        assertEquals(PINK, picture.getPixel(cx - 60, cy + 250));
        assertEquals(PINK, picture.getPixel(cx - 250, cy - 60));
        assertEquals(PINK, picture.getPixel(cx + 60, cy - 250));
        // Only a mirror across the vertical axis reaches (-250, 60), so this point must stay empty
        // while axisSymmetry is off.
        assertEquals(Drawing.BACKGROUND, picture.getPixel(cx - 250, cy + 60));
        assertTrue(undo.isEnabled());

        DrawingSettings.Toggles.axisSymmetry = true;
        Drawing.stroke(view, cx + 200, cy + 300, cx + 300, cy + 300);
        picture = Drawing.snapshot(view);
        // (-250, 300) is the direct mirror; (300, 250) mirrors the quarter-turn copy (-300, 250),
        // which shows that mirroring also applies to the rotated copies.
        assertEquals(PINK, picture.getPixel(cx - 250, cy + 300));
        assertEquals(PINK, picture.getPixel(cx + 300, cy + 250));
    }

    @Test
    public void brushHandleTrailsTheFingerAtTheSpacing() {
        DrawingSettings.Toggles.brushHandles = true;
        float spacing = 48; // 16 dp at xxhdpi
        // The finger moves only half the spacing, so no brush stroke is laid down and no history
        // step is added.
        Drawing.stroke(view, cx + 200, cy + 60, cx + 200 + spacing / 2, cy + 60);
        assertEquals(Drawing.BACKGROUND, Drawing.snapshot(view).getPixel(cx + 200 + (int) spacing / 4, cy + 60));
        assertFalse(undo.isEnabled());

        // The brush follows 100 px, and the guide line leads on to the finger while it is down.
        Drawing.press(view, cx + 200, cy + 60, cx + 300 + spacing, cy + 60);
        // Halfway between the brush end at +300 and the finger at +300+spacing, the pixel must
        // have the guide color, checked loosely through channel ranges.
        int guide = Drawing.snapshot(view).getPixel(cx + 300 + (int) spacing / 2, cy + 60);
        assertTrue(Color.red(guide) > 200 && Color.green(guide) > 200 && Color.blue(guide) < 100);
        Drawing.lift(view, cx + 300 + spacing, cy + 60);
        Bitmap picture = Drawing.snapshot(view);
        assertEquals(PINK, picture.getPixel(cx + 250, cy + 60));
        assertEquals(Drawing.BACKGROUND, picture.getPixel(cx + 300 + (int) spacing / 2, cy + 60));
    }

    @Test
    public void undoRemovesTheStrokeAndRedoBringsItBack() {
        drawStroke();
        assertEquals("Undo", undo.getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.undo);
        assertEquals(Drawing.BACKGROUND, strokePixel());
        assertEquals("Redo", undo.getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.undo);
        assertEquals(PINK, strokePixel());
        assertEquals("Undo", undo.getTitle().toString());
    }

    @Test
    public void clearEmptiesThePictureAndUndoRestoresIt() {
        drawStroke();
        // Clear is a history step of its own, so the next undo brings the stroke back.
        shadowOf(activity).clickMenuItem(R.id.clear);
        assertEquals(Drawing.BACKGROUND, strokePixel());

        shadowOf(activity).clickMenuItem(R.id.undo);
        assertEquals(PINK, strokePixel());
    }

    @Test
    public void saveWritesThePictureAsPng() {
        drawStroke();
        shadowOf(activity).clickMenuItem(R.id.save);

        String told = ShadowToast.getTextOfLatestToast();
        // The toast text after "Saved " is the file Uri, parsed back to a path so the PNG can be
        // decoded and compared with the view in size and in one stroke pixel.
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(told.substring("Saved ".length())).getPath());
        assertEquals(view.getWidth(), saved.getWidth());
        assertEquals(view.getHeight(), saved.getHeight());
        assertEquals(PINK, saved.getPixel(cx + 250, cy + 60));
    }

    @Test
    public void saveTellsWhyItFailed() throws Exception {
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Putting a plain file in place of the Pictures folder makes ImageSaver's isDirectory and
        // mkdirs checks both fail, so the toast carries its message.
        assertTrue(pictures.delete() && pictures.createNewFile());

        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals("Not saved: No storage for pictures", ShadowToast.getTextOfLatestToast());
    }
}
