/*
 * Feeds a chat screen with the newest messages of one conversation, keeping only the last
 * currentPage × 20. The constructor and updateUI both copy the given list, cut that window and
 * cache its size for getCount. getView picks a left or right bubble layout from each message's
 * form, fills text and time, and loads the icon from Contants.friendIcon.
 */
package com.telnorix.perdate.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.bean.Msg;
import com.telnorix.perdate.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter {
	private Context context;
	private List<Msg> list;
	private int size;

	public MyAdapter(Context context, List<Msg> list, int currentPage,
			Handler tohandler) {
		List<Msg> list2 = new ArrayList<Msg>(list);//不这么做的话list 和 msglist 是一个对象，更新list 等于更新msglist
		// Keeps the newest currentPage * 20 messages. For example, 55 messages at page 2 gives
		// subList(15, 55), 40 items, while 30 messages are kept whole.
		if (list.size() > currentPage * 20) {
			this.list = list2.subList(list2.size() - currentPage * 20,
					list2.size());
		} else {
			this.list = list2;
		}
		// Cached here and returned by getCount, so it changes only when the constructor or
		// updateUI runs.
		size = this.list.size();
		this.context = context;
	}

	public void updateUI(List<Msg> list, int currentPage, Handler tohandler) {
		List<Msg> list2 = new ArrayList<Msg>(list);//不这么做的话list 和 msglist 是一个对象，更新list 等于更新msglist
		if (list.size() > currentPage * 20) {
			this.list = list2.subList(list2.size() - currentPage * 20,
					list2.size());
		} else {
			this.list = list2;
		}
		size = this.list.size();
		notifyDataSetChanged();
	}

	public int getCount() {
		return size;
	}

	public Object getItem(int position) {

		// Returns the position itself, not the Msg at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// form 1 inflates the left bubble and form 0 the right one.
		int form = list.get(position).getForm();
		HolderView holder;
		if (convertView != null
				&& convertView.getTag(2130837697 + position) != null) {
			holder = (HolderView) convertView.getTag(2130837697
					+ position);

		} else {
			holder = new HolderView();
			if (form == 1) {
				convertView = View.inflate(context, R.layout.chat_item_left,
						null);
			} else if (form == 0) {
				convertView = View.inflate(context, R.layout.chat_item_right,
						null);
			}
			holder.tv_time = (TextView) convertView.findViewById(R.id.datetime);
			holder.tv_msg = (TextView) convertView
					.findViewById(R.id.right_context);
			
			holder.iv = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(2130837697 + position);
		}
		String stTime = list.get(position).getTime();
		String stmsgid = list.get(position).getMsgID();
		// A message whose time text equals its message id shows the resend view.
		if (stTime.equals(stmsgid)) {
			convertView.findViewById(R.id.tv_send_again).setVisibility(
					View.VISIBLE);
		}
		holder.tv_msg.setText(list.get(position).getContext());
		// The message time must be numeric text, or parseLong throws.
		Long timesamp = Long.parseLong(list.get(position).getTime());
		String timeString = TimeUtil.getChatTime(timesamp);

		holder.tv_time.setText(timeString);
		holder.tv_time.setVisibility(View.VISIBLE);

		// Every row uses the same icon, the current chat partner's icon from Contants, with
		// pageman as the default.
		final String imageUrl = Contants.friendIcon;
		if (imageUrl != null) {
			Contants.imageLoader.defaultImage(R.drawable.pageman).loadImage(
					(imageUrl == null || imageUrl.trim().equals("")) ? "http://123" : imageUrl,
					holder.iv, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		}
		

		return convertView;
	}

	static class HolderView {
		TextView tv_time;
		TextView tv_msg;
		ProgressBar bar;
		ImageView iv;

	}
}
