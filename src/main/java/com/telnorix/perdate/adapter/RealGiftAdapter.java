/*
 * Turns a list of RealGift items into list rows, each showing an image, a name, a description and
 * a price followed by " Gold". The constructor and updateUI copy the caller's items into a list
 * that the adapter owns. getView reads its data from that list and keeps a holder in each row's
 * tag, so recycled rows skip the findViewById lookups.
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
import com.telnorix.perdate.bean.RealGift;
import com.manyou.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
* rael gift存放适配器
* 
*/
public class RealGiftAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The adapter owns this copy of the items. It is cleared and refilled rather than replaced, so
	 * later changes to the caller's list do not show here.
	 */
	private List<RealGift> list;
	public RealGiftAdapter(Context context, List<RealGift> list) {
		this.context = context;
		this.list = new ArrayList<RealGift>();
		this.list.addAll(list);
	}
	
	/**
	 * Refills the owned list, then notifyDataSetChanged makes the list view call getView again for
	 * its visible rows.
	 */
	public void updateUI(List<RealGift> list) {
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
		RealGiftView giftView;
		if (convertView != null) {
			// A recycled row already carries the RealGiftView that was put in its tag when the row
			// was first inflated below.
			giftView = (RealGiftView) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.real_gift_adapter, null);
			giftView = new RealGiftView();
			giftView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_real_gift_image);
			giftView.tv_name = (TextView) convertView.findViewById(R.id.tv_real_gift_name);
			giftView.tv_description = (TextView) convertView.findViewById(R.id.tv_real_gift_description);
			giftView.tv_money = (TextView) convertView.findViewById(R.id.tv_real_gift_price);
			convertView.setTag(giftView);
		}
		String imgUrl = list.get(position).getGiftIamge();
		ImageLoader imageLoader = Contants.imageLoader.defaultImage(R.drawable.error);
		// A null or whitespace-only URL is replaced with a fixed non-empty URL, so loadImage is
		// never given a blank address.
		if(imgUrl==null||imgUrl.trim().equals("")){
			imgUrl = "http://123";
		}
		imageLoader.loadImage(imgUrl, giftView.iv_icon, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP);

		giftView.tv_name.setText(list.get(position).getName());
		giftView.tv_description.setText(list.get(position).getGiftIntroduce());
		// Example: a money value of 50 shows as "50 Gold".
		giftView.tv_money.setText(list.get(position).getMoney()+" Gold");
		return convertView;
	}

	static class RealGiftView {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_description;
		TextView tv_money;
	}

}
