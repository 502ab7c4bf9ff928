/*
 * Fragment that lists who likes the user, fetched twenty at a time from encounter/passive. Page 1
 * loads when the list is empty, and footer pulls load more. A worker thread fills the shared list
 * and sends a code to the handler, which updates the adapter and raises page after an accepted
 * page. Row taps store the person in Contants before opening OtherPageActivity.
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

public class EncounterLikeMe extends BaseFragment {
	private List<Encounter> encounters;// 所有的邂逅列表的对象
	public ListView listView;
	public Context context;
	private VisiterAdapter likeMeAdapter;
	private FootPullToRefreshView mPullRefresh;
	/**
	 * The page number for the next request. Only message 0 raises it, so failures and an empty
	 * later page retry the same number.
	 */
	private int page = 1;
	/**
	 * Codes: 0 for an accepted page, 1 with a bindId in obj to drop a row, 2 for an error or a
	 * status other than 1, and -1 when no more rows arrived. The adapter holds this handler and
	 * can post 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPullRefresh.onFooterRefreshComplete();
				likeMeAdapter.updateUI(encounters);// 界面的更新
				page++;
				break;
			case 1:// 拍照成功
				String bindId = (String) msg.obj;
				// Drops only the first row with that bindId. If none matches, only the toast
				// appears.
				for (int i = 0; i < encounters.size(); i++) {
					if (encounters.get(i).getBindId().equals(bindId)) {
						encounters.remove(i);
						break;
					}
				}
				Toast.makeText(context,
						getResources().getString(R.string.photosuccess),
						Toast.LENGTH_SHORT).show();
				likeMeAdapter.updateUI(encounters);// 界面的更新
				break;
			case 2:
				mPullRefresh.onFooterRefreshComplete();
				break;
			case -1:
				mPullRefresh.onFooterRefreshComplete();
				Toast.makeText(context, R.string.no_more, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before onCreateView passes it to the adapter. It is kept when the view is
		// rebuilt, so those rows are not fetched again.
		context = getActivity();
		encounters = new ArrayList<Encounter>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.encounter_likeme, null);
		listView = (ListView) view.findViewById(R.id.encounter_likeme_list);
		likeMeAdapter = new VisiterAdapter(context, encounters, handler);
		listView.setAdapter(likeMeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The selection travels through static Contants fields, which must be set before
				// the activity starts.
				Intent intent = new Intent(context, OtherPageActivity.class);
				Contants.friendId = encounters.get(position).getID();
				Contants.friendName = encounters.get(position).getName();
				Contants.friendIcon = encounters.get(position).getIconUrl();
				startActivity(intent);
			}
		});

		mPullRefresh = (FootPullToRefreshView) view
				.findViewById(R.id.likeme_foot_pull_refresh);
		mPullRefresh
				.setOnFooterRefreshListener(new FootPullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(
							FootPullToRefreshView footPullToRefreshView) {
						// Note 0 appends the next page instead of clearing the list.
						getWhoLikeMe(0);
					}
				});
		if (encounters.size() == 0) {
			getWhoLikeMe(1);
		}
		return view;
	}

	/**
	 * 
	 * @param note
	 *            首次进入为1 0为更多
	 */
	public void getWhoLikeMe(final int note) {
		// The progress dialog is used only while loading page 1. The worker tests firstPage, as the
		// handler may advance page before it ends.
		final boolean firstPage = page == 1;
		if (firstPage) {
			showProgress(R.string.loading);
		}
		final String path = Contants.SERVER + "encounter/passive";
		final String requestData = "no=" + page + "&size=20&userId="
				+ Contants.userID + "&category=1&token=" + Contants.token;
		Log.i("lyc", "path :" + path);
		new Thread() {
			@Override
			public void run() {
				// The request is inside the try, so an exception from the call or from parsing
				// reaches the catch.
				try {
					String jsonData = HttpUtil
							.visitHttpByPost(path, requestData);
					JSONObject jsonObject = new JSONObject(jsonData);
					switch (jsonObject.getInt("status")) {
					case 1:
						// On first entry the old rows are cleared so a reload does not add them
						// twice.
						if (note == 1) {
							encounters.clear();
						}
						JSONArray data = jsonObject.getJSONArray("data");
						// An empty reply is treated as the end only if rows exist. With an empty
						// list the loop adds nothing, 0 is still sent and page becomes 2.
						if (data.length() == 0 && encounters.size() > 0) {
							handler.sendEmptyMessage(-1);
						} else {
							for (int i = 0; i < data.length(); i++) {
								JSONObject temp = data.getJSONObject(i);
								String ID = temp.getString("id");
								String name = temp.getString("name");
								String icon = temp.getString("icon");
								// Replaces "_i" plus digits with "_i80"; for example, b_i160.png
								// becomes b_i80.png.
								icon = icon.replaceAll("_i\\d+", "_i80");
								String gender = temp.getString("gender");
								String age = temp.getString("age");
								String active = temp.getString("active");
								String about = temp.getString("about");
								String bindId = temp.getString("bindId");
								String updateTime = temp.getString("updateTime");
								Encounter encounter = new Encounter(ID, name,
										icon, gender, age, active, about,
										bindId, updateTime);
								encounters.add(encounter);
							}
							handler.sendEmptyMessage(0);
						}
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
					// Rows added before the exception stay in the list, but page is not raised
					// because 0 is never sent.
					handler.sendEmptyMessage(2);
					if (firstPage) {
						disShowProgress();
					}
				}
			}
		}.start();
	}
}
