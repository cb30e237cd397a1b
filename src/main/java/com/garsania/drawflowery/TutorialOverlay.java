/*
 * Draws a tutorial image centered over a reference view, scaled so its longer side spans 70% of
 * the view's shorter side.
 */
package com.garsania.drawflowery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class TutorialOverlay {

	/**
	 * Public flag for callers; draw() does not check it.
	 */
	public boolean visible = true;
	private Bitmap tutorialBitmap;
	
	// Constructor
	public TutorialOverlay(Context context) {
	
		// Initialize tutorial bitmap
		tutorialBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tutorial_draw);
		
	}
	
	public void draw(Canvas canvas, View refView) {
	
		// Resize to fit inside the screen
		int maxDimension = (int) (Math.min(refView.getWidth(), refView.getHeight()) * 0.70);
		// Example: a 1000x600 view and an 800x400 image give 420, a scale of 0.525 and a 420x210
		// rectangle, which is then offset by (290, 195) to center it.
		float bitmapScaler = maxDimension / (float) Math.max(tutorialBitmap.getWidth(), tutorialBitmap.getHeight());
		Rect destinationRect = new Rect(0, 0, 
				(int) (tutorialBitmap.getWidth() * bitmapScaler), 
				(int) (tutorialBitmap.getHeight() * bitmapScaler));
		destinationRect.offset((refView.getWidth() - destinationRect.width()) / 2, 
				(refView.getHeight() - destinationRect.height()) / 2);
		canvas.drawBitmap(tutorialBitmap, null, destinationRect, null);
	
	}
	
}
