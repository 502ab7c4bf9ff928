/*
 * Polls the message server every five seconds for new chat messages by rescheduling itself on the
 * supplied Handler until Contants.isFinish is true. A status-1 reply is parsed into MessageInfo
 * rows and a latest-sender User list, stored through UserDao along with each friend's online flag,
 * and then message 741 tells the UI to refresh. The reply's "mark" is sent back on the next poll
 * as a cursor. State is shared through static Contants fields and the static list, which is
 * cleared at the start of every run.
 */
package com.telnorix.perdate.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.telnorix.perdate.Contants;
import com.telnorix.perdate.activity.MainActivity;
import com.telnorix.perdate.bean.MessageInfo;
import com.telnorix.perdate.bean.User;
import com.telnorix.perdate.db.UserDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息轮询
 */
public class LoopMsg implements Runnable {
	/**
	 * Handler that both reschedules this runnable and receives message 741.
	 */
	private Handler mhandler;
	public Activity srcActivity;
	public Class<MainActivity> desActivity;
	public RequestQueue queue;
	public Map<String, String> map = new HashMap<String, String>();
	/**
	 * Static, so every LoopMsg instance shares one list of the latest senders; run() empties it
	 * before each poll and the response fills it again.
	 */
	public static List<User> list = new ArrayList<User>();

	public LoopMsg(Handler handler, Activity srcActivtiy,
			Class<MainActivity> desActivtiy) {
		this.mhandler = handler;
		this.srcActivity = srcActivtiy;
		this.desActivity = desActivtiy;
		// Creating a poller clears any earlier stop request, so the loop starts running again.
		Contants.isFinish = false;
	}

	@Override
	public void run() {
		list.clear();
		// The next run is scheduled before the request is sent, so a slow or failed request does
		// not end the loop; only isFinish being true when run() starts stops it.
		if (!Contants.isFinish)
			mhandler.postDelayed(this, 5000);

		// The queue is created on the first run and reused by later polls.
		if (queue == null)
			queue = Volley.newRequestQueue(Contants.context);

		String path = Contants.SERVER_MSG + "poll";

		// With no mark yet, the current time in milliseconds becomes the first cursor, e.g.
		// "1700000000000".
		if (Contants.mark == null || "".equals(Contants.mark)) {
			Calendar calendar = Calendar.getInstance();
			Contants.mark = calendar.getTimeInMillis() + "";
		}

		// All parameters travel in the query string with an empty historyId; the POST body is
		// null.
		queue.add(new JsonObjectRequest(Request.Method.POST, path + "?category=" + 1
				+ "&userId=" + Contants.userID + "&historyId=" + "&mark="
				+ Contants.mark, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only status 1 changes any state; other statuses are ignored.
					switch (response.getInt("status")) {
					case 1:
						UserDao dao = new UserDao(Contants.context);
						// A fresh list on each successful poll, so msgInfoList holds only this
						// poll's messages.
						Contants.msgInfoList = new ArrayList<MessageInfo>();
						String mark = response.getString("mark");
						JSONObject jsonObjectUser = response
								.getJSONObject("user");
						Contants.userRole = jsonObjectUser.getInt("role");
						Contants.userLevel = jsonObjectUser
								.getInt("membership");
						/**
						 * 拿到消息列表
						 */
						JSONArray msgs = response.getJSONArray("msg");
						for (int i = 0; i < msgs.length(); i++) {
							JSONObject jsonObject = msgs.getJSONObject(i);
							// 【1】拿到用户信息
							JSONObject jsonObjectProfile = jsonObject
									.getJSONObject("profile");
							// 【2】拿到用户头像、姓名
							String historyid = jsonObject.getString("id");
							String fid = jsonObject.getString("receiveId");

							// Overwritten for each message, so after the loop it holds the sender
							// of the last message; it fills both sender slots of the MessageInfo.
							Contants.loopMsgSendId = jsonObject
									.getString("sendId");
							String content = jsonObject.getString("content");
							String trans = jsonObject.getString("trans");
							String insertTime = jsonObject.getString("insertTime");
							// The size tag in the icon URL is forced to 80, e.g. "a_i200.jpg"
							// becomes "a_i80.jpg".
							String icon = jsonObjectProfile.getString("icon")
									.replaceAll("_i\\d+", "_i80");
							String name = jsonObjectProfile.getString("name");

							String type = jsonObject.getString("type");
							String url = jsonObject.getString("url");

							// After the loop these hold the name and text of the last message in
							// the array.
							Contants.msgName = name;
							Contants.msgText = content;

							/**
							 * 将所有信息存入到数据库
							 */
							Contants.msgInfoList.add(new MessageInfo(
									Contants.loopMsgSendId, historyid, fid,
									Contants.loopMsgSendId, content, trans + "",
									"1", insertTime, type, url));
							// Adds up across polls; nothing here resets it.
							Contants.msgSum++;

							/**
							 * 存储更新最新消息用户队列
							 */
							list.add(new User(Contants.loopMsgSendId + "", name
									+ "", null, icon + "", "1", content + "",
									insertTime + ""));

						}
						// The database writes, the new mark and the 741 notification come after the
						// whole array is parsed. A JSONException on any entry skips all of them, so
						// the next poll asks for the same messages again.
						dao.addMessages(Contants.msgInfoList);
						dao.updateLeastUser(list);
						Contants.mark = mark;

						/**
						 * 更新好友状态机
						 */
						JSONArray life = response.getJSONArray("life");
						for (int i = 0; i < life.length(); i++) {
							JSONObject jsonObject = life.getJSONObject(i);
							String id = jsonObject.getString("id");
							// The server's boolean active flag is stored as "1" or "0".
							String act = "0";
							if (jsonObject.getBoolean("active")) {
								act = "1";
							}
							// Each entry in "life" updates one friend's online state in the
							// database.
							dao.updateOnline(id, act);

						}
						//通知界面
						Message msg = new Message();
						// Sent on every status-1 reply, even when the msg array is empty.
						msg.what = 741;
						mhandler.sendMessage(msg);
						break;

					default:
						break;
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// A network error is only logged; the next poll is already scheduled.
				error.printStackTrace();

			}
		}));
	}
}
