/*
 * Pages through a fixed set of prepared views for a ViewPager, each paired with the encounter at
 * the same position. instantiateItem adds the page view to the pager and fills its photo and
 * caption from the matching encounter, and destroyItem removes it again. The view itself is the
 * key, so isViewFromObject compares by identity.
 */
package com.telnorix.perdate.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.bean.Encounter;

import java.util.List;

public class EncounterAdapter extends PagerAdapter {
	private List<View> views;
	private List<Encounter> encounters;

	public EncounterAdapter(List<View> views, List<Encounter> encounters) {
		this.views = views;
		this.encounters=encounters;
	}

	@Override
	public int getCount() {
		// The count comes from views, so encounters needs at least as many entries or get throws
		// in instantiateItem.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view=views.get(position);
		Encounter encounter=encounters.get(position);
		((ViewPager)container).addView(view, 0);
		ImageView photo=(ImageView) view.findViewById(R.id.viewphoto);
		TextView msg=(TextView) view.findViewById(R.id.encounter_people_msg);
	
		String url = encounter.getIconUrl();
		// Gender "1" gets the encounter_man default image; anything else, including null, gets
		// encounter_woman.
		if("1".equals(encounter.getGender())){
			
			/* 加载头像缩略图 */
			if(url == null || url.trim().equals("")){
				url = "http://123";
			}
			Contants.imageLoader.defaultImage(R.drawable.encounter_man).loadImage(url, photo,ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP);
		}else {
		
			/* 加载头像缩略图 */
			if(url == null || url.trim().equals("")){
				url = "http://123";
			}
			Contants.imageLoader.defaultImage(R.drawable.encounter_woman).loadImage(url, photo,ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP);
		}
		
		String address="";
		// The place is appended only when the country is non-empty. Name Sam, age 30, country
		// France and city Lyon give "Sam, 30, France Lyon"; without a country it is "Sam, 30".
		if(encounter.getCountry()!=null&&!"".equals(encounter.getCountry())){
			address=", "+encounter.getCountry()+" "+encounter.getCity();
		}
		msg.setText(encounter.getName()+", "+encounter.getAge()+address);
		return view;
	}


}
