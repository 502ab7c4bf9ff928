/*
 * Binds a list of online user profiles to list rows, one row per profile, reusing row views
 * through a tag-held view holder. The adapter keeps its own copy of the profiles, and updateDate
 * swaps that copy and tells the list to redraw. Each row shows the name with age, the address and
 * the self-description. It also shows a membership badge picked by level, one of two presence
 * icons picked by login state, and an avatar loaded through Contants.imageLoader with a default
 * image picked by gender.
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
import com.telnorix.perdate.bean.OnlineInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter use for home page online listview
 *
 */
public class OnlineAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Owned copy of the profiles; callers' lists are copied in, never kept, so later changes to
	 * them do not reach the adapter.
	 */
	private List<OnlineInfo> list=new ArrayList<OnlineInfo>();
	
	public OnlineAdapter(List<OnlineInfo> list,Context context){
		this.list.addAll(list);
		this.context=context;
	}
	
	/**
	 * Replaces every row's data with the given list and calls notifyDataSetChanged so the list
	 * view re-binds its visible rows.
	 */
	public void updateDate(List<OnlineInfo> info){
		list.clear();
		this.list.addAll(info);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int id) {
		// The row id is just the position.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder keeps the child views found once per inflated row, so recycled rows skip the
		// findViewById lookups.
		HolderView holder = null;
		if (convertView != null) {
			holder = (HolderView) convertView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.listadpter, null);
			holder = new HolderView();
			convertView.setTag(holder);
			holder.tv_nameage=(TextView) convertView.findViewById(R.id.tv_onlinename);
			holder.tv_add=(TextView) convertView.findViewById(R.id.tv_onlineaddress);
			holder.tv_news=(TextView) convertView.findViewById(R.id.tv_onlinenews);
			holder.onlineIconIv=(ImageView) convertView.findViewById(R.id.iv_main_head);
			holder.onlinVipImage =(ImageView) convertView.findViewById(R.id.online_vip_img);
			holder.isOnline=(ImageView) convertView.findViewById(R.id.iv_main_head_isonline);
			holder.isUnOnline=(ImageView) convertView.findViewById(R.id.iv_main_head_isunonline);
		} 
		// Name and age are joined by a comma with no space, so a name "X" with age 30 shows as
		// "X,30".
		holder.tv_nameage.setText(list.get(position).getName()+","+list.get(position).getAge());
		holder.tv_add.setText(list.get(position).getAddress());
		holder.tv_news.setText(list.get(position).getAboutmyself());
		// Level 0 hides the badge, 1 and 2 show different drawables, and any other level leaves
		// the badge as the recycled row last set it.
		switch (list.get(position).getLevel()) {
		case 0://非会员不显示皇冠
			holder.onlinVipImage.setVisibility(View.GONE);
			break;
		case 1://银牌会员，显示蓝钻
			
			holder.onlinVipImage.setVisibility(View.VISIBLE);
			holder.onlinVipImage.setImageResource(R.drawable.lanzuan);
			break;
		case 2://金牌会员，显示皇冠
			holder.onlinVipImage.setVisibility(View.VISIBLE);
			holder.onlinVipImage.setImageResource(R.drawable.huangguan);
			break;
		
		}
		// Only login state 1 counts as online; every other value shows the offline icon, and one
		// of the two icons is always made invisible.
		if(list.get(position).getLoginstate()==1){
			holder.isOnline.setVisibility(View.VISIBLE);
			holder.isUnOnline.setVisibility(View.INVISIBLE);
		}else{
			holder.isUnOnline.setVisibility(View.VISIBLE);
			holder.isOnline.setVisibility(View.INVISIBLE);
		}
      String imageUrl=list.get(position).getIconUrl();
		// getGender must not be null; "1" picks the male default avatar and any other value the
		// female one, while a null or blank URL is replaced by a fixed fallback address.
		if(list.get(position).getGender().equals("1")){	//处理男性头像
			Contants.imageLoader.defaultImage(R.drawable.pageman).loadImage(
					imageUrl!=null&&!imageUrl.trim().equals("")?imageUrl:"http://123", 
					holder.onlineIconIv,
					ImageView.ScaleType.FIT_XY,ImageView.ScaleType.FIT_XY);
		}else{	 //处理女性头像
			Contants.imageLoader.defaultImage(R.drawable.pagewomen).loadImage(
						
						imageUrl!=null&&!imageUrl.trim().equals("")?imageUrl:"http://123", 
							 holder.onlineIconIv,
						ImageView.ScaleType.FIT_XY,ImageView.ScaleType.FIT_XY);
		}
		
		
		return convertView;
	}
	

	/**
	 * Caches a row's child views; it is stored as the row view's tag.
	 */
	static class HolderView {
		
		TextView tv_nameage,tv_add,tv_age,tv_news;
		ImageView onlineIconIv,onlinVipImage,isOnline,isUnOnline;
		
	}

}
