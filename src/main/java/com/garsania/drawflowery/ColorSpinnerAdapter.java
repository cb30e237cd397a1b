/*
 * Supplies a spinner with a fixed list of drawables read once from an array resource, showing each
 * one as the background of an inflated item view in both the closed and dropdown states. The list
 * is set only in the constructor, so observer registration is a no-op and ids can stay tied to
 * positions.
 */
package com.garsania.drawflowery;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

public class ColorSpinnerAdapter implements SpinnerAdapter {

	private Context context;
	private Drawable[] drawables;
	
	public ColorSpinnerAdapter(Context context, int resId) {
		this.context = context; 
		// recycle() releases the typed array, so it must come after every drawable has been copied
		// out.
		TypedArray typedArray = context.getResources().obtainTypedArray(resId);
		drawables = new Drawable[typedArray.length()];
		for (int i = 0; i < typedArray.length(); i++) 
			drawables[i] = typedArray.getDrawable(i);
		typedArray.recycle();
	}

	@Override
	public int getCount() {
		return drawables.length;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.color_spinner_dropdown_item, null);
		v.setBackgroundDrawable(drawables[position]);
		return v;
	}

	@Override
	public Object getItem(int position) {
		return drawables[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index; with a list that never changes this keeps ids stable.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.color_spinner_dropdown_item, null);
		v.setBackgroundDrawable(drawables[position]);
		return v;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return drawables.length == 0;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

}
