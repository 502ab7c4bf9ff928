/*
 * Hosts the contact list and three encounter fragments in one frame, switching them with hide and
 * show, so each fragment keeps its state once made. mainHandler takes 741 from LoopMsg, which
 * reloads contacts from UserDao, and 743 from LoopSystemMsg, which writes the like-me and match
 * counts held in Contants into the tab labels. Both loops are posted in onResume and removed in
 * onPause, so they poll only while this screen is in front.
 */
package com.telnorix.perdate.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.adapter.IMNewsAdapter;
import com.telnorix.perdate.db.UserDao;
import com.telnorix.perdate.util.LoopMsg;
import com.telnorix.perdate.util.LoopSystemMsg;

/**
 * Four tabs: the contact list (Chats) and the three encounter lists, each fragment made once and
 * kept. While shown it polls messages (LoopMsg) and interaction counters (LoopSystemMsg).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private ListView contacts;
	private IMNewsAdapter adapter;
	private TextView likeMeTab;
	private TextView matchTab;
	/**
	 * Slots 0, 1 and 2 hold EncounterILike, EncounterLikeMe and EncounterMatch; a null slot has
	 * not been made yet.
	 */
	private Fragment[] fragments = new Fragment[3];
	/**
	 * The fragment now visible, or null while the contact list is shown.
	 */
	private Fragment shown;
	private LoopMsg loopMsg;
	private LoopSystemMsg loopSystemMsg;

	/**
	 * 741: new messages or online states are stored; 743: new interaction counters.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 741:
				adapter.updateUI(new UserDao(Contants.context).selectLeastUser());
				break;
			case 743:
				// The counts are read from Contants on the main thread; for example, passiveNum 3
				// shows the like-me label followed by " (3)".
				likeMeTab.setText(getString(R.string.tab_likeme) + " (" + Contants.passiveNum + ")");
				matchTab.setText(getString(R.string.tab_match) + " (" + Contants.matchNum + ")");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		contacts = (ListView) findViewById(R.id.lv_contacts);
		adapter = new IMNewsAdapter(new UserDao(Contants.context).selectLeastUser(), contacts, this);
		contacts.setAdapter(adapter);
		likeMeTab = (TextView) findViewById(R.id.tab_likeme);
		matchTab = (TextView) findViewById(R.id.tab_match);
		findViewById(R.id.tab_chats).setOnClickListener(this);
		findViewById(R.id.tab_ilike).setOnClickListener(this);
		likeMeTab.setOnClickListener(this);
		matchTab.setOnClickListener(this);
		loopMsg = new LoopMsg(mainHandler, this, MainActivity.class);
		loopSystemMsg = new LoopSystemMsg(mainHandler, this, MainActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_chats:
			showTab(-1);
			break;
		case R.id.tab_ilike:
			showTab(0);
			break;
		case R.id.tab_likeme:
			showTab(1);
			break;
		case R.id.tab_match:
			showTab(2);
			break;
		}
	}

	/**
	 * -1 shows the contact list; 0, 1, 2 the encounter lists, made on first use.
	 */
	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (shown != null) {
			// The current fragment is hidden, not removed, so a later show restores it as it was.
			transaction.hide(shown);
			shown = null;
		}
		if (index >= 0) {
			// The first tap on Like me makes EncounterLikeMe and adds it to the frame; later taps
			// only show it again.
			if (fragments[index] == null) {
				fragments[index] = index == 0 ? new EncounterILike() : index == 1 ? new EncounterLikeMe()
						: new EncounterMatch();
				transaction.add(R.id.main_frame, fragments[index]);
			} else {
				transaction.show(fragments[index]);
			}
			shown = fragments[index];
		}
		transaction.commit();
		// The contact list is a plain view beside the frame, so its visibility is switched by
		// hand.
		contacts.setVisibility(index < 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the contacts because ChatActivity may have changed the stored rows while this
		// screen was paused.
		adapter.updateUI(new UserDao(Contants.context).selectLeastUser());
		mainHandler.post(loopMsg);
		mainHandler.post(loopSystemMsg);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mainHandler.removeCallbacks(loopMsg);
		mainHandler.removeCallbacks(loopSystemMsg);
	}
}
