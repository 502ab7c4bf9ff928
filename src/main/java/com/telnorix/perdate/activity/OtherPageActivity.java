/*
 * Shows another user's profile and notes as two lists switched by tabs. loadPage fetches both on
 * one worker thread and hands each result to pageHandler, which sets the About adapter (10) or
 * replaces the notes (11). The note adapter posts translation results (4, 0) back to the same
 * handler, which patches the matching note. The profile call also writes the friend's gender, age,
 * country and online state into Contants.
 */
package com.telnorix.perdate.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.adapter.OtherPageAboutAdapter;
import com.telnorix.perdate.adapter.OtherPageNoteAdapter;
import com.telnorix.perdate.bean.Note;
import com.telnorix.perdate.bean.RequestAdd;
import com.telnorix.perdate.util.HttpUtil;
import com.telnorix.perdate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Another user's page (Contants.friendId): About with 13 values and the user's Notes.
 */
public class OtherPageActivity extends BaseBackActivity implements View.OnClickListener {
	private ListView aboutList;
	private ListView noteList;
	private OtherPageNoteAdapter noteAdapter;
	/**
	 * Replaced as a whole by message 11; message 4 edits the notes in this list in place before
	 * updating the adapter.
	 */
	private List<Note> notes = new ArrayList<Note>();

	/**
	 * 10: the profile is loaded (obj: the 13 values); 11: the notes are loaded; from TransPopu,
	 * 4: a note's translation (obj: {noteId, text}) and 0: a failed translation.
	 */
	private Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// A new About adapter is made on each load rather than the old one being updated.
				aboutList.setAdapter(new OtherPageAboutAdapter(OtherPageActivity.this, (String[]) msg.obj));
				noteAdapter.notifyDataSetChanged();
				break;
			case 11:
				// The unchecked cast holds because loadPage sends only a List<Note> with 11.
				notes = (List<Note>) msg.obj;
				noteAdapter.updateData(notes);
				break;
			case 4:
				String[] trans = (String[]) msg.obj;
				// Every note with the matching id gets the text; an id that matches none changes
				// nothing but still refreshes the list.
				for (Note note : notes) {
					if (note.getId().equals(trans[0])) {
						note.setTrans(trans[1]);
					}
				}
				noteAdapter.updateData(notes);
				break;
			case 0:
				toast(R.string.trans_failed);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_page);
		((TextView) findViewById(R.id.tv_other_name)).setText(Contants.friendName);
		findViewById(R.id.btn_other_back).setOnClickListener(this);
		findViewById(R.id.tab_other_about).setOnClickListener(this);
		findViewById(R.id.tab_other_notes).setOnClickListener(this);
		aboutList = (ListView) findViewById(R.id.lv_other_about);
		noteList = (ListView) findViewById(R.id.lv_other_notes);
		noteAdapter = new OtherPageNoteAdapter(this, notes, pageHandler);
		noteList.setAdapter(noteAdapter);
		loadPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_other_back:
			backActivity();
			break;
		case R.id.tab_other_about:
			aboutList.setVisibility(View.VISIBLE);
			noteList.setVisibility(View.GONE);
			break;
		case R.id.tab_other_notes:
			aboutList.setVisibility(View.GONE);
			noteList.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Loads user/base, then open/FriendDynamic, on a worker thread; a failed call leaves that part
	 * empty.
	 */
	private void loadPage() {
		// The friend id is read once, so both requests ask about the same user even if
		// Contants.friendId changes meanwhile.
		final String friendId = Contants.friendId;
		final String session = "&userId=" + Contants.userID + "&token=" + Contants.token;
		new Thread() {
			public void run() {
				try {
					JSONObject base = new JSONObject(HttpUtil.visitHttpByPost(Contants.SERVER
							+ RequestAdd.FRIEND_INFO, "friendId=" + friendId + session));
					// A status other than 1 skips only the profile, and the notes are still
					// requested; an exception in the first request ends the thread, so the notes
					// are not loaded either.
					if (base.getInt("status") == 1) {
						JSONObject data = base.getJSONObject("data");
						// These shared fields are written from the worker thread.
						Contants.friendGender = data.getString("gender");
						Contants.friendAge = data.getString("age");
						Contants.friendCountry = data.getString("country");
						Contants.friendOnline = data.getBoolean("active");
						JSONArray about = data.getJSONArray("about");
						String[] values = new String[13];
						// optString gives "" for an index past the array's end, so a server list
						// of 10 fills values[10] to values[12] with empty strings, and a longer
						// list is cut at 13.
						for (int i = 0; i < values.length; i++) {
							values[i] = about.optString(i);
						}
						pageHandler.sendMessage(pageHandler.obtainMessage(10, values));
					}
					JSONObject dynamic = new JSONObject(HttpUtil.visitHttpByPost(Contants.SERVER
							+ RequestAdd.PERSON_DYNAMIC, "friendId=" + friendId + "&no=1&size=20" + session));
					if (dynamic.getInt("status") == 1) {
						JSONArray data = dynamic.getJSONArray("data");
						List<Note> list = new ArrayList<Note>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject note = data.getJSONObject(i);
							// Each note needs all six keys; getString throws on a missing one,
							// which drops the whole list.
							list.add(new Note(note.getString("id"), note.getString("time"), note
									.getString("content"), note.getString("trans"), StringUtil.stringToList(note
									.getString("photos")), note.getString("type")));
						}
						pageHandler.sendMessage(pageHandler.obtainMessage(11, list));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void backActivity() {
		// Back simply closes the page.
		finish();
	}
}
