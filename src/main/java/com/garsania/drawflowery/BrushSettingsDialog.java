/*
 * Shows the brush settings as an alert dialog built from an inflated layout that holds both the
 * controls and the preview views. Each time the fragment starts, every control is set from the
 * shared DrawingSettings state and wired to a preview view from the same layout. That preview is
 * looked up by ID and cast to the matching listener interface, so changes reach DrawingSettings
 * live. The Ok button has no listener of its own and only closes the dialog.
 */
package com.garsania.drawflowery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

public class BrushSettingsDialog extends DialogFragment {
    /**
     * Assigned in onCreateDialog, which runs before onStart, so the bind methods called from
     * onStart can look up views in it.
     */
    public View dialogView;

    private void bindSpinner(final int viewId, final int listenerId) {
        final Spinner spinner = dialogView.findViewById(viewId);
        final ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(getActivity().getBaseContext(), R.array.drawing_colors_gradients);

        spinner.setAdapter(adapter);
        // Spinner positions are used as Palette color indices, so the gradient array must list its
        // entries in the same order as the palette colors.
        spinner.setSelection(DrawingSettings.Palette.getSelectedIndex());

        // The view found by listenerId must implement OnItemSelectedListener, or this cast throws
        // ClassCastException.
        final AdapterView.OnItemSelectedListener listener = (AdapterView.OnItemSelectedListener) dialogView.findViewById(listenerId);
        spinner.setOnItemSelectedListener(listener);
    }

    private void bindSeekBar(final int viewId, final int listenerId, final int setting) {
        final SeekBar seekBar = dialogView.findViewById(viewId);

        final SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) dialogView.findViewById(listenerId);
        seekBar.setOnSeekBarChangeListener(listener);
        // The listener is attached before the progress is set, so a changed value reaches it and
        // updates the preview.
        seekBar.setProgress(setting);
    }

    private void bindCheckBox(final int viewId, final int listenerId, final boolean setting) {
        final CheckBox checkBox = dialogView.findViewById(viewId);
        final CompoundButton.OnCheckedChangeListener listener = (CompoundButton.OnCheckedChangeListener) dialogView.findViewById(listenerId);
        checkBox.setOnCheckedChangeListener(listener);
        // As with the seek bars, the listener is in place before the stored state is applied, so a
        // change of state reaches it.
        checkBox.setChecked(setting);
    }

    public Dialog onCreateDialog(Bundle bundle) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final Activity activity = getActivity();
        final LayoutInflater inflater = activity.getLayoutInflater();

        builder.setTitle(R.string.brush_settings);

        dialogView = inflater.inflate(R.layout.brush_settings, null);
        builder.setView(dialogView);

        builder.setPositiveButton("Ok", null);

        setRetainInstance(true);
        return builder.create();
    }

    public void onDestroyView() {
        final Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // Because the fragment is retained, the dismiss message is cleared before its view is
            // destroyed, so tearing the view down on a configuration change does not dismiss the
            // dialog.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void onStart() {
        super.onStart();

        bindSeekBar(R.id.brushes_slider, R.id.brush_count_preview, DrawingSettings.Sliders.getBrushSlider());
        bindSeekBar(R.id.width_slider, R.id.line_width_view, DrawingSettings.Sliders.getWidthSlider());
        bindSeekBar(R.id.jitter_slider, R.id.jitter_view, DrawingSettings.Sliders.getJitterSlider());
        bindCheckBox(R.id.axis_symmetry_checkbox, R.id.axis_symmetry_view, DrawingSettings.Toggles.axisSymmetry);
        bindCheckBox(R.id.brush_handle_checkbox, R.id.brush_handle_view, DrawingSettings.Toggles.brushHandles);
        bindSpinner(R.id.color_spinner, R.id.color_view);
    }
}
