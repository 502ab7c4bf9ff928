/*
 * Robolectric tests of the contacts list on the main screen after login, run against a test server
 * whose JSON data the tests edit while holding the lock on server.data. Each test calls start,
 * which logs in and then settles, waiting until the activity's message poller has no request in
 * flight. Helpers read the rows that are laid out through the HolderImView tag on each child view,
 * so names, online marks and unread counts are checked as drawn. The clock of the main looper is
 * moved on with idleFor to make the polls run, and waitFor repeats a check until the background
 * answers have reached the list.
 */
package com.telnorix.perdate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.ServerCase;
import com.telnorix.perdate.adapter.HolderImView;
import com.telnorix.perdate.db.UserDao;
import com.telnorix.perdate.util.HttpUtil;
import com.telnorix.perdate.util.LoopMsg;
import com.telnorix.perdate.util.TimeUtil;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends ServerCase {
	/**
	 * Set by start and read by every helper, so each test must call start before using any of
	 * them.
	 */
	private MainActivity main;

	@Test
	public void listFollowsThePollsWhileShown() throws Exception {
		start();
		// Marks follow the same row order, so "1 0 1" means Ben and Dan show online and Chloe
		// shows offline.
		assertEquals("Ben Chloe Dan", show(false));
		HolderImView ben = row("Ben");
		assertEquals("See you on Friday", ben.tv_news.getText().toString());
		// The expected time text goes through TimeUtil.getChatTime, as the row's does, so the
		// check does not depend on the time zone.
		assertEquals(TimeUtil.getChatTime(1717243500000L), ben.tv_add.getText().toString());
		assertNotNull(ben.onlineIconIv.getDrawable());
		assertEquals("1 0 1", show(true));
		tabsShow("2", "2");
		// Each message from user 2 raises Ben's unread count by one after a 5 second poll (1, then
		// 2), and his news line follows the latest text.
		send("2", "One");
		poll(5, "Ben", "1");
		send("2", "Two");
		poll(5, "Ben", "2");
		assertEquals("Two", row("Ben").tv_news.getText().toString());
		// A message from user 5 adds Eva at the top, so a new sender is listed before the existing
		// contacts.
		send("5", "Hello");
		poll(5, "Eva", "1");
		assertEquals("Eva Ben Chloe Dan", show(false));
		// The server answers on other threads, so its data is changed under its lock; after this,
		// users 3 and 4 swap online state and the encounter at index 4 is gone.
		synchronized (server.data) {
			user(3).put("active", true);
			user(4).put("active", false);
			server.data.getJSONArray("encounters").remove(4);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// With the encounter gone the likes-me count is expected to drop from 2 to 1, and the
		// marks to become Eva 1, Ben 1, Chloe 1, Dan 0.
		tabsShow("1", "2");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return show(true).equals("1 1 1 0");
			}
		});

		// Lets any answer still in flight land first, so that it is not counted as a poll made
		// while paused.
		settle();
		Instrumentation lifecycle = new Instrumentation();
		lifecycle.callActivityOnPause(main);
		send("2", "Three");
		// Sixty seconds of clock, a short real sleep for background threads and a final idle give
		// a paused poller every chance to run; the stored count staying at 2 shows that none did.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, new UserDao(Contants.context).selectLeastUser().get(1).getMsgCount());
		lifecycle.callActivityOnResume(main);
		// No clock is moved here, so the count of 3 must come from a poll made on resume.
		poll(0, "Ben", "3");
	}

	@Test
	public void swipeAndDeleteForgetsTheContactUnlessRefused() throws Exception {
		start();
		send("2", "One");
		poll(5, "Ben", "1");
		// After the delete, Ben is gone from the list, from the server's friends, from the local
		// contacts and from the stored messages of user 2.
		swipe("Ben").performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return show(false).equals("Chloe Dan");
			}
		});
		assertEquals(2, server.data.getJSONArray("friends").length());
		UserDao dao = new UserDao(Contants.context);
		assertEquals(2, dao.selectLeastUser().size());
		assertEquals(0, dao.selectMessage("2").size());
		synchronized (server.data) {
			// With the first remaining friend entry removed, the server refuses Chloe's delete;
			// the photoerror toast shows and the list keeps both rows.
			server.data.getJSONArray("friends").remove(0);
		}
		swipe("Chloe").performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(main.getString(R.string.photoerror), ShadowToast.getTextOfLatestToast());
		assertEquals("Chloe Dan", show(false));
	}

	@Test
	public void tapsOpenThePageOrTheMembersChat() throws Exception {
		start();
		// The online icon opens the profile page and sets friendId, while a tap on the row itself
		// is gated on membership.
		row("Chloe").onlineIconIv.performClick();
		assertEquals("3", Contants.friendId);
		assertStarted(OtherPageActivity.class);
		rowView("Ben").performClick();
		// A free member (level 0) gets the updateerror toast and is sent to TypeActivity instead
		// of the chat.
		assertEquals(main.getString(R.string.updateerror), ShadowToast.getTextOfLatestToast());
		assertStarted(TypeActivity.class);
		synchronized (server.data) {
			user(1).put("membership", 1);
		}
		// The membership change reaches the app only through a poll, hence the 5 seconds of clock
		// and the wait on userLevel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Contants.userLevel == 1;
			}
		});
		rowView("Dan").performClick();
		assertEquals("4", Contants.friendId);
		assertStarted(ChatActivity.class);
	}

	/** Logs in and waits for the first poll's answer */
	private void start() throws Exception {
		main = login();
		settle();
	}

	/** Waits until the answers of the message polls sent so far are in */
	private void settle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reads the private poller and its queue's private set of current requests by
				// reflection; a null queue means polling has not started yet.
				LoopMsg loop = ReflectionHelpers.getField(main, "loopMsg");
				return loop.queue != null
						&& ((Set<?>) ReflectionHelpers.getField(loop.queue, "mCurrentRequests")).isEmpty();
			}
		});
	}

	private void assertStarted(Class<?> type) {
		// Takes the next intent off the shadow's list of started activities, so successive calls
		// check the starts in the order they happened.
		assertEquals(type.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.lv_contacts);
	}

	private View rowView(String name) {
		// Only rows that are laid out are searched; the method returns null when no row shows that
		// name.
		for (int i = 0; i < list().getChildCount(); i++) {
			if (name.equals(((HolderImView) list().getChildAt(i).getTag()).tv_nameage.getText().toString())) {
				return list().getChildAt(i);
			}
		}
		return null;
	}

	private HolderImView row(String name) {
		return rowView(name) == null ? null : (HolderImView) rowView(name).getTag();
	}

	/** The shown rows' names, or their marks (1 online, 0 offline) */
	private String show(boolean marks) {
		String text = "";
		for (int i = 0; i < list().getChildCount(); i++) {
			HolderImView row = (HolderImView) list().getChildAt(i).getTag();
			// Exactly one of the two icons must be visible on each row; the check fails on a row
			// showing both or neither.
			assertNotEquals(row.onlineIcon.getVisibility(), row.onunlineIcon.getVisibility());
			// For three rows the text builds up as " Ben Chloe Dan" and is trimmed to "Ben Chloe
			// Dan".
			text += " " + (!marks ? row.tv_nameage.getText() : row.onlineIcon.getVisibility() == View.VISIBLE ? "1" : "0");
		}
		return text.trim();
	}

	/** Swipes the named row 40 px sideways; returns its delete button, which must show */
	private View swipe(String name) {
		View row = rowView(name);
		// Down at x 140 and up at x 100 ten milliseconds later make a 40 px move to the left.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 140, 20, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 20, 0));
		View delete = ((HolderImView) row.getTag()).btn_delete;
		assertEquals(View.VISIBLE, delete.getVisibility());
		return delete;
	}

	private JSONObject user(int id) throws Exception {
		// User ids count from 1 while the array counts from 0, so user 3 is at index 2.
		return server.data.getJSONArray("users").getJSONObject(id - 1);
	}

	/** A message from the given user to Ana */
	private static void send(String from, String content) {
		// Each sender's token is "t" plus its id, matching the "t1" token that the logged-in user
		// gets.
		HttpUtil.visitHttpByPost(Contants.SERVER_MSG + "send", "userId=" + from + "&token=t" + from
				+ "&friendId=1&content=" + content);
	}

	/** Moves the clock on and waits until the named row shows the unread count */
	private void poll(int seconds, final String name, final String unread) throws Exception {
		// With 0 seconds only tasks that are already due run before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				HolderImView row = row(name);
				return row != null && row.tv_new_msg.getVisibility() == View.VISIBLE
						&& unread.equals(row.tv_new_msg.getText().toString());
			}
		});
	}

	private void tabsShow(final String likesMe, final String matches) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.tab_likeme).equals("Likes me (" + likesMe + ")")
						&& text(R.id.tab_match).equals("Matches (" + matches + ")");
			}
		});
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
