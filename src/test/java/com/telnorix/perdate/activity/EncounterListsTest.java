package com.telnorix.perdate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.ServerCase;
import com.telnorix.perdate.util.TimeUtil;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.telnorix.perdate.widget.FootPullToRefreshViewTest.pull;

public class EncounterListsTest extends ServerCase {
	/**
	 * Set from login() at the start of each test; open and started read it.
	 */
	private MainActivity main;
	/** Each encounter tab, its list and the rows of its first page */
	private static final int[][] TABS = { { R.id.tab_ilike, R.id.encounter_ilike_list, 20 },
			{ R.id.tab_likeme, R.id.encounter_likeme_list, 2 }, { R.id.tab_match, R.id.encounter_match_list, 2 } };

	/** 22 more people Ana likes, older than the sample's: 25, a page of 20 and one of 5 */
	@Override
	protected void arrange(JSONObject seed) throws Exception {
		JSONArray encounters = seed.getJSONArray("encounters");
		for (int i = 0; i < 22; i++) {
			// bindIds run from 200 to 221. otherId cycles through 2 to 7 via i % 6. updateTime
			// drops by 1 per entry, giving these rows a fixed order among themselves.
			encounters.put(new JSONObject().put("bindId", "" + (200 + i)).put("userId", "1")
					.put("otherId", "" + (2 + i % 6)).put("kind", "initiative").put("updateTime", 1716000000000L - i));
		}
	}

	/** Taps the tab and waits until its list shows the given number of rows */
	private ListView open(int tab, int list, int rows) throws Exception {
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return waitRows((ListView) main.findViewById(list), rows);
	}

	private static ListView waitRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A child count above zero means the list has laid out rows, so tests can read
				// getChildAt(0) and getChildAt(1).
				return list.getCount() == rows && list.getChildCount() > 0;
			}
		});
		return list;
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	private Intent started(Class<?> type) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void eachListLoadsItsFirstPage() throws Exception {
		main = login();
		// The expected first row and date for each tab. The date is formatted through TimeUtil so
		// the check follows the machine's time zone.
		String[] first = { "Eva, 29", "Gia, 26", "Gia, 26" };
		long[] times = { 1717200000000L, 1717210000000L, 1717220000000L };
		Dialog before = null;
		for (int i = 0; i < TABS.length; i++) {
			main.findViewById(TABS[i][0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			final Dialog loading = ShadowDialog.getLatestDialog();
			// Each tab must show a loading dialog of its own, not the previous tab's.
			assertNotSame(before, loading);
			assertEquals(main.getString(R.string.loading), shadowOf((ProgressDialog) loading).getMessage());
			final ListView list = waitRows((ListView) main.findViewById(TABS[i][1]), TABS[i][2]);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !loading.isShowing();
				}
			});
			before = loading;
			View row = list.getChildAt(0);
			assertEquals(first[i], text(row, R.id.ilike_msg).getText().toString());
			assertEquals(i == 0 ? "Runner" : "Singer", text(row, R.id.ilike_note).getText().toString());
			assertEquals(TimeUtil.getEncounterTime(times[i]), text(row, R.id.ilike_time).getText().toString());
			assertEquals(View.VISIBLE, row.findViewById(R.id.ilike_head_isonline).getVisibility());
			final ImageView head = (ImageView) row.findViewById(R.id.ilike_head);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					Drawable picture = head.getDrawable();
					// Until the picture loads, the head shows the pagewomen placeholder. A
					// drawable from any other resource id means it was replaced.
					return picture != null && shadowOf(picture).getCreatedFromResId() != R.drawable.pagewomen;
				}
			});
		}
		// Finn, second on I like, is offline
		View finn = ((ListView) main.findViewById(R.id.encounter_ilike_list)).getChildAt(1);
		assertEquals("Finn, 31", text(finn, R.id.ilike_msg).getText().toString());
		assertEquals(View.VISIBLE, finn.findViewById(R.id.ilike_head_isunonline).getVisibility());
		assertEquals(View.INVISIBLE, finn.findViewById(R.id.ilike_head_isonline).getVisibility());
	}

	@Test
	public void firstPageDialogClosesWhenTheMainThreadTakesThePageFirst() throws Exception {
		main = login();
		for (int i = 0; i < TABS.length; i++) {
			main.findViewById(TABS[i][0]).performClick();
			// the worker's page results wait until the main thread has handled them
			Object fragment = ((Object[]) ReflectionHelpers.getField(main, "fragments"))[i];
			// Keeps the fragment's own handler and installs a wrapper around it on the main
			// looper.
			final Handler real = ReflectionHelpers.getField(fragment, "handler");
			ReflectionHelpers.setField(fragment, "handler", new Handler(Looper.getMainLooper()) {
				@Override
				public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
					int what = msg.what;
					boolean sent = real.sendMessageAtTime(msg, uptimeMillis);
					// Only a thread with no looper, the worker, blocks here. It parks 5 ms at a
					// time until the main thread has taken the message off the queue. Sends from
					// the main thread pass straight through.
					while (Looper.myLooper() == null && real.hasMessages(what)) {
						LockSupport.parkNanos(5000000);
					}
					return sent;
				}
			});
			shadowOf(Looper.getMainLooper()).idle();
			final Dialog loading = ShadowDialog.getLatestDialog();
			final ListView list = (ListView) main.findViewById(TABS[i][1]);
			final int rows = TABS[i][2];
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Both must hold: the full first page is shown and the loading dialog is
					// closed.
					return list.getCount() == rows && !loading.isShowing();
				}
			});
		}
	}

	@Test
	public void pullAppendsUntilNoMoreAndTabKeepsRows() throws Exception {
		main = login();
		final ListView list = open(R.id.tab_ilike, R.id.encounter_ilike_list, 20);
		ViewGroup pullView = (ViewGroup) main.findViewById(R.id.ilike_foot_pull_refresh);
		// Selecting row 19, the last of the first page, makes the list count as at its end for the
		// pull.
		list.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		pull(pullView);
		// The second page adds 5 rows, so 20 + 5 = 25.
		waitRows(list, 25);
		list.setSelection(24);
		shadowOf(Looper.getMainLooper()).idle();
		pull(pullView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		// A pull past the last page adds no rows and shows the no_more toast.
		assertEquals(main.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
		assertEquals(25, list.getCount());
		// the server forgets all; the tab comes back with the same list view (no new load)
		synchronized (server.data) {
			server.data.put("encounters", new JSONArray());
		}
		main.findViewById(R.id.tab_chats).performClick();
		// The server now holds no encounters, so a reload would empty the list. Getting the same
		// view back with 25 rows shows the tab was not reloaded.
		assertSame(list, open(R.id.tab_ilike, R.id.encounter_ilike_list, 25));
		// with the server gone a pull only ends, and a first load drops its dialog
		server.stop();
		ShadowToast.reset();
		pull(pullView);
		final View footer = pullView.getChildAt(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return footer.getVisibility() == View.GONE;
			}
		});
		assertEquals(25, list.getCount());
		assertNull(ShadowToast.getLatestToast());
		main.findViewById(R.id.tab_likeme).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Likes me has not been opened in this test, so this is a first load. Its dialog must
		// close even though the request fails.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
	}

	@Test
	public void rowOpensPageAndChatIsForMembers() throws Exception {
		main = login();
		ListView list = open(R.id.tab_likeme, R.id.encounter_likeme_list, 2);
		// Row 0 of Likes me is Gia, user 7. Tapping it stores her id, name and icon in Contants
		// and opens her page.
		list.performItemClick(list.getChildAt(0), 0, 0);
		started(OtherPageActivity.class);
		assertEquals("7", Contants.friendId);
		assertEquals("Gia", Contants.friendName);
		assertTrue(Contants.friendIcon.endsWith("/img/icon/u7_i80.png"));
		list.getChildAt(1).findViewById(R.id.ilike_im).performClick();
		// Ana is not a member yet, so chat from a row shows updateerror and opens TypeActivity
		// instead of the chat.
		assertEquals(main.getString(R.string.updateerror), ShadowToast.getTextOfLatestToast());
		started(TypeActivity.class);
		// the server makes Ana a member; the next poll tells the app
		synchronized (server.data) {
			sampleUser(server.data).put("membership", 1);
		}
		// The five-second step lets the next poll run. The poll brings the new membership, which
		// the app keeps as userLevel 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Contants.userLevel == 1;
			}
		});
		list.getChildAt(1).findViewById(R.id.ilike_im).performClick();
		started(ChatActivity.class);
		assertEquals("2", Contants.friendId);
		assertEquals("Ben", Contants.friendName);
	}

	@Test
	public void moreOffersGiftAndDelete() throws Exception {
		main = login();
		final ListView list = open(R.id.tab_match, R.id.encounter_match_list, 2);
		list.getChildAt(0).findViewById(R.id.ilike_more).performClick();
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.encounter_gift).performClick();
		assertEquals("7", started(ChatGiftActivity.class).getStringExtra("ID"));
		// Choosing an entry also closes the popup.
		assertFalse(popup.isShowing());
		list.getChildAt(1).findViewById(R.id.ilike_more).performClick();
		// The same popup object serves row 1. Its delete entry removes encounter 107 on the server
		// and drops the row, leaving Gia alone.
		popup.getContentView().findViewById(R.id.encounter_delete).performClick();
		waitRows(list, 1);
		assertEquals(main.getString(R.string.photosuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("Gia, 26", text(list.getChildAt(0), R.id.ilike_msg).getText().toString());
		synchronized (server.data) {
			assertFalse(server.data.getJSONArray("encounters").toString().contains("\"107\""));
		}
	}
}
