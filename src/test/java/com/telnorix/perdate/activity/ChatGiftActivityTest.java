/*
 * Tests the gift screen against the stub server. Without a logged-in user it must go to
 * SplashActivity. Otherwise it must load a first page of common gifts plus both advanced gifts,
 * and add a further page on a pull. It must switch tabs with an animated cursor. It buys gifts
 * when the gold suffices or the user has the free type, and offers a top-up otherwise. Outcomes
 * are read from toasts, from the activity's result intent, and from the server itself: its
 * sentGifts record and, through giftsOf, the notice endpoint's gift count.
 */
package com.telnorix.perdate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.telnorix.perdate.widget.FootPullToRefreshViewTest.pull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.ServerCase;
import com.telnorix.perdate.bean.Gift;
import com.telnorix.perdate.util.HttpUtil;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatGiftActivityTest extends ServerCase {

	/** Ana has 150 gold; 42 more common gifts at 500 (ids 200-241) make a second page. */
	@Override
	protected void arrange(JSONObject seed) throws Exception {
		// 150 gold is enough for the first common gift, priced 10. It is not enough for position
		// 3, the first gift added below at 500.
		sampleUser(seed).put("gold", 150);
		for (int i = 0; i < 42; i++) {
			// The seed's three common gifts come first, so the 45 common gifts split into a page
			// of 40 and a page of 5. Position 40 is id 237 (3 + 37).
			seed.getJSONArray("gifts").put(new JSONObject().put("id", "" + (200 + i)).put("type", 0)
					.put("price", 500).put("url", "gift/m" + i + ".png"));
		}
	}

	private static ChatGiftActivity open(String friendId) throws Exception {
		Intent intent = new Intent(Contants.context, ChatGiftActivity.class).putExtra("ID", friendId);
		final ChatGiftActivity gift = Robolectric.buildActivity(ChatGiftActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both counts must hold: 40 common gifts (one page) and the seed's two advanced
				// gifts. Until then the loads are still running.
				return grid(gift, R.id.gd_common_gift).getCount() == 40 && grid(gift, R.id.gd_advanced_gift).getCount() == 2;
			}
		});
		return gift;
	}

	private static GridView grid(ChatGiftActivity gift, int id) {
		return (GridView) gift.findViewById(id);
	}

	/** Taps a gift; returns the confirm dialog it shows. */
	private static AlertDialog tapAndConfirm(ChatGiftActivity gift, int grid, int position) {
		ShadowToast.reset();
		// performItemClick with a null view still hands the position and id to the grid's click
		// listener.
		grid(gift, grid).performItemClick(null, position, position);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(gift.getString(R.string.sendgift), shadowOf(confirm).getMessage().toString());
		return confirm;
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the click posted to the main looper, such as the next dialog or the
		// worker's start.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForToast(ChatGiftActivity gift, int text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(gift.getString(text), ShadowToast.getTextOfLatestToast());
	}

	/** The friend's gift count as global/notice tells it. */
	private static int giftsOf(String id) throws Exception {
		// The notice reply nests the count under interact.gift. Each user's token is "t" plus the
		// id, as the seed has it.
		return new JSONObject(HttpUtil.request(Contants.SERVER + "global/notice?", "userId=" + id + "&token=t" + id))
				.getJSONObject("interact").getInt("gift");
	}

	/** Where the cursor's last animation ends. */
	private static float cursorEnd(ChatGiftActivity gift) {
		Animation animation = gift.findViewById(R.id.cursor).getAnimation();
		// Uses zero sizes, a start time of 0 and a sample at 1000 ms. Past its duration the
		// animation is clamped to its end, so this reads the final translation when it lasts a
		// second or less.
		animation.initialize(0, 0, 0, 0);
		animation.setStartTime(0);
		Transformation end = new Transformation();
		animation.getTransformation(1000, end);
		float[] values = new float[9];
		end.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	private static void assertTab(ChatGiftActivity gift, boolean common) {
		assertEquals(common ? View.VISIBLE : View.GONE, gift.findViewById(R.id.ll_chat_gift_common).getVisibility());
		assertEquals(common ? View.GONE : View.VISIBLE, gift.findViewById(R.id.ll_chat_gift_advanced).getVisibility());
		// The selected tab's label is blue and the other grey.
		int blue = Color.parseColor("#027DCB"), grey = Color.parseColor("#3c3c3c");
		assertEquals(common ? blue : grey, ((TextView) gift.findViewById(R.id.tv_chat_gift_common_gift)).getCurrentTextColor());
		assertEquals(common ? grey : blue, ((TextView) gift.findViewById(R.id.tv_chat_gift_advanced_gift)).getCurrentTextColor());
	}

	@Test
	public void sendsCommonAndAdvancedGifts() throws Exception {
		ChatGiftActivity gift = Robolectric.buildActivity(ChatGiftActivity.class).setup().get();
		// With no user logged in, the screen starts SplashActivity and finishes straight away.
		assertEquals(SplashActivity.class.getName(), shadowOf(gift).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gift.isFinishing());

		login();
		gift = open("2");
		final GridView common = grid(gift, R.id.gd_common_gift);
		final ImageView picture = (ImageView) common.getChildAt(0).findViewById(R.id.iv_gift);
		assertEquals("10", ((TextView) common.getChildAt(0).findViewById(R.id.tv_gift_gold)).getText().toString());
		// The placeholder's corner pixel. The wait ends once the image loader has put the gift's
		// own picture in its place.
		final int placeholder = BitmapFactory.decodeResource(gift.getResources(), R.drawable.new_default).getPixel(0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) != placeholder;
			}
		});

		// a pull at the end of the list loads page index 1 and appends it
		common.setSelection(39);
		shadowOf(Looper.getMainLooper()).idle();
		pull(gift.findViewById(R.id.chat_gift_common_foot_pull_refresh));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return common.getCount() == 45;
			}
		});
		assertEquals("237", ((Gift) common.getItemAtPosition(40)).getId());

		// enough gold: a common gift is bought, the screen stays
		ok(tapAndConfirm(gift, R.id.gd_common_gift, 0));
		waitForToast(gift, R.string.sendgiftsuccess);
		assertFalse(gift.isFinishing());
		assertEquals(1, giftsOf("2"));
		synchronized (server.data) {
			JSONObject sent = server.data.getJSONArray("sentGifts").getJSONObject(0);
			// Gift id 1, type 0 for common, friend 2 and empty words, as the server recorded them.
			assertEquals("1|0|2|", sent.getString("gid") + "|" + sent.getInt("type") + "|" + sent.getString("fid") + "|"
					+ sent.getString("words"));
		}

		// tabs: only a tap on the other tab switches
		assertTab(gift, true);
		gift.findViewById(R.id.chat_gift_advanced_gift).performClick();
		assertTab(gift, false);
		// The cursor ends half the screen width to the right on the advanced tab, and back at 0 on
		// the common one.
		assertEquals(gift.getResources().getDisplayMetrics().widthPixels / 2, cursorEnd(gift), 0.5f);
		Animation moved = gift.findViewById(R.id.cursor).getAnimation();
		gift.findViewById(R.id.chat_gift_advanced_gift).performClick();
		// Tapping the tab already selected starts no new animation, so the same object is still
		// attached.
		assertSame(moved, gift.findViewById(R.id.cursor).getAnimation());
		gift.findViewById(R.id.chat_gift_common_gift).performClick();
		assertTab(gift, true);
		assertEquals(0, cursorEnd(gift), 0.5f);
		gift.findViewById(R.id.chat_gift_advanced_gift).performClick();
		assertEquals("rose", ((Gift) grid(gift, R.id.gd_advanced_gift).getItemAtPosition(0)).getName());

		// an advanced gift: its GIF is fetched while the confirm shows, then it is sent and the screen closes
		final File gif = new File(Environment.getExternalStorageDirectory(), Contants.giftDir + "/rose.gif");
		assertFalse(gif.exists());
		AlertDialog confirm = tapAndConfirm(gift, R.id.gd_advanced_gift, 0);
		Dialog found = null;
		// The confirm dialog is also among the shown dialogs. The loop keeps the last
		// ProgressDialog still showing, the one for fetching the GIF.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			found = d instanceof ProgressDialog && d.isShowing() ? d : found;
		}
		final Dialog progress = found;
		assertNotSame(confirm, progress);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The GIF goes to the gift directory on external storage. The wait needs both the
				// progress dialog gone and the file written.
				return !progress.isShowing() && gif.length() > 0;
			}
		});
		assertTrue(confirm.isShowing());
		ok(confirm);
		waitForToast(gift, R.string.sendgiftsuccess);
		// Result code 3 with gifName is what ChatActivityTest feeds to the chat for an advanced
		// gift. The screen finishes after setting it.
		assertEquals(3, shadowOf(gift).getResultCode());
		assertEquals("rose", shadowOf(gift).getResultIntent().getStringExtra("gifName"));
		assertTrue(gift.isFinishing());
		assertEquals(2, giftsOf("2"));

		// a refusal (no such friend)
		gift = open("99");
		// The seed has no friend 99, so the server refuses. The failure toast shows and the screen
		// stays open.
		ok(tapAndConfirm(gift, R.id.gd_common_gift, 0));
		waitForToast(gift, R.string.sendgiftfailer);
		assertFalse(gift.isFinishing());
	}

	@Test
	public void shortOfGoldOffersTopUpAndBuysNothing() throws Exception {
		login();
		ChatGiftActivity gift = open("2");
		// Position 3 is id 200 at price 500, above Ana's 150 gold, so OK leads to the top-up
		// dialog instead of a purchase.
		ok(tapAndConfirm(gift, R.id.gd_common_gift, 3));
		AlertDialog topUp = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(gift.getString(R.string.paygold), shadowOf(topUp).getMessage().toString());
		ok(topUp);
		Intent type = shadowOf(gift).getNextStartedActivity();
		assertEquals(TypeActivity.class.getName(), type.getComponent().getClassName());
		assertEquals(1, type.getIntExtra("TYPE", 0));
		// Nothing reached friend 2, so the shortfall stopped the purchase before any request was
		// sent.
		assertEquals(0, giftsOf("2"));
	}

	@Test
	public void freeTypeBuysEvenWhenShort() throws Exception {
		synchronized (server.data) {
			// Changed on the live server data, but before login, so the login reply already
			// carries the free type.
			server.data.getJSONArray("users").getJSONObject(0).put("type", Contants.freeUserType);
		}
		login();
		ChatGiftActivity gift = open("2");
		ok(tapAndConfirm(gift, R.id.gd_common_gift, 3));
		waitForToast(gift, R.string.sendgiftsuccess);
		assertEquals(1, giftsOf("2"));
	}
}
