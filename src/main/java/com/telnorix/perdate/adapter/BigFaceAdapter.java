/*
 * Shows image files, given as paths, in an adapter view, decoding each file into a bitmap when its
 * row is bound.
 */
package com.telnorix.perdate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnorix.perdate.R;

import java.util.List;

/**
 * big face adapter
 */
public class BigFaceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> files;
	
	/**
	 * Captured in the constructor, so the count shown stays fixed even if the list later grows or
	 * shrinks.
	 */
	private int size = 0;

	public BigFaceAdapter(Context context , List<String> files) {
		super();
		inflater = LayoutInflater.from(context);
		this.files = files;
		this.size = files.size();
	}	

	

	@Override
	public int getCount() {
		return size;
	}

	

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on each call but only kept as the tag on a new view. iv_face is
		// looked up again on every bind, whether the view is new or recycled.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_big_face, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_face = (ImageView) convertView.findViewById(R.id.im_big_face);
		
		// decodeFile returns null when the file is missing or can't be decoded. In that case the
		// image view keeps what it had, which on a recycled view is an earlier item's picture.
		Bitmap bp = BitmapFactory.decodeFile(files.get(position));
		if(bp != null){
			holder.iv_face.setImageBitmap(bp);
		}
		
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_face;
	}
}
