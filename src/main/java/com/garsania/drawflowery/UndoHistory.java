package com.garsania.drawflowery;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

/**
 * Fixed ring of limit slots. Slot 0 is an ARGB base holding steps merged out of the ring; later
 * slots are ALPHA_8 steps drawn with their own paint; clearFlags marks slots that stand for a
 * clear.
 */
public class UndoHistory {

	private Bitmap[] bitmaps;
	private boolean[] clearFlags;
	private Paint[] paints;

	private int cursor = 0;
	private int stepCount = 0;
	
	public enum UndoState {
		UNDO, REDO, DISABLED
	}
	
	private Canvas canvas;
	
	// Constructor
	public UndoHistory(int limit, int startWidth, int startHeight) {
		
		// Initialize bitmaps array
		bitmaps = new Bitmap[limit];
		// After OutOfMemoryError the history has zero slots, and every public method then returns
		// early or reports DISABLED.
		try {
			// Initialize the first slot
			bitmaps[0] = Bitmap.createBitmap(startWidth, startHeight, Config.ARGB_8888);
			// Initialize other slots
			for (int i = 1; i < bitmaps.length; i++) 
				bitmaps[i] = Bitmap.createBitmap(startWidth, startHeight, Config.ALPHA_8);
		} catch (OutOfMemoryError e) {
			// Not enough memory: disable the undo history
			limit = 0;
			Log.w("Draw Flowery", "Memory,  limited  " + limit + " steps");
			Bitmap[] copy = new Bitmap[limit];
			System.arraycopy(bitmaps, 0, copy, 0, copy.length);
			bitmaps = copy;
		}
		
		clearFlags = new boolean[limit];
		// A fresh history starts with slot 0 marked as a clear.
		if (clearFlags.length > 0) clearFlags[0] = true;
		paints = new Paint[limit];
		for (int i = 1; i < paints.length; i++) {
			paints[i] = new Paint();
		}
		
		// Initialize the reusable canvas
		canvas = new Canvas();
	}
	
	public UndoHistory(int limit, Bitmap startBitmap) {
		this(limit, startBitmap.getWidth(), startBitmap.getHeight());
		if (bitmaps.length != 0) {
			copyCentered(startBitmap, bitmaps[0]);
			// The start bitmap fills slot 0 as a real image instead of a clear.
			clearFlags[0] = false;
			cursor = 0;
			stepCount = 0;
		}
	}

	private void copyCentered(Bitmap src, Bitmap dest) {
		dest.eraseColor(Color.TRANSPARENT);
		canvas.setBitmap(dest);
		// The offsets center src in dest and crop a larger src. E.g. a 200-wide src in a 100-wide
		// dest is drawn at x = -50.
		canvas.drawBitmap(src, -(src.getWidth() - dest.getWidth()) / 2, -(src.getHeight() - dest.getHeight()) / 2, null);
	}
	
	private void drawCentered(Bitmap src, Bitmap dest, Paint paint) {
		canvas.setBitmap(dest);
		canvas.drawBitmap(src, -(src.getWidth() - dest.getWidth()) / 2, -(src.getHeight() - dest.getHeight()) / 2, paint);
	}
	
	/**
	 * Rotates array[startIndex..endIndex-1] left by one, so the element at startIndex ends at
	 * endIndex-1.
	 */
	private <T> void moveElementToEnd(T[] array, int startIndex, int endIndex) {
		T first = array[startIndex];
		System.arraycopy(array, startIndex + 1, array, startIndex, endIndex - startIndex - 1);
		array[endIndex - 1] = first;
	}
	
	private void moveFlagToEnd(boolean[] array, int startIndex, int endIndex) {
		boolean flag = array[startIndex];
		System.arraycopy(array, startIndex + 1, array, startIndex, endIndex - startIndex - 1);
		array[endIndex - 1] = flag;
	}
	
	public void clear() {
		pushStep(null, null, true);
	}
	
	/**
	 * Steps the cursor back (wrapping around) and draws the steps up to it
	 * @param b Draw on this bitmap
	 */
	public void renderTo(Bitmap b) {
		if (b == null || stepCount == 0 || bitmaps.length == 0) return;
		
		// Correct the cursor position if necessary
		if (cursor == 0 && clearFlags[0] && clearFlags[stepCount - 1]) cursor += stepCount - 1;
		
		// Steps back with wrap, so from 0 it goes to the newest step. E.g. stepCount 4, cursor 0
		// gives 3.
		cursor = (cursor - 1 + stepCount) % stepCount;
		
		// Drawing starts after the latest clear at or before the cursor; -1 means drawing from
		// slot 0.
		int start = -1;
		for (int i = 0; i <= cursor; i++) {
			if (clearFlags[i]) start = i;
		}
		
		canvas.setBitmap(b);
		for (int i = start + 1; i <= cursor; i++) {
			canvas.drawBitmap(
							bitmaps[i], 
							-(bitmaps[i].getWidth() - b.getWidth()) / 2, 
							-(bitmaps[i].getHeight() - b.getHeight()) / 2, 
							paints[i]);
		}
	}

	public void addStep(Bitmap source, Paint paint) {
		pushStep(source, paint, false);
	}
	
	/**
	 * Draws the specified image step onto the undo stack
	 * @param source Source image
	 * @param paint Use this paint for the image
	 * @param clear Store a clear step instead of the source image
	 */
	public void pushStep(Bitmap source, Paint paint, boolean clear) {
		// Check for disabled state
		if (bitmaps.length == 0) return;
		// Do not store duplicate clear events
		if (clear && clearFlags[cursor]) return;
		
		// When the ring is full, slot 1 is merged into base slot 0 and rotated to the end for
		// reuse.
		if (cursor >= bitmaps.length - 1) {
			// Shift all images to the left
			if (clearFlags[1]) {
				// Optimization: Erase instead of drawing if we know it's blank
				bitmaps[0].eraseColor(Color.TRANSPARENT);
			} else {
				drawCentered(bitmaps[1], bitmaps[0], paints[1]);
			}
			clearFlags[0] = clearFlags[1];
			// Circular shift the arrays
			moveElementToEnd(bitmaps, 1, bitmaps.length);
			moveFlagToEnd(clearFlags, 1, bitmaps.length);
			moveElementToEnd(paints, 1, paints.length);
			cursor--;
		}
		
		// Put source image in the next slot
		cursor++;
		// A new step drops every redo step beyond the cursor.
		stepCount = cursor + 1;
		clearFlags[cursor] = clear;
		if (!clear) {
			// Slots take the source's size but keep their own config.
			if (source.getWidth() != bitmaps[cursor].getWidth() || source.getHeight() != bitmaps[cursor].getHeight()) {
				// Recreate bitmap to the correct size
				bitmaps[cursor] = Bitmap.createBitmap(source.getWidth(), source.getHeight(), bitmaps[cursor].getConfig());
			}
			if (source.getWidth() != bitmaps[0].getWidth() || source.getHeight() != bitmaps[0].getHeight()) {
				// Recreate first bitmap to the correct size, keeping its content centered
				Bitmap base = bitmaps[0];
				bitmaps[0] = Bitmap.createBitmap(source.getWidth(), source.getHeight(), base.getConfig());
				copyCentered(base, bitmaps[0]);
			}
			copyCentered(source, bitmaps[cursor]);
			// Slot 0 never gets a paint; cursor is at least 1 here.
			paints[cursor].set(paint);
		}
	}
	
	public UndoState getUndoState() {
		if (bitmaps.length == 0 || stepCount == 0) {
			return UndoState.DISABLED;
		}
		// Cursor 0 means only the base remains, so the next renderTo wraps forward.
		if (cursor == 0) {
			return UndoState.REDO;
		}
		return UndoState.UNDO;
	}
	
}
