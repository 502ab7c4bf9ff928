/*
 * Shows album photos in a grid, loading each photo's URL rewritten to its "_p80" size form. An
 * entry with a marker photo id shows the upload drawable instead of a loaded image. update swaps
 * the list reference and redraws.
 */
package com.telnorix.perdate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.bean.Photo;

import java.util.List;

/**
 * This Adapter use for album photo gridview
 * 
 *
 */
public class PhotoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the caller's list itself, not a copy, so changes the caller makes show up at the next
	 * redraw.
	 */
	private List<Photo> list;
	private GridView gd;

	public PhotoAdapter(Context context, List<Photo> imagesBitmap, GridView gd) {
		this.context = context;
		this.list = imagesBitmap;
		this.gd = gd;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;

	}

	@Override
	public long getItemId(int id) {

		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.ablum_grid_adpter, null);
			holder = new HolderView(convertView);
			convertView.setTag(holder);

		} else {
			holder=(HolderView) convertView.getTag();
		}
		
		// Every "_p" followed by digits becomes "_p80", e.g. "a_p640.jpg" becomes "a_p80.jpg".
		// getUrl must not be null, since replaceAll is called on it.
		String imageUrl=list.get(position).getUrl().replaceAll("_p\\d+", "_p80");
		// this photo id marks the upload placeholder entry
		if("20141314".equals(list.get(position).getPhotoId())){
			// The marker entry shows a fixed drawable and skips the image loader.
			holder.ivPhoto.setImageResource(R.drawable.upload_photo);
		}else{
			// Other entries load the rewritten URL center-cropped, with the error drawable as the
			// default, and a blank URL is replaced by a fixed fallback address.
			Contants.imageLoader.defaultImage(R.drawable.error).loadImage(
					imageUrl!=null&&!imageUrl.trim().equals("")?imageUrl:"http://123", 
							holder.ivPhoto,
							ImageView.ScaleType.CENTER_CROP,ImageView.ScaleType.CENTER_CROP);
				}
		
		
		  
		return convertView;
	}

	/**
	 * Replaces the list reference rather than copying it, then asks the grid to re-bind.
	 */
	public void update(List<Photo> imagesBitmap) {
		list = imagesBitmap;
		this.notifyDataSetChanged();
		 
	}
	
	/**
	 * Caches the photo ImageView of a grid cell; it is stored as the cell's tag.
	 */
	class HolderView {
		public ImageView ivPhoto;
		
		public HolderView(View view){
			ivPhoto=(ImageView) view.findViewById(R.id.iv_grid_photo);
		}
	}

}
