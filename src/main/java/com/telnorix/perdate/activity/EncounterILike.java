/*
 * Fragment that lists encounters fetched page by page, 20 at a time, from the server's
 * encounter/initiative endpoint. onCreateView loads page 1 when the list is empty and requests
 * another page on each footer pull. getWhoILike runs the request on a worker thread, fills the
 * shared encounters list and reports to the handler with a message code. The handler refreshes the
 * adapter, ends the footer spinner and raises page only on code 0. Tapping a row stores that
 * person in Contants and opens OtherPageActivity.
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

public class EncounterILike extends BaseFragment {
	private List<Encounter> encounters;// 所有的邂逅列表的对象
	public ListView listView;
	public Context context;
	private VisiterAdapter iLikeAdapter;
	private FootPullToRefreshView mPullRefresh;
	/**
	 * The page number sent with the next request. Only message 0 raises it, so a failed load, or
	 * an empty page that follows earlier rows, asks for the same page again.
	 */
	private int page = 1;

	/**
	 * Codes: 0 when a page was accepted, 1 with a bindId in obj to drop that row, 2 after a
	 * failure or a status other than 1, and -1 when a later page came back empty. The adapter
	 * receives this handler, so it can post 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPullRefresh.onFooterRefreshComplete();
				iLikeAdapter.updateUI(encounters);// 界面的更新
				page++;
				break;
			case 1:
				// 拍照成功
				String bindId = (String) msg.obj;
				// Removes only the first row whose bindId matches. If none matches, the list is
				// unchanged but the toast still shows.
				for (int i = 0; i < encounters.size(); i++) {
					if (encounters.get(i).getBindId().equals(bindId)) {
						encounters.remove(i);
						break;
					}
				}
				Toast.makeText(context,
						getResources().getString(R.string.photosuccess),
						Toast.LENGTH_SHORT).show();
				iLikeAdapter.updateUI(encounters);// 界面的更新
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
		// The list is created here, before onCreateView hands it to the adapter. It outlives a
		// recreated view, which then shows the old rows without reloading.
		context = getActivity();
		encounters = new ArrayList<Encounter>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.encounter_ilike, null);
		listView = (ListView) view.findViewById(R.id.encounter_ilike_list);
		iLikeAdapter = new VisiterAdapter(context, encounters, handler);
		listView.setAdapter(iLikeAdapter);

		mPullRefresh = (FootPullToRefreshView) view
				.findViewById(R.id.ilike_foot_pull_refresh);
		mPullRefresh
				.setOnFooterRefreshListener(new FootPullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(
							FootPullToRefreshView footPullToRefreshView) {
						// Note 0 appends the next page to the rows already held.
						getWhoILike(0);
					}
				});
		if (encounters.size() == 0) {
			getWhoILike(1);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The chosen person reaches OtherPageActivity through static Contants fields
				// rather than intent extras, so the fields are set before startActivity.
				Intent intent = new Intent(context, OtherPageActivity.class);
				Contants.friendId = encounters.get(position).getID();
				Contants.friendName = encounters.get(position).getName();
				Contants.friendIcon = encounters.get(position).getIconUrl();
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * 获得用户喜欢的邂逅对象
	 * 
	 * @param note
	 *            首次进入为1 0为更多
	 */
	public void getWhoILike(final int note) {
		// The blocking dialog appears only for the first page; later pages use the footer
		// indicator. The worker tests firstPage, as the handler may advance page before it ends.
		final boolean firstPage = page == 1;
		if (firstPage) {
			showProgress(R.string.loading);
		}
		final String path = Contants.SERVER + "encounter/initiative";
		final String requestData = "no=" + page + "&size=20&userId="
				+ Contants.userID + "&category=1&token=" + Contants.token;
		Log.i("lyc", "path :" + path);
		new Thread() {
			public void run() {
				String jsonData = HttpUtil.visitHttpByPost(path, requestData);
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					switch (jsonObject.getInt("status")) {
					case 1:
						// A first-entry load clears the old rows before adding new ones, so a
						// reload does not duplicate them.
						if (note == 1) {
							encounters.clear();
						}
						JSONArray data = jsonObject.getJSONArray("data");
						// An empty page counts as the end only when rows already exist. With an
						// empty list it falls through, adds nothing and still sends 0, so page
						// goes from 1 to 2.
						if (data.length() == 0 && encounters.size() > 0) {
							handler.sendEmptyMessage(-1);
						} else {
							for (int i = 0; i < data.length(); i++) {
								JSONObject temp = data.getJSONObject(i);
								String ID = temp.getString("id");
								String name = temp.getString("name");
								String icon = temp.getString("icon");
								// Rewrites each "_i" followed by digits to "_i80"; for example,
								// a_i200.jpg becomes a_i80.jpg.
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
						// Any status other than 1 leaves the list unchanged and ends only the
						// footer refresh.
						handler.sendEmptyMessage(2);
						if (firstPage) {
							disShowProgress();
						}
						break;
					}
				} catch (Exception e) {
					// Any failure, including a missing key or unparsable reply, only ends the
					// footer refresh and page 1's dialog. Rows added before the failure stay.
					handler.sendEmptyMessage(2);
					if (firstPage) {
						disShowProgress();
					}
				}
			};
		}.start();
	}

}
