/*
 * Shows search results as rows. Each row has a name joined with an age, a country line, an online
 * or offline marker, and an avatar whose default drawable depends on gender. The adapter keeps the
 * caller's list itself rather than a copy, so update swaps the reference. Changes made to that
 * list elsewhere show up on the next redraw.
 */
package com.telnorix.perdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.bean.Encounter;
import com.manyou.common.image.ImageLoader;

import java.util.List;

/**
 * 搜索结果适配器
 * 
 * 
 */
public class SearchResultAdapter extends BaseAdapter {
	private List<Encounter> list;
	private LayoutInflater inflater;
	private Context context;
	
	public	SearchResultAdapter(Context context,List<Encounter> list) {
		this.list=list;
		this.context = context;
		inflater=LayoutInflater.from(context);
	}
	/**
	 * Stores the given reference without copying it. The list must not be null, because getCount
	 * calls size on it.
	 */
	public void update(List<Encounter> list) {
		this.list=list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView templet;
		if (convertView != null) {
			templet = (HolderView) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.listadpter, null);
			templet = new HolderView();
			convertView.setTag(templet);
			templet.tv_nameage = (TextView) convertView.findViewById(R.id.tv_onlinename);
			templet.tv_add = (TextView) convertView.findViewById(R.id.tv_onlineaddress);
			templet.tv_news = (TextView) convertView.findViewById(R.id.tv_onlinenews);
			templet.onlineIconIv=(ImageView) convertView.findViewById(R.id.iv_main_head);
			templet.isOnline = (ImageView) convertView.findViewById(R.id.iv_main_head_isonline);
			templet.isUnOnline = (ImageView) convertView.findViewById(R.id.iv_main_head_isunonline);
			// The address line is hidden once, when the row is inflated. Recycled rows keep that
			// state, so the line stays hidden in every row.
			templet.tv_add.setVisibility(View.INVISIBLE);
		}
		String nameAge="";
		String name="";
		// Names longer than 10 characters are cut to their first 10 characters plus "...".
		// Example: "Christopher" (11 characters) becomes "Christophe...", and with an age of 28
		// the row reads "Christophe...,28".
		if(list.get(position).getName().length()>10){
			name = list.get(position).getName().substring(0, 10)+"...";
		}else{
			name = list.get(position).getName();
		}
		nameAge = name +","+list.get(position).getAge();
		templet.tv_nameage.setText(nameAge);
		templet.tv_news.setText(list.get(position).getCountry());
		String isonline = list.get(position).getActive();
		// Only the exact string "true" counts as online, and the check also works when the value
		// is null. Each branch sets both markers, so a recycled row never shows the wrong one.
		if("true".equals(isonline)){
			templet.isOnline.setVisibility(View.VISIBLE);
			templet.isUnOnline.setVisibility(View.INVISIBLE);
		}else{
			templet.isUnOnline.setVisibility(View.VISIBLE);
			templet.isOnline.setVisibility(View.INVISIBLE);
		}
		String imageUrl=list.get(position).getIconUrl();
		// A gender of "1" picks the pageman default drawable; any other value picks pagewomen. The
		// blank-URL replacement and the loading call are the same in both branches.
		if(list.get(position).getGender().equals("1")){
			ImageLoader imageLoader = Contants.imageLoader.defaultImage(R.drawable.pageman);
			if(imageUrl == null || imageUrl.trim().equals("")){
				imageUrl ="http://123";
			}
			imageLoader.loadImage(imageUrl, templet.onlineIconIv, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		}else{
			ImageLoader imageLoader = Contants.imageLoader.defaultImage(R.drawable.pagewomen);
			if(imageUrl == null || imageUrl.trim().equals("")){
				imageUrl ="http://123";
			}
			imageLoader.loadImage(imageUrl, templet.onlineIconIv, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		}
		return convertView;
	}

	static class HolderView {
		TextView tv_nameage;
		TextView tv_add;
		TextView tv_news;
		TextView tv_age;
		ImageView onlineIconIv;
		ImageView isOnline;
		ImageView isUnOnline;
	
	}

}
