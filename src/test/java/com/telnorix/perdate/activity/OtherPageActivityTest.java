/*
 * Tests of another user's profile page: its About table, its Notes list, note translation under
 * the gold, role and level rules, reporting, the chat gate, the photo viewer, and the expression
 * parser. arrange edits the server seed before each test, and most tests reach Ben's page either
 * through the login and a tap on his contact row, or through openBensNotes, which sets the login
 * statics directly. Rows are built by calling the list adapter's getView, so a row can be checked
 * whether or not it is laid out. Each translation goes through translate, which opens a note's
 * language popup and taps one row of it; the server's answer then comes back as the note's
 * translated text, the gold balance or a toast.
 */
package com.telnorix.perdate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.ServerCase;
import com.telnorix.perdate.adapter.ViewPhotoAdapter;
import com.telnorix.perdate.util.FaceConversionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OtherPageActivityTest extends ServerCase {

	@Override
	protected void arrange(JSONObject seed) throws Exception {
		sampleUser(seed).put("gold", 1);
		// Index 1 is user 2, Ben; the empty thirteenth about value is what the page shows as "-".
		seed.getJSONArray("users").getJSONObject(1).getJSONArray("about").put(12, "");
		// a note with no text, for the nothing-to-translate toast
		seed.getJSONArray("notes").put(new JSONObject("{id:'24',userId:'2',content:'',trans:'',photos:'',type:'3',"
				+ "time:1716800000000}"));
	}

	@Test
	public void showsAboutAndNotesTranslatesReportsAndOpensPhotosAndChat() throws Exception {
		MainActivity main = login();
		ListView contacts = (ListView) main.findViewById(R.id.lv_contacts);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < contacts.getChildCount(); i++) {
			if ("Ben".equals(text(contacts.getChildAt(i), R.id.tv_nameage))) {
				contacts.getChildAt(i).findViewById(R.id.iv_main_head).performClick();
			}
		}
		final OtherPageActivity page = next(main, OtherPageActivity.class);
		final ListView about = (ListView) page.findViewById(R.id.lv_other_about);
		final ListView notes = (ListView) page.findViewById(R.id.lv_other_notes);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both lists fill from server answers, so the test waits until the notes list
				// holds all four notes.
				return about.getAdapter() != null && notes.getAdapter().getCount() == 4;
			}
		});
		View table = row(about, 0);
		assertEquals("About Ben", text(table, R.id.about_other));
		String[] values = { "Surfer and cook", "182 cm", "Athletic", "Blue", "Brown", "College", "Chef", "Single",
				"No", "No", "Yes", "English", "-" };
		for (int i = 0; i < 13; i++) {
			// The thirteen fields are found by name, so i from 0 to 12 looks up other_page_text_1
			// to other_page_text_13.
			assertEquals(values[i], text(table, page.getResources().getIdentifier("other_page_text_" + (i + 1), "id",
					page.getPackageName())));
		}
		// Opening the page fills the friend statics from Ben's profile: gender "1", age "30",
		// Ireland, online.
		assertEquals("1", Contants.friendGender);
		assertEquals("30", Contants.friendAge);
		assertEquals("Ireland", Contants.friendCountry);
		assertTrue(Contants.friendOnline);

		page.findViewById(R.id.tab_other_notes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// newest first: 23 (three photos, "[smile]"), 22 (one photo), 21 (text), 24 (no text)
		View grid = row(notes, 0), single = row(notes, 1), says = row(notes, 2);
		assertEquals("Ben,30 says：", text(says, R.id.note_user_name));
		// Formats the note's time with the same pattern, so the expected date does not depend on
		// the default locale.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(1716900000000L)),
				text(says, R.id.note_user_time));
		assertEquals("Ireland", text(says, R.id.note_user_address));
		assertEquals("Good morning from the coast", text(says, R.id.note_msg_context));
		assertShown(says, R.id.note_user_head_isonline, R.id.note_msg_context);
		assertHidden(says, R.id.note_user_head_isunonline, R.id.note_msg_type, R.id.note_trans_context,
				R.id.note_msg_img, R.id.note_msg_imgs);
		assertEquals("Ben,30", text(grid, R.id.note_user_name));
		assertEquals(page.getString(R.string.newsfeed_icon), text(grid, R.id.note_msg_type));
		Spanned content = (Spanned) ((TextView) grid.findViewById(R.id.note_msg_context)).getText();
		// The expression code in note 23's text is drawn as an ImageSpan starting at character 18.
		assertEquals(18, content.getSpanStart(content.getSpans(0, content.length(), ImageSpan.class)[0]));
		assertShown(grid, R.id.note_msg_imgs);
		assertHidden(grid, R.id.note_msg_img);
		assertEquals(3, ((GridView) grid.findViewById(R.id.note_msg_imgs)).getAdapter().getCount());
		assertShown(single, R.id.note_msg_img);
		assertHidden(single, R.id.note_msg_imgs);
		// Note 24 has no text and no photos, yet its type label is newsfeed_photo.
		assertEquals(page.getString(R.string.newsfeed_photo), text(row(notes, 3), R.id.note_msg_type));

		// photos: the single one at page 0, a grid one at its index with all three; back closes
		single.findViewById(R.id.note_msg_img).performClick();
		ViewImageActivity view = next(page, ViewImageActivity.class);
		assertEquals(0, ((ViewPager) view.findViewById(R.id.viewphoto)).getCurrentItem());
		assertEquals(1, view.getIntent().getStringArrayListExtra("images").size());
		view.onBackPressed();
		assertTrue(view.isFinishing());
		GridView photos = (GridView) grid.findViewById(R.id.note_msg_imgs);
		// Grid position 2 opens the pager at item 2, and the third URL ends in n23_3.png:
		// positions count from 0 and file names from 1.
		photos.performItemClick(null, 2, 2);
		view = next(page, ViewImageActivity.class);
		assertEquals(2, ((ViewPager) view.findViewById(R.id.viewphoto)).getCurrentItem());
		assertEquals(Contants.SERVER_FACEMALL_IMG + "note/n23_3.png",
				view.getIntent().getStringArrayListExtra("images").get(2));

		// translate with enough gold: the notice once, the translation, the server's balance
		translate(says, R.id.language4);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.translationmsg), shadowOf(notice).getMessage().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "[en] Good morning from the coast".equals(text(row(notes, 2), R.id.note_trans_context));
			}
		});
		// The balance comes from the server: the seeded 1 gold drops to 0.73 after one
		// translation, and a second brings it below 0.5.
		assertEquals(0.73f, Contants.userGold, 0.001f);
		translate(grid, R.id.language7);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Contants.userGold < 0.5f;
			}
		});
		// No new dialog appeared for the second translation, so the notice shows only once.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());

		// report
		says.findViewById(R.id.note_jubao).performClick();
		// The positive button confirms the report, and the server stores it with friendId 2 and
		// userId 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getString(R.string.report_done).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		synchronized (server.data) {
			JSONObject report = server.data.getJSONArray("reports").getJSONObject(0);
			assertEquals("2", report.getString("friendId"));
			assertEquals("1", report.getString("userId"));
		}

		// chat: a free member is offered the upgrade, a member chats
		says.findViewById(R.id.note_chat).performClick();
		assertEquals(page.getString(R.string.updateerror), ShadowToast.getTextOfLatestToast());
		// Consumes the TypeActivity start, so that the next started activity checked below is the
		// chat.
		next(page, TypeActivity.class);
		// Raises the level locally only; the chat gate reads this static and does not ask the
		// server.
		Contants.userLevel = 1;
		says.findViewById(R.id.note_chat).performClick();
		assertEquals(ChatActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void translationFollowsTheGoldRule() throws Exception {
		// Resets the statics left over from earlier tests, so the gold rule starts from no gold,
		// no role and no level.
		Contants.userGold = 0;
		Contants.userRole = 0;
		Contants.userLevel = 0;
		final OtherPageActivity page = openBensNotes();
		ListView notes = (ListView) page.findViewById(R.id.lv_other_notes);
		View says = row(notes, 2);
		// on first use the first row closes the popup and shows the one-time notice; it tries no
		// translation (with no gold, one would show the top-up dialog after the notice)
		PopupWindow popup = translate(says, R.id.language1);
		assertFalse(popup.isShowing());
		assertEquals(page.getString(R.string.translationmsg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, Contants.tsTimes);
		// short of gold: the top-up dialog leads to TypeActivity for gold
		translate(says, R.id.language2);
		AlertDialog payGold = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.paygold), shadowOf(payGold).getMessage().toString());
		payGold.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent topUp = shadowOf(page).getNextStartedActivity();
		assertEquals(TypeActivity.class.getName(), topUp.getComponent().getClassName());
		assertEquals(1, topUp.getIntExtra("TYPE", 0));
		// enough gold, a promoter, a crown member: posted; the server (no gold) refuses: failure toast
		synchronized (server.data) {
			// With the server's balance at 0, each case below is sent but refused, which shows as
			// the trans_failed toast.
			sampleUser(server.data).put("gold", 0);
		}
		// Three ways past the local gate: 1 gold, the promoter role, or the crown level.
		float[] gold = { 1, 0, 0 };
		int[] role = { 0, Contants.PROMOTER, 0 }, level = { 0, 0, Contants.CROWN };
		for (int i = 0; i < gold.length; i++) {
			Contants.userGold = gold[i];
			Contants.userRole = role[i];
			Contants.userLevel = level[i];
			// Clears the previous case's toast so that the wait sees only this case's answer.
			ShadowToast.reset();
			translate(says, R.id.language3);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return page.getString(R.string.trans_failed).equals(ShadowToast.getTextOfLatestToast());
				}
			});
		}
		// Row 3 is note 24, whose empty text gets the no_trans_context toast instead of the
		// language popup.
		row(notes, 3).findViewById(R.id.note_translate).performClick();
		assertEquals(page.getString(R.string.no_trans_context), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void translatesTheWholeTextOfANote() throws Exception {
		synchronized (server.data) {
			// The first seeded note is the one shown in row 2; its text holds the characters &, +,
			// = and %, which have a meaning in a form body.
			server.data.getJSONArray("notes").getJSONObject(0).put("content", "Fish & chips + tea = 100%");
		}
		Contants.userRole = Contants.PROMOTER;
		Contants.tsTimes = 0;
		final ListView notes = (ListView) openBensNotes().findViewById(R.id.lv_other_notes);
		translate(row(notes, 2), R.id.language4);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The translation holds the full text, so it reached the server unbroken.
				return "[en] Fish & chips + tea = 100%".equals(text(row(notes, 2), R.id.note_trans_context));
			}
		});
	}

	@Test
	public void photoPagerShowsReplacedPhotos() {
		Intent intent = new Intent().putStringArrayListExtra("images", new ArrayList<String>(Arrays.asList("a", "b")));
		ViewImageActivity view = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) view.findViewById(R.id.viewphoto);
		ImageView[] replaced = { new ImageView(view), new ImageView(view) };
		((ViewPhotoAdapter) pager.getAdapter()).updateDate(replaced, Arrays.asList("c", "d"));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(pager, replaced[0].getParent());
		assertSame(pager, replaced[1].getParent());
	}

	@Test
	public void drawsAKnownExpressionAndLeavesAnUnknownOne() {
		FaceConversionUtil faces = FaceConversionUtil.getInstace();
		// Loads the expression table before parsing.
		faces.getFileText(Contants.context, 1);
		Spanned text = faces.getExpressionString(Contants.context, "[wink] [smile]");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// "[wink] " takes 7 characters, so the one span covers "[smile]" from 7 to 14 and "[wink]"
		// stays plain text.
		assertEquals(7, text.getSpanStart(spans[0]));
		assertEquals(14, text.getSpanEnd(spans[0]));
	}

	/** Ana, logged in, opens Ben's page on its Notes tab and waits for his four notes. */
	private static OtherPageActivity openBensNotes() throws Exception {
		Contants.userID = "1";
		Contants.token = "t1";
		Contants.friendId = "2";
		Contants.friendName = "Ben";
		// Built without an intent, so the page gets Ben's id and name only from the statics set
		// above.
		OtherPageActivity page = Robolectric.buildActivity(OtherPageActivity.class).setup().get();
		final ListView notes = (ListView) page.findViewById(R.id.lv_other_notes);
		page.findViewById(R.id.tab_other_notes).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notes.getAdapter().getCount() == 4;
			}
		});
		return page;
	}

	/** Taps a note's translate and the given row of the language popup; returns the popup. */
	private static PopupWindow translate(View note, int language) {
		note.findViewById(R.id.note_translate).performClick();
		// Takes the newest popup that the application has shown, which is the one just opened by
		// the tap.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(language).performClick();
		// Runs the work posted by the tap before the caller checks dialogs, toasts or the popup.
		shadowOf(Looper.getMainLooper()).idle();
		return popup;
	}

	private static View row(ListView list, int position) {
		// Passing null as convertView builds a fresh row from the current data on each call, which
		// is why the waits call row again instead of keeping an old view.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void assertShown(View parent, int... ids) {
		for (int id : ids) {
			assertEquals(View.VISIBLE, parent.findViewById(id).getVisibility());
		}
	}

	private static void assertHidden(View parent, int... ids) {
		for (int id : ids) {
			// Both GONE and INVISIBLE count as hidden.
			assertTrue(parent.findViewById(id).getVisibility() != View.VISIBLE);
		}
	}
}
