/*
 * Feeds a grid of gifts, binding each gift's picture through the shared image loader and its price
 * as text.
 */
package com.telnorix.perdate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.bean.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of gifts, each with its picture and price. Keeps its own copy of the gifts, so a list
 * filled on a worker thread shows only after updateGifts.
 */
public class GiftAdapter extends BaseAdapter {
	private Context context;
	private List<Gift> gifts = new ArrayList<Gift>();

	public GiftAdapter(Context context, List<Gift> gifts) {
		this.context = context;
		// Copies the items, so later changes to the caller's list do not reach the grid.
		this.gifts.addAll(gifts);
	}

	public void updateGifts(List<Gift> gifts) {
		this.gifts.clear();
		this.gifts.addAll(gifts);
		// Must run on the main thread, since it tells the grid to redraw.
		notifyDataSetChanged();
	}

	public int getCount() {
		return gifts.size();
	}

	public Object getItem(int position) {
		return gifts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused as it is; every field is set again below, so no old gift
			// shows through.
			convertView = View.inflate(context, R.layout.gift_adapter, null);
		}
		Gift gift = gifts.get(position);
		// new_default shows until the gift's picture has loaded.
		Contants.imageLoader.defaultImage(R.drawable.new_default).loadImage(gift.getUrl(),
				(ImageView) convertView.findViewById(R.id.iv_gift), ImageView.ScaleType.FIT_CENTER,
				ImageView.ScaleType.FIT_CENTER);
		((TextView) convertView.findViewById(R.id.tv_gift_gold)).setText(gift.getPrice());
		return convertView;
	}
}
