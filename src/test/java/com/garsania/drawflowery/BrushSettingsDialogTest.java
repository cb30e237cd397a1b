/*
 * Robolectric tests of the brush settings dialog on a fixed 360x640 dp xxhdpi screen with native
 * graphics, so views lay out and their pixels can be read. Each test starts MainActivity through
 * Drawing.start, which also resets the static settings, then opens the dialog from the menu. The
 * tests check that its sliders, checkboxes and color spinner both show DrawingSettings and write
 * back to it. Because the settings are static and shared between tests, every test depends on that
 * reset in setUp.
 */
package com.garsania.drawflowery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushSettingsDialogTest {
    private MainActivity activity;
    private Dialog dialog;

    @Before
    public void setUp() {
        activity = Drawing.start();
    }

    private void open() {
        shadowOf(activity).clickMenuItem(R.id.brush_settings);
        // Showing a DialogFragment is a pending transaction whose views come up through
        // main-looper work, so both steps must run before the tag lookup and getDialog return the
        // live dialog.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("brush_settings")).getDialog();
        assertTrue(dialog.isShowing());
    }

    private SeekBar slider(int id) {
        return (SeekBar) dialog.findViewById(id);
    }

    private CheckBox checkBox(int id) {
        return (CheckBox) dialog.findViewById(id);
    }

    @Test
    public void opensWithTheControlsSetFromTheSettings() {
        // These settings are written before open, so the assertions show that the dialog reads
        // them as it is built.
        DrawingSettings.Sliders.setBrushSlider(30);
        DrawingSettings.Sliders.setWidthSlider(40);
        DrawingSettings.Sliders.setJitterSlider(10);
        DrawingSettings.Toggles.axisSymmetry = false;
        DrawingSettings.Toggles.brushHandles = true;
        DrawingSettings.Palette.selectColor(3);
        open();

        assertEquals(30, slider(R.id.brushes_slider).getProgress());
        assertEquals(40, slider(R.id.width_slider).getProgress());
        assertEquals(10, slider(R.id.jitter_slider).getProgress());
        assertEquals(false, checkBox(R.id.axis_symmetry_checkbox).isChecked());
        assertEquals(true, checkBox(R.id.brush_handle_checkbox).isChecked());
        assertEquals(3, ((Spinner) dialog.findViewById(R.id.color_spinner)).getSelectedItemPosition());
    }

    @Test
    public void brushCountSliderSetsTheCopiesOfTheNextStroke() {
        open();
        // Progress 0, the slider's lowest value, must give a single brush.
        slider(R.id.brushes_slider).setProgress(0);
        assertEquals(1, DrawingSettings.Dimens.getBrushCount());
        dialog.dismiss();

        // With one brush and no mirror, nothing may appear half a turn away at (cx-250, cy-60),
        // where a second rotated copy would land.
        DrawingSettings.Toggles.axisSymmetry = false;
        RadialView view = Drawing.radialView(activity);
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        Drawing.stroke(view, cx + 200, cy + 60, cx + 300, cy + 60);
        Bitmap picture = Drawing.snapshot(view);
        assertEquals(DrawingSettings.Palette.getSelectedColor(), picture.getPixel(cx + 250, cy + 60));
        assertEquals(Drawing.BACKGROUND, picture.getPixel(cx - 250, cy - 60));
    }

    @Test
    public void widthAndJitterSlidersChangeTheBrush() {
        open();
        float width = DrawingSettings.Dimens.getLineWidth();
        slider(R.id.width_slider).setProgress(80);
        assertTrue(DrawingSettings.Dimens.getLineWidth() > width);
        // The brush paint must carry exactly the new line width, with a delta of 0.
        assertEquals(DrawingSettings.Dimens.getLineWidth(), DrawingSettings.Palette.getBrushPaint().getStrokeWidth(), 0);

        slider(R.id.jitter_slider).setProgress(50);
        assertEquals(50, DrawingSettings.Sliders.getJitterSlider());
        assertTrue(DrawingSettings.Dimens.getJitter() > 0);
    }

    @Test
    public void checkBoxesFlipTheirToggles() {
        open();
        checkBox(R.id.axis_symmetry_checkbox).performClick();
        checkBox(R.id.brush_handle_checkbox).performClick();
        // Drawing.start leaves axisSymmetry true and brushHandles false, so one click on each box
        // turns it to the opposite value.
        assertEquals(false, DrawingSettings.Toggles.axisSymmetry);
        assertEquals(true, DrawingSettings.Toggles.brushHandles);
    }

    @Test
    public void spinnerPicksTheBrushColor() {
        open();
        ((Spinner) dialog.findViewById(R.id.color_spinner)).setSelection(3);
        // The spinner reports its selection through posted work, so the looper must run before the
        // paint color changes.
        shadowOf(Looper.getMainLooper()).idle();
        int[] colors = activity.getResources().getIntArray(R.array.drawing_colors);
        assertEquals(colors[3], DrawingSettings.Palette.getBrushPaint().getColor());
        // The default from Drawing.start is color 1, so this keeps the test from passing when the
        // spinner changed nothing.
        assertNotEquals(colors[1], colors[3]);
    }
}
