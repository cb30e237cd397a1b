/*
 * Hosts one RadialView as the whole window and maps the action-bar menu to its undo/redo, clear
 * and export commands, plus a brush-settings dialog. The menu is built after onCreate, so
 * onDrawingChanged does nothing until undoItem is set. onCreateOptionsMenu therefore calls it once
 * to bring the undo item in line with the view's current history.
 */
package com.garsania.drawflowery;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.IOException;

/**
 * The app's start: a RadialView filling the window, with undo/redo, clear, save and the brush
 * settings as action-bar commands.
 */
public class MainActivity extends Activity {
    private RadialView radialView;
    private MenuItem undoItem;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        radialView = new RadialView(this);
        setContentView(radialView);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        undoItem = menu.findItem(R.id.undo);
        onDrawingChanged();
        return true;
    }

    /**
     * Called by RadialView whenever the picture or its history changes; the undo command follows
     * the history's state.
     */
    public void onDrawingChanged() {
        if (undoItem == null) {
            return;
        }
        UndoHistory.UndoState state = radialView.getUndoState();
        // DISABLED greys the item and REDO only changes its title, so a single menu entry serves
        // both undo and redo through restoreHistory.
        undoItem.setEnabled(state != UndoHistory.UndoState.DISABLED);
        undoItem.setTitle(state == UndoHistory.UndoState.REDO ? R.string.redo : R.string.undo);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.undo:
                radialView.restoreHistory();
                return true;
            case R.id.clear:
                radialView.clear();
                return true;
            case R.id.save:
                try {
                    // Success and failure both end in a long toast, and the IOException message is
                    // shown as it is after "Not saved: ".
                    Uri uri = radialView.exportImagePlain();
                    Toast.makeText(this, "Saved " + uri, Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Toast.makeText(this, "Not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.brush_settings:
                // The tag is the key for finding this dialog fragment again in the fragment
                // manager.
                new BrushSettingsDialog().show(getFragmentManager(), "brush_settings");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
