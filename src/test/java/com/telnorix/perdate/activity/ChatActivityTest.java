/*
 * Drives the chat screen against the stub server. The sample user is logged in as a member, and a
 * second user's messages are posted straight to the server. The test then checks unread counts,
 * bubble sides, local storage, the gift hand-off, and the send-again mark when the message server
 * cannot be reached. Polling works by moving the main looper's clock five seconds, then letting
 * waitFor idle until the worker threads' results land. The last test builds MyAdapter directly to
 * check which messages the second page keeps.
 */
package com.telnorix.perdate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.ServerCase;
import com.telnorix.perdate.adapter.MyAdapter;
import com.telnorix.perdate.bean.MessageInfo;
import com.telnorix.perdate.bean.Msg;
import com.telnorix.perdate.db.UserDao;
import com.telnorix.perdate.util.HttpUtil;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ChatActivityTest extends ServerCase {

	@Override
	protected void arrange(JSONObject seed) throws Exception {
		// Membership is put in the seed, so the logged-in user is a member from the first server
		// reply on.
		sampleUser(seed).put("membership", 1);
	}

	/** Ben (2) writes to Ana through the server. */
	private static void benSays(String text) {
		// Posts as user 2 (token t2) to user 1 through the same HttpUtil the app uses, so the
		// message is on the server before the next poll. The reply is ignored.
		HttpUtil.visitHttpByPost(Contants.SERVER_MSG + "send", "userId=2&token=t2&friendId=1&content=" + text);
	}

	/** One poll: the clock moves 5 s, then the looper runs until check holds. */
	private static void poll(Callable<Boolean> check) throws Exception {
		// Moving the clock lets delayed poll messages fire. waitFor then keeps idling until the
		// worker's reply has been handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(check);
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row from the adapter instead of reading a child of the list, so every
		// item can be read even when the list has not laid it out.
		return list.getAdapter().getView(i, null, list);
	}

	/** Each bubble as "L text" or "R text", " !" when it bears the send-again mark. */
	private static String bubbles(ListView list) {
		String all = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = row(list, i);
			TextView text = (TextView) v.findViewById(R.id.right_context);
			// Sent and received bubbles share the right_context id. Only the horizontal gravity of
			// its parent tells the side: LEFT is the friend's.
			int side = ((LinearLayout) text.getParent()).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
			all += (i > 0 ? ", " : "") + (side == Gravity.LEFT ? "L " : "R ") + text.getText()
					+ (v.findViewById(R.id.tv_send_again).getVisibility() == View.VISIBLE ? " !" : "");
		}
		return all;
	}

	/** Taps Ben's row on the Chats tab; main pauses as Android pauses it. */
	private static ChatActivity openBen(MainActivity main, ListView contacts) {
		View ben = row(contacts, 0);
		assertEquals("Ben", ((TextView) ben.findViewById(R.id.tv_nameage)).getText().toString());
		ben.performClick();
		// Robolectric does not pause main when the chat is built, so onPause is called by hand.
		// The onResume at the end of the first test pairs with it.
		main.onPause();
		return next(main, ChatActivity.class);
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat_msg)).setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
	}

	@Test
	public void showsSendsReceivesAndPutsGiftsInTheConversation() throws Exception {
		MainActivity main = login();
		final ListView contacts = (ListView) main.findViewById(R.id.lv_contacts);
		benSays("Hi");
		benSays("Ana?");
		// Ben's two messages must show as a badge of "2" on his row after one poll.
		poll(() -> "2".equals(((TextView) row(contacts, 0).findViewById(R.id.tv_new_msg)).getText().toString()));
		ChatActivity chat = openBen(main, contacts);
		final ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		assertEquals("L Hi, L Ana?", bubbles(list));
		assertTrue(((TextView) row(list, 0).findViewById(R.id.datetime)).getText().toString().matches(".*\\d\\d:\\d\\d"));

		send(chat, "Hello Ben");
		waitFor(() -> bubbles(list).equals("L Hi, L Ana?, R Hello Ben"));
		// Local messages for friend 2, oldest first: the two received ones, then the sent one at
		// index 2.
		List<MessageInfo> stored = new UserDao(Contants.context).selectMessage("2");
		assertEquals("Hello Ben", stored.get(2).getContent());
		// Reading the server's poll as user 2 from mark 0 shows the send reached the server, not
		// only the local list.
		assertTrue(HttpUtil.visitHttpByPost(Contants.SERVER_MSG + "poll", "userId=2&mark=0").contains("\"Hello Ben\""));

		benSays("How are you?");
		poll(() -> bubbles(list).endsWith("R Hello Ben, L How are you?"));

		chat.findViewById(R.id.btn_chat_gift).performClick();
		IntentForResult gift = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(ChatGiftActivity.class.getName(), gift.intent.getComponent().getClassName());
		assertEquals("2", gift.intent.getStringExtra("ID"));
		// Result code 3 with a gifName extra is what the gift screen returns for an advanced gift.
		// The chat adds it as a sent bubble holding the gift name.
		shadowOf(chat).receiveResult(gift.intent, 3, new Intent().putExtra("gifName", "rose"));
		waitFor(() -> bubbles(list).endsWith("L How are you?, R rose"));

		chat.finish();
		main.onResume();
		// With the chat closed and main resumed, Ben's messages count as read and the badge is
		// hidden.
		assertEquals(View.INVISIBLE, row(contacts, 0).findViewById(R.id.tv_new_msg).getVisibility());
	}

	@Test
	public void failedSendStaysWithTheSendAgainMark() throws Exception {
		MainActivity main = login();
		ChatActivity chat = openBen(main, (ListView) main.findViewById(R.id.lv_contacts));
		// Opening and closing a socket on port 0 gives a local port with no listener, so the send
		// is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Contants.SERVER_MSG = "http://localhost:" + closed.getLocalPort() + "/msg/";
		send(chat, "Lost");
		final ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		waitFor(() -> bubbles(list).equals("R Lost !"));
		MessageInfo stored = new UserDao(Contants.context).selectMessage("2").get(0);
		// A message whose send failed keeps its local time as its id.
		assertEquals(stored.getTime(), stored.getMsgId());
	}

	@Test
	public void secondPageHoldsTheNewestForty() throws Exception {
		List<Msg> msgs = new ArrayList<Msg>();
		for (int i = 0; i < 45; i++) {
			// The fourth argument alternates 0 and 1. Odd i (value 1) shows on the left and even i
			// on the right: text 5 is L and text 6 is R.
			msgs.add(new Msg("m" + i, "text " + i, 1000L * i + "", i % 2));
		}
		ListView list = new ListView(Contants.context);
		// With 45 messages and page 2 the adapter keeps the newest 40, indexes 5 to 44. So the
		// first row is text 5 and the last is text 44.
		list.setAdapter(new MyAdapter(Contants.context, msgs, 2, null));
		assertEquals(40, list.getAdapter().getCount());
		assertTrue(bubbles(list).startsWith("L text 5, R text 6"));
		assertTrue(bubbles(list).endsWith("R text 44"));
	}
}
