/*
 * Shows one conversation from the local store and sends new text to the server. A send runs on a
 * worker thread, which posts message 1 to chatHandler with the server's id and time, or with the
 * local time if the send failed. The handler then stores the message, updates the friend's contact
 * row and redraws. LoopMsg is posted to the same handler on resume and removed on pause, so
 * polling runs only while the screen is in front, and its 741 also redraws from the store.
 */
package com.telnorix.perdate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.adapter.MyAdapter;
import com.telnorix.perdate.bean.MessageInfo;
import com.telnorix.perdate.bean.Msg;
import com.telnorix.perdate.bean.RequestAdd;
import com.telnorix.perdate.bean.User;
import com.telnorix.perdate.db.UserDao;
import com.telnorix.perdate.util.HttpUtil;
import com.telnorix.perdate.util.LoopMsg;
import com.telnorix.perdate.util.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The conversation with Contants.friendId: shows what UserDao holds (newest 20), sends text, and
 * polls for new messages while shown.
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Copied from Contants.friendId in onCreate, so a later change to the shared value does not
	 * move this screen to another friend.
	 */
	private String friendId;
	private ListView listView;
	private EditText input;
	private MyAdapter adapter;
	private LoopMsg loopMsg;

	/**
	 * 741: LoopMsg stored new messages; 1: a send ended, obj is {msgId, time, text}.
	 */
	private Handler chatHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String[] sent = (String[]) msg.obj;
				// Runs on the main thread, where the handler was made, so the store write and the
				// redraw follow each send in order.
				UserDao dao = new UserDao(Contants.context);
				dao.addMessage(new MessageInfo(friendId, sent[0], friendId, Contants.userID, sent[2], "", "0",
						sent[1], "0", ""));
				List<User> users = new ArrayList<User>();
				users.add(new User(friendId, Contants.friendName, null, Contants.friendIcon, "1", sent[2],
						sent[1]));
				// The contact row takes the sent text as its last content and the send time as its
				// update time, so the chat list shows this message the next time it reloads.
				dao.updateLeastUser(users);
				showMessages();
				break;
			case 741:
				showMessages();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		friendId = Contants.friendId;
		((TextView) findViewById(R.id.tv_chat_title)).setText(Contants.friendName);
		listView = (ListView) findViewById(R.id.lv_chat);
		input = (EditText) findViewById(R.id.et_chat_msg);
		findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				// Text that StringUtil.isNull rejects is not sent; the field is cleared before the
				// worker starts, so a quick second tap finds it empty.
				if (!StringUtil.isNull(text)) {
					input.setText("");
					sendMessage(text);
				}
			}
		});
		findViewById(R.id.btn_chat_gift).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this, ChatGiftActivity.class);
				intent.putExtra("ID", friendId);
				// Request code 1; onActivityResult acts only on result code 3 and sends the chosen
				// gift's name as a message.
				startActivityForResult(intent, 1);
			}
		});
		loopMsg = new LoopMsg(chatHandler, this, MainActivity.class);
		showMessages();
	}

	/**
	 * Reloads the conversation, oldest first, and marks the friend's messages read.
	 */
	private void showMessages() {
		UserDao dao = new UserDao(Contants.context);
		// updateIsNew marks the friend's stored messages read on each redraw, including each one a
		// poll triggers.
		List<MessageInfo> infos = StringUtil.getHistoryMessage(dao.selectMessage(friendId));
		dao.updateIsNew(friendId);
		List<Msg> msgs = new ArrayList<Msg>();
		for (MessageInfo info : infos) {
			msgs.add(new Msg(info.getMsgId(), info.getContent(), info.getTime(),
					Contants.userID.equals(info.getSendId()) ? 0 : 1));
		}
		// The adapter is made once and then fed new lists, so the list view keeps the same adapter
		// across reloads.
		if (adapter == null) {
			adapter = new MyAdapter(this, msgs, 1, chatHandler);
			listView.setAdapter(adapter);
		} else {
			adapter.updateUI(msgs, 1, chatHandler);
		}
		// Scrolls to the last row, the newest message.
		listView.setSelection(adapter.getCount() - 1);
	}

	/**
	 * Posts the text; the message is stored either way, a failed one with its time as msgId, which
	 * MyAdapter marks for sending again.
	 */
	private void sendMessage(final String text) {
		final String path = Contants.SERVER_MSG + RequestAdd.SEND_MESSAGE;
		// Only the text is URL-encoded, with the platform's default charset; the ids and the token
		// are sent as they are.
		final String requestData = "category=1&userId=" + Contants.userID + "&token=" + Contants.token
				+ "&friendId=" + friendId + "&content=" + URLEncoder.encode(text);
		new Thread() {
			public void run() {
				String time = System.currentTimeMillis() + "";
				String msgId = time;
				// Any exception, from the request or the JSON, is swallowed, so a failed send
				// still reaches the handler with the local time as both id and time.
				try {
					JSONObject jsonObject = new JSONObject(HttpUtil.visitHttpByPost(path, requestData));
					if (jsonObject.getInt("status") == 1) {
						JSONObject data = jsonObject.getJSONObject("data");
						msgId = data.getString("id");
						time = data.getString("time");
					}
				} catch (Exception e) {
				}
				// Hands the result to the main thread; the store is written only there.
				chatHandler.sendMessage(chatHandler.obtainMessage(1, new String[] { msgId, time, text }));
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; a null intent or another result code sends nothing.
		if (resultCode == 3 && data != null) {
			sendMessage(data.getStringExtra("gifName"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// post starts polling at once; removeCallbacks in onPause drops any run still pending.
		chatHandler.post(loopMsg);
	}

	@Override
	protected void onPause() {
		super.onPause();
		chatHandler.removeCallbacks(loopMsg);
	}
}
