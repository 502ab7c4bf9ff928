/*
 * Turns a list of ReciveGift items into rows holding one image and one text line. Items are copied
 * into a list the adapter owns, updateUI refreshes that list, and each row keeps its view holder
 * in its tag.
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
import com.telnorix.perdate.bean.ReciveGift;
import com.manyou.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
*	接受到的礼物适配器
*/
public class ReceiveGiftAdapter extends BaseAdapter{
	public Context context;
	/**
	 * This field is public, but getView reads it on every call. Change its contents through
	 * updateUI so the list view is notified.
	 */
	public List<ReciveGift> list;
	public ReceiveGiftAdapter(Context context, List<ReciveGift> list) {
		this.context = context;
		this.list = new ArrayList<ReciveGift>();
		this.list.addAll(list);
	}
	
	public void updateUI(List<ReciveGift> list) {
		this.list.clear();
		this.list.addAll(list);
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
		GiftView giftView;
		if (convertView != null) {
			giftView = (GiftView) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.gift_adapter, null);
			giftView = new GiftView();
			// The tag is set before the holder's fields are filled in. Because the tag holds the
			// same holder object, a recycled row still sees the filled fields.
			convertView.setTag(giftView);
			giftView.iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift);
			giftView.tv_gold = (TextView) convertView.findViewById(R.id.tv_gift_gold);
		}
		String imgUrl = list.get(position).getUrl();
		ImageLoader imageLoader = Contants.imageLoader.defaultImage(R.drawable.error);
		// A null or blank URL is replaced with a fixed non-empty URL before it reaches loadImage.
		if(imgUrl==null||imgUrl.trim().equals("")){
			imgUrl = "http://123";
		}
		imageLoader.loadImage(imgUrl, giftView.iv_gift, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_CENTER);
		

		// The text view named for gold is given the sender's name from getSendName.
		giftView.tv_gold.setText(list.get(position).getSendName());
		
		return convertView;
	}

	static class GiftView {
		public ImageView iv_gift;
		public TextView tv_gold;
	}

}
