/*
 * Polls the notice endpoint every 30 seconds using the same self-rescheduling pattern as the
 * message poller. A status-1 reply copies four interaction counters (gift, visitor, match,
 * passive) into Contants and then sends 743 to the handler. The loop stops once Contants.isFinish
 * is true, and constructing this class resets that shared flag to false.
 */
package com.telnorix.perdate.util;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.telnorix.perdate.Contants;
import com.telnorix.perdate.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息轮询
 */
public class LoopSystemMsg implements Runnable {
	private Handler mhandler;
	public Activity srcActivity;
	public Class<MainActivity> desActivity;
	public RequestQueue queue;

	public LoopSystemMsg(Handler handler, Activity srcActivtiy,
			Class<MainActivity> desActivtiy) {
		this.mhandler = handler;
		this.srcActivity = srcActivtiy;
		this.desActivity = desActivtiy;
		Contants.isFinish = false;
	}

	@Override
	public void run() {
		// Scheduling comes before the request, so network failures do not break the 30-second
		// cycle.
		if (!Contants.isFinish)
			mhandler.postDelayed(this, 30000);

		if (queue == null)
			queue = Volley.newRequestQueue(Contants.context);

		String path = Contants.SERVER + "global/notice";

		queue.add(new JsonObjectRequest(Request.Method.POST, path + "?category=" + 1
				+ "&userId=" + Contants.userID + "&token=" + Contants.token,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// The counters are read one after another, so if a later key is
							// missing, the earlier counters are already updated but 743 is not
							// sent.
							switch (response.getInt("status")) {
							case 1:
								JSONObject jsonObject = response
										.getJSONObject("interact");
								Contants.giftNum = jsonObject.getInt("gift");
								Contants.visitorNum = jsonObject
										.getInt("visitor");
								Contants.matchNum = jsonObject.getInt("match");
								Contants.passiveNum = jsonObject
										.getInt("passive");
								mhandler.sendEmptyMessage(743);
								break;

							default:
								break;
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Errors are only logged and the counters keep their old values.
						error.printStackTrace();

					}
				}));
	}
}
