/*
 * Pages through photos for a ViewPager, pairing each URL with the ImageView at the same index in a
 * caller-supplied array. The array must be at least as long as the URL list, because
 * instantiateItem indexes it by page position.
 */
package com.telnorix.perdate.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPhotoAdapter extends PagerAdapter{
	private List<String> photoUrl;
	private ImageView[] mImageViews;
	private int note;
	
	public ViewPhotoAdapter(ImageView[] mImageViews,List<String> potoUrl, int gender,int note) {
		this.mImageViews = mImageViews;
		this.photoUrl = new ArrayList<String>();
		this.photoUrl.addAll(potoUrl);
		this.note = note;
	}
	@Override
	public int getCount() {
		return photoUrl.size();
	}
	
	/**
	 * Swaps the views and the URLs together, so their indexes stay paired.
	 */
	public void updateDate(ImageView[] mImageViews,List<String> potoUrl) {
		this.mImageViews = mImageViews;
		this.photoUrl.clear();
		this.photoUrl.addAll(potoUrl);
		notifyDataSetChanged();
	}
	/**
	 * Every page is made again after updateDate, so no page keeps an old view or photo.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is the ImageView itself, so destroyItem and this check match a
		// page by identity.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mImageViews[position], 0);
		// A null or blank URL is replaced by a fixed string before loading, so the loader is never
		// given an empty address.
		Contants.imageLoader.defaultImage(R.drawable.bigpicdefault).loadImage(photoUrl.get(position)!=null&&!photoUrl.get(position).trim().equals("")?photoUrl.get(position):"http://123", mImageViews[position],ImageView.ScaleType.CENTER_CROP,ImageView.ScaleType.CENTER_CROP);
		return mImageViews[position];
	}

}
