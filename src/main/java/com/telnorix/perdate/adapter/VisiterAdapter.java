/*
 * Lists visitor encounters with avatar, online mark, name and age, about text and relative time.
 * One PopupWindow, built in the constructor, serves every row. A row's more button records its
 * position in notePosition and shows the popup, and the popup's gift and delete entries read the
 * encounter at that position. Delete goes through deleteInterestPeople, which posts on a
 * background thread and tells the caller's Handler with message 1 and the bind id. The chat button
 * checks level and role fields on Contants before opening ChatActivity.
 */
package com.telnorix.perdate.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.activity.ChatActivity;
import com.telnorix.perdate.activity.ChatGiftActivity;
import com.telnorix.perdate.activity.TypeActivity;
import com.telnorix.perdate.bean.Encounter;
import com.telnorix.perdate.util.HttpUtil;
import com.telnorix.perdate.util.TimeUtil;
import com.manyou.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VisiterAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private Context context;
	private View popuView;
	private PopupWindow pop;
	private Handler handler;
	private DisplayMetrics dm;
	private TextView gift;
	private TextView delete;
	private List<Encounter> encounters = new ArrayList<Encounter>();
	/**
	 * Set each time the popup opens, and read by the gift and delete entries when clicked.
	 */
	private int notePosition;

	/**
	 * The context must be an Activity, because its display metrics are read here to place the
	 * popup near the screen bottom.
	 */
	public VisiterAdapter(Context context, List<Encounter> encounters, Handler handler) {
		this.encounters.addAll(encounters);
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		popuView = inflater.inflate(R.layout.encounter_more_popu, null);
		gift = (TextView) popuView.findViewById(R.id.encounter_gift);
		delete = (TextView) popuView.findViewById(R.id.encounter_delete);
		
		pop = new PopupWindow(popuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// 使得界面点击其他位置可以使得popupwindow消失.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
	}
	
	public void updateUI(List<Encounter> encounters){
		this.encounters.clear();
		this.encounters.addAll(encounters);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return encounters.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Encounter encounter = encounters.get(position);
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.encounter_ilike_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String iconUrl = encounter.getIconUrl();
		// Gender "1" uses the male default avatar, and every other value, null included, uses the
		// female one. A null or blank icon URL is replaced with a fixed string before loading.
		if("1".equals(encounter.getGender())){
			ImageLoader imageLoader=Contants.imageLoader.defaultImage(R.drawable.pageman);
			imageLoader.loadImage((iconUrl==null||iconUrl.trim().equals(""))?"http://123":iconUrl, viewHolder.iLikeIcon,  ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		}else{
			ImageLoader imageLoader=Contants.imageLoader.defaultImage(R.drawable.pagewomen);
			imageLoader.loadImage((iconUrl==null||iconUrl.trim().equals(""))?"http://123":iconUrl, viewHolder.iLikeIcon,  ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		}
		// Exactly one of the two marks is visible. Both are set each time because recycled rows
		// keep their old state.
		if("true".equals(encounter.getActive())){
			viewHolder.isOnline.setVisibility(ImageView.VISIBLE);
			viewHolder.isUnOnline.setVisibility(ImageView.INVISIBLE);
		}else{
			viewHolder.isUnOnline.setVisibility(ImageView.VISIBLE);
			viewHolder.isOnline.setVisibility(ImageView.INVISIBLE);
		}
		viewHolder.iLikeMsg.setText(encounter.getName()+", "
				+encounter.getAge());
		viewHolder.iLikeNote.setText(encounter.getAboutmyself());
		// The time must be a decimal number string, or Long.parseLong throws.
		Long timesamp = Long.parseLong(encounter.getTime());
		viewHolder.iLikeTime.setText(TimeUtil.getEncounterTime(timesamp));
		//设置消息按钮的点击事件
		viewHolder.iLikeIm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chat opens when the level is above zero or the user is a promoter, and then only
				// if the role is not silent; a silent user who passes the first test gets no
				// response. Users who fail the first test get a toast and are sent to
				// TypeActivity.
				if (Contants.userLevel > 0 || Contants.userRole == Contants.PROMOTER) {
					if (Contants.userRole != Contants.SILENT) {
						Intent intent = new Intent(
								context,
								ChatActivity.class);
						// Chat partner details are passed through static fields on Contants, not
						// intent extras, so they must be set before startActivity.
						Contants.friendName = encounter.getName();
						Contants.friendId = encounter.getID() + "";

						Contants.friendIcon = encounter
								.getIconUrl();

						context.startActivity(intent);
					}
				} else {
					Toast.makeText(Contants.context, R.string.updateerror, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context,
							TypeActivity.class);
					context.startActivity(intent);
				}
			}
		});	
		//更多按钮的
		viewHolder.iLikeMore.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap while the popup shows only dismisses it, leaving notePosition as it
				// was.
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					notePosition = position;
					int[] location=new int[2];
					v.getLocationOnScreen(location);
					Rect vRect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
					int vHeight = v.getMeasuredHeight();
					int screenHeight = dm.heightPixels;
					// Flips the popup above the button when less than four button heights remain
					// below it. For example, with screen height 1920, button top 1800 and height
					// 48, 120 remains, which is under 192, so the popup shows above. Its y is 1800
					// minus a quarter of the button's right edge; with x 600 and width 48 that
					// edge is 648, giving y 1638.
					if (screenHeight - location[1] < vHeight * 4) {
						pop.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.encounter_more_bg_up));
						pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - vRect.right / 4);
					} else {
						pop.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.encounter_more_bg));
						pop.showAsDropDown(v);
					}
				}
			}
		});	
		
		//送礼物和移除
		gift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These listeners are set again on every getView, but each reads notePosition when
				// clicked, so it acts on the row that opened the popup, not on the row drawn last.
				Intent intent = new Intent(context,ChatGiftActivity.class);
				intent.putExtra("ID", encounters.get(notePosition).getID());
				context.startActivity(intent);
				pop.dismiss();
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteInterestPeople(encounters.get(notePosition).getBindId());
				pop.dismiss();
			}
		});
		return convertView;
	}
	
	/**
	 * Only status 1 sends message what 1 with the bind id. Other statuses, parse failures and
	 * exceptions send nothing, so the adapter's list is unchanged until the caller updates it.
	 */
	public void deleteInterestPeople(final String bindId){
		final String path = Contants.SERVER+"visitor/remove"+"?";
		final String requestData = "bindId="+bindId+"&userId="+Contants.userID+"&category=1&token="+Contants.token;
		Log.i("lyc", "path :"+path+" bindId="+bindId);
		new Thread(){
			public void run() {
				String jsonData = HttpUtil.visitHttpByPost(path, requestData);
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 1:
						Message msg = new Message();
						msg.what = 1;
						msg.obj = bindId;
						handler.sendMessage(msg);
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			};
		}.start();
	}
	public static class ViewHolder {
		public ImageView iLikeIcon;
		public ImageView isOnline;
		public ImageView isUnOnline;
		public TextView iLikeMsg;
		public TextView iLikeNote;
		public TextView iLikeTime;
		public ImageView iLikeIm;
		public ImageView iLikeMore;
		
		public ViewHolder(View view) {
			this.iLikeIcon = (ImageView) view.findViewById(R.id.ilike_head);
			this.isOnline = (ImageView) view.findViewById(R.id.ilike_head_isonline);
			this.isUnOnline = (ImageView) view.findViewById(R.id.ilike_head_isunonline);
			this.iLikeMsg = (TextView) view.findViewById(R.id.ilike_msg);
			this.iLikeNote = (TextView) view.findViewById(R.id.ilike_note);
			this.iLikeTime = (TextView) view.findViewById(R.id.ilike_time);
			this.iLikeIm = (ImageView) view.findViewById(R.id.ilike_im);
			this.iLikeMore = (ImageView) view.findViewById(R.id.ilike_more);
		}
	}
}
