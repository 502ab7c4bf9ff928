/*
 * Shows the conversation list. Each row displays a User's name, last message time and text, unread
 * count, online state and a gender-based avatar. Tapping the avatar opens that user's page, and
 * tapping the row opens or switches to a chat after a level and role check. A horizontal swipe on
 * a row reveals its delete button, which curDel_btn tracks across all rows. Pressing it calls
 * deleteFriend, whose worker thread reports to handler, and handler removes the user from the list
 * and the local database.
 */
package com.telnorix.perdate.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.activity.ChatActivity;
import com.telnorix.perdate.activity.OtherPageActivity;
import com.telnorix.perdate.activity.TypeActivity;
import com.telnorix.perdate.bean.User;
import com.telnorix.perdate.db.UserDao;
import com.telnorix.perdate.util.HttpUtil;
import com.telnorix.perdate.util.StringUtil;
import com.telnorix.perdate.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IMNewsAdapter extends BaseAdapter {
	/**
	 * The adapter's own copy of the users. The constructor and updateUI copy into it, so clearing
	 * it leaves the caller's list untouched.
	 */
	private List<User> list = new ArrayList<User>();
	private Context context;

	public IMNewsAdapter(List<User> list, ListView lv, Context context) {
		
		this.list.addAll(list);
		
		this.context = context;
	}

	/**
	 * Replaces every row with the given users and redraws.
	 */
	public void updateUI(List<User> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();

	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * Takes the holder from the tag of a recycled view; otherwise inflates the row layout and
	 * stores a new holder in its tag.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderImView holder;
		if (convertView != null) {
			holder = (HolderImView) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.im_contants_adapter,
					null);
			holder = new HolderImView(convertView);
			convertView.setTag(holder);
		}
		holder.tv_nameage.setText(list.get(position).getName());
		// updateTime must be numeric text, or Long.parseLong throws NumberFormatException.
		Long timesamp = Long.parseLong(list.get(position).getUpdateTime());
		holder.tv_add.setText(TimeUtil.getChatTime(timesamp));
		String msgString = list.get(position).getLastContent();
		if (StringUtil.isNull(msgString))
			msgString = "";
		holder.tv_news.setText(msgString);

		// A count of 0 hides the badge with INVISIBLE, so the row keeps its layout; a count of 3
		// shows "3".
		if (list.get(position).getMsgCount() == 0) {
			holder.tv_new_msg.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_new_msg.setText(list.get(position).getMsgCount() + "");
			holder.tv_new_msg.setVisibility(View.VISIBLE);
		}

		// Only the exact string "0" counts as offline; any other value, null included, shows the
		// online icon.
		if ("0".equals(list.get(position).getOnline())) {
			holder.onlineIcon.setVisibility(View.INVISIBLE);
			holder.onunlineIcon.setVisibility(View.VISIBLE);
		} else {
			holder.onlineIcon.setVisibility(View.VISIBLE);
			holder.onunlineIcon.setVisibility(View.INVISIBLE);
		}
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides whichever row's delete button was last revealed before the delete request
				// starts.
				if (curDel_btn != null) {
					curDel_btn.setVisibility(View.INVISIBLE);
				}
				deleteFriend(list.get(position).getId());
			}
		});
		final String imageUrl = list.get(position).getIcon();
		// Gender "1" uses the pageman default image and every other value uses pagewomen; a null
		// or blank icon URL is replaced by a fixed URL string before loading.
		if ("1".equals(list.get(position).getGender())) {
			Contants.imageLoader.defaultImage(R.drawable.pageman).loadImage(
					(imageUrl == null || imageUrl.trim().equals("")) ? "http://123" : imageUrl,
					holder.onlineIconIv, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
		} else {
			Contants.imageLoader.defaultImage(R.drawable.pagewomen)
					.loadImage( (imageUrl == null || imageUrl.trim().equals("")) ? "http://123" : imageUrl,
							holder.onlineIconIv, ImageView.ScaleType.FIT_XY,
							ImageView.ScaleType.FIT_XY);

		}
		holder.onlineIconIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OtherPageActivity.class);
				// The target user reaches the next activity through static fields on Contants, not
				// intent extras.
				Contants.friendId = list.get(position).getId();
				Contants.friendName = list.get(position).getName();
				Contants.friendIcon = imageUrl;
				context.startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Level 0 or below without the PROMOTER role gets a toast and TypeActivity.
				// Otherwise, unless the role is SILENT, the user becomes the chat target: noteChat
				// 1 broadcasts to the open chat, any other value starts ChatActivity.
				if (Contants.userLevel <= 0 && Contants.userRole != Contants.PROMOTER) {
					Toast.makeText(Contants.context, R.string.updateerror,
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context, TypeActivity.class);
					context.startActivity(intent);
				} 
				else if (Contants.userRole != Contants.SILENT) {
					User lm = list.get(position);
					Contants.friendId = lm.getId();
					Contants.friendName = lm.getName();
					Contants.friendIcon = lm.getIcon();
					
					if(Contants.noteChat==1){
						Intent intent=new Intent();
						intent.setAction("action.change.chat");
						context.sendBroadcast(intent);
					}else{					
						context.startActivity(new Intent(context, ChatActivity.class));
					}
				}

			}
		});
		// DOWN records x and, if a delete button is showing, hides it and consumes the touch. On
		// UP, a down at 100 and up at 135 gives 35 > 20, so this row's delete button appears and
		// no click fires. MOVE is always consumed, and returning false lets the click listener
		// run.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				HolderImView holder = (HolderImView) v.getTag();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
					if(curDel_btn!=null&&curDel_btn.getVisibility()==View.VISIBLE){
						curDel_btn.setVisibility(View.GONE);
						return true;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ux = event.getX();
					if (holder.btn_delete != null&&Math.abs(x-ux)>20) {
						holder.btn_delete.setVisibility(View.VISIBLE);
						curDel_btn = holder.btn_delete;
						return true;
					}
					
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Shared by every row: x of the last DOWN, x of the last UP, and the delete button currently
	 * revealed.
	 */
	private float x=0;

	private float ux;
	private Button curDel_btn;

	/**
	 * Built without a Looper argument, so it runs on the thread that created the adapter rather
	 * than deleteFriend's worker thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// what 1 carries the friend id. It removes the first user with that id, refreshes,
			// then calls UserDao deleteLeast and delUserMessage for that id.
			case 1:

				String id = (String) msg.obj;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(id)) {
						list.remove(list.get(i));
						break;
					}
				}
				
				notifyDataSetChanged();
				
				UserDao dao=new UserDao(Contants.context);
				dao.deleteLeast(id);
				dao.delUserMessage(id);
				break;
			// Sent when the server status is not 1 or the reply could not be parsed.
			case 0:
				Toast.makeText(context, R.string.photoerror, Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}

		};

	};

	/**
	 * delete friend
	 */
	public void deleteFriend(final String friendId) {
		
		// Posts friend id, current user id, category 1 and token as a form body to SERVER_MSG +
		// "break".
		final String path = Contants.SERVER_MSG + "break";

		final String requestData = "friendId=" + friendId + "&userId="
				+ Contants.userID + "&category=1"+"&token="+Contants.token;

		new Thread() {
			public void run() {

				String jsonData = HttpUtil.visitHttpByPost(path, requestData);
				try {

					JSONObject jo = new JSONObject(jsonData);
					int status = jo.getInt("status");
					// Only status 1 counts as success; any other status, or an exception while
					// parsing, sends message 0.
					switch (status) {

					case 1:

						Message msg = new Message();
						msg.what = 1;
						msg.obj = friendId;
						handler.sendMessage(msg);

						break;
					default:
						handler.sendEmptyMessage(0);
						break;
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
				}
			}

		}.start();
	}
}
