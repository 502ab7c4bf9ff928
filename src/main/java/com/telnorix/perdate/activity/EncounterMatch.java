/*
 * Shows the current user's matches in a list, fetched from the server's encounter/match endpoint
 * twenty at a time. getMatch posts the request on a new thread, parses the JSON into the shared
 * encounters list and reports the outcome to handler by message code. The handler runs on the
 * looper of the thread that built the fragment, refreshes the adapter and ends the footer refresh.
 * The page counter lives in the fragment and advances only on code 0, so the next footer pull asks
 * for the following page. Tapping a row copies that encounter's id, name and icon into static
 * fields of Contants before opening OtherPageActivity.
 */
package com.telnorix.perdate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.adapter.VisiterAdapter;
import com.telnorix.perdate.bean.Encounter;
import com.telnorix.perdate.util.HttpUtil;
import com.telnorix.perdate.widget.FootPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EncounterMatch extends BaseFragment {
	public ListView listView;
	/**
	 * Shared by the adapter, the worker thread in getMatch and handler. The adapter is built over
	 * this same list object, so rows added here are what it shows after updateUI.
	 */
	private List<Encounter> encounters;
	private VisiterAdapter matchAdapter;
	private FootPullToRefreshView mPullRefresh;
	/**
	 * One-based page number sent as "no". Only handler's code 0 moves it forward.
	 */
	private int page = 1;
	public Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this.getActivity();
		encounters = new ArrayList<Encounter>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.encounter_match, null);
		listView = (ListView) view.findViewById(R.id.encounter_match_list);
		// The handler is passed in so the adapter can post messages back, such as code 1 with a
		// bindId to drop.
		matchAdapter = new VisiterAdapter(context, encounters, handler);
		listView.setAdapter(matchAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent otherPage = new Intent(context, OtherPageActivity.class);
				// The static fields are set before startActivity so they hold this row's values
				// when the next screen starts.
				Contants.friendId = encounters.get(position).getID();
				Contants.friendName = encounters.get(position).getName();
				Contants.friendIcon = encounters.get(position).getIconUrl();
				startActivity(otherPage);

			}
		});

		mPullRefresh = (FootPullToRefreshView) view.findViewById(R.id.match_foot_pull_refresh);
		mPullRefresh.setOnFooterRefreshListener(new FootPullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(FootPullToRefreshView view) {
				// A footer pull appends the next page without clearing the list.
				getMatch(0);
			}
		});
		// Loads the first page only when the list is empty, so a view recreated after data arrived
		// keeps the rows already held.
		if (encounters.size() == 0) {
			getMatch(1);
		}
		return view;
	}

	/**
	 * 
	 * @param note
	 *            0 往下加载 1 全部从头加载
	 */
	public void getMatch(final int note) {
		// The worker tests firstPage, as the handler may advance page before it ends.
		final boolean firstPage = page == 1;
		if (firstPage) {
			showProgress(R.string.loading);
		}
		final String path = Contants.SERVER + "encounter/match";
		// For example, page 3 gives the body "no=3&size=20&userId=...&category=1&token=...".
		final String requestData = "no=" + page + "&size=20&" + "userId=" + Contants.userID + "&category=1" + "&token="
				+ Contants.token;
		Log.i("lyc", "path + requestData :" + path + requestData);
		new Thread() {

			@Override
			public void run() {
				String json = HttpUtil.visitHttpByPost(path, requestData);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Status 1 is success. Any other status, or any parse failure caught below,
					// sends code 2, which only ends the footer refresh.
					switch (jsonObject.getInt("status")) {
					case 1:
						if (note == 1) {
							// Note 1 empties the list so the response replaces the rows instead of
							// being appended.
							encounters.clear();
						}
						JSONArray array = jsonObject.getJSONArray("data");
						// Items are added when the page has any, or when the list is still empty.
						// An empty page over existing rows sends -1, which shows the no-more toast
						// and leaves page unchanged.
						if (array.length() != 0 || encounters.size() <= 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String id = object.getString("id");
								String name = object.getString("name");
								// Rewrites the size tag in the icon URL, so "a_i200.jpg" becomes
								// "a_i80.jpg". Every run of digits after "_i" is replaced.
								String iconUrl = object.getString("icon").replaceAll("_i\\d+", "_i80");
								String gender = object.getString("gender");
								String age = object.getString("age");
								String active = object.getString("active");
								String about = object.getString("about");
								String bindId = object.getString("bindId");
								String updateTime = object.getString("updateTime");

								Encounter encounter = new Encounter(id, name, iconUrl, gender, age, active, about,
										bindId, updateTime);
								encounters.add(encounter);
							}
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(-1);
						}
						// Matches the condition under which the progress dialog was shown.
						if (firstPage) {
							disShowProgress();
						}
						break;

					default:
						handler.sendEmptyMessage(2);
						if (firstPage) {
							disShowProgress();
						}
						break;
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
					if (firstPage) {
						disShowProgress();
					}
				}

			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPullRefresh.onFooterRefreshComplete();
				matchAdapter.updateUI(encounters);
				// Advancing here, after the rows are shown, is what makes the next footer pull
				// request the following page.
				page++;
				break;
			case 1:
				// Code 1 does not come from getMatch. It expects obj to be a bindId string and
				// removes only the first encounter with that bindId, then shows the success toast
				// whether or not one matched.
				String id = (String) msg.obj;
				for (int i = 0; i < encounters.size(); i++) {
					if (encounters.get(i).getBindId().equals(id)) {
						encounters.remove(i);
						break;
					}
				}
				Toast.makeText(context, getResources().getString(R.string.photosuccess), Toast.LENGTH_SHORT).show();
				matchAdapter.updateUI(encounters);
				break;
			case 2:
				mPullRefresh.onFooterRefreshComplete();
				break;
			case -1:
				mPullRefresh.onFooterRefreshComplete();
				Toast.makeText(context, R.string.no_more, Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};
}
