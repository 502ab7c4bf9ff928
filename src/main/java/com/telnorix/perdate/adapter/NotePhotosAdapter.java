/*
 * Feeds a note's photo grid: each cell is an ImageView, 80 dp high and as wide as its column,
 * loading the photo path prefixed with the server's image base.
 */
package com.telnorix.perdate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;

import java.util.List;

/**
 * The photos of one note in its grid; paths are under Contants.SERVER_FACEMALL_IMG.
 */
public class NotePhotosAdapter extends BaseAdapter {
	private Context context;
	private List<String> photos;

	public NotePhotosAdapter(Context context, List<String> photos) {
		this.context = context;
		// Keeps the caller's list itself rather than a copy, so changes to it show once the grid
		// redraws.
		this.photos = photos;
	}

	public int getCount() {
		return photos.size();
	}

	public Object getItem(int position) {
		return photos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused and already has its size; only a new cell gets its layout set.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// 80 dp in pixels; at density 2.0 this gives 160.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		}
		Contants.imageLoader.defaultImage(R.drawable.new_default).loadImage(
				Contants.SERVER_FACEMALL_IMG + photos.get(position), image, ImageView.ScaleType.CENTER_CROP,
				ImageView.ScaleType.CENTER_CROP);
		return image;
	}
}
