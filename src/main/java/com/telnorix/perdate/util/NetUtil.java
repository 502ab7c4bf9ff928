/*
 * Network helpers. One checks whether any reported network is connected. The other loads the
 * friend list on a background thread, rebuilds the static list, stores it through
 * UserDao.updateUser and signals the handler with 902, or with 903 when the status is 500.
 * loadFriends also sets Contants.mark, the cursor the message poller sends.
 */
package com.telnorix.perdate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.bean.User;
import com.telnorix.perdate.db.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetUtil {
	public static List<User> list = new ArrayList<User>();

	/**
	 * 检查网络是否已开启
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOpenNetwork(Context context) {
		// Returns true at the first network in the CONNECTED state; returns false when the service
		// or its array is null, or when none is connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] allNetInfo = connectivityManager
					.getAllNetworkInfo();
			if (allNetInfo != null) {
				for (int i = 0; i < allNetInfo.length; i++) {
					if (allNetInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 加载好友列表
	 */
	public static void loadFriends(final Handler mhandler) {
		// The HTTP call runs on a new thread, and results reach the caller only through handler
		// messages; any exception ends the thread without a message.
		new Thread() {
			public void run() {
				String path = Contants.SERVER_MSG + "friend" + "?category="
						+ 1 + "&userId=" + Contants.userID + "&token="
						+ Contants.token;
				try {
					String data = HttpUtil.visitHttpByGet(path);
					JSONObject jsonObject = new JSONObject(data);
					switch (jsonObject.getInt("status")) {
					case 1:
						// The mark is stored before the friend array is read, so it is updated
						// even if a later entry fails to parse.
						Contants.mark = jsonObject.getString("mark");
						JSONArray friendJsonArray = jsonObject
								.getJSONArray("data");
						// The previous friends stay in the list until a status-1 reply arrives.
						if (list.size() > 0) {
							list.clear();
						}
						for (int i = 0; i < friendJsonArray.length(); i++) {
							JSONObject json = friendJsonArray.getJSONObject(i);
							String userid = json.getString("id");
							String pname = json.getString("name");
							String pphoto = json.getString("icon").replaceAll(
									"_i\\d+", "_i80");
							String lastContent = json.getString("lastContent");
							String uptime = json.getString("updateTime");
							String sex = json.getString("gender");
							boolean active = json.getBoolean("active");
							// The boolean active flag is stored as "1" or "0".
							String online = "0";

							if (active) {
								online = "1";
							}
							list.add(new User(userid + "", pname + "", sex
									+ "", pphoto + "", online + "", lastContent + "",
									uptime + ""));
						}

						new UserDao(Contants.context).updateUser(list);

						/**
						 * 刷新好友列表
						 */
						mhandler.sendEmptyMessage(902);
						break;
					case 500:
						// Status 500 is reported to the UI as 903; other statuses send nothing.
						mhandler.sendEmptyMessage(903);
						break;

					default:
						break;
					}

				} catch (Exception e) {

				}
			};
		}.start();
	}

}
