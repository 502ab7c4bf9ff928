/*
 * Uploads a profile image file as a form post with user id, category and token while a progress
 * dialog is shown. On status 1 it stores the returned icon URL, with its size tag forced to 80, in
 * Contants, sets the iconTag and noteSelfPagePhoto flags, and sends 1001 to the handler. If the
 * file does not exist, a toast is shown and no request is made.
 */
package com.telnorix.perdate.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.net.AsyncHttpClient;
import com.telnorix.perdate.net.JsonHttpResponseHandler;
import com.telnorix.perdate.net.RequestParams;
import com.telnorix.perdate.widget.NetDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadHead {
	/**
	 * Static so the response callbacks can reach it; each upload overwrites it with a new dialog.
	 */
	private static ProgressDialog dialog;
	/**
	 * 上传头像
	 * 
	 */
	@SuppressWarnings("deprecation")
	public static void uploadIcon(final Activity activity, final Handler handler,String iconFilePathString) {
		String filePaht = iconFilePathString;
		File file = new File(filePaht);
		// Only an existing file is uploaded; a missing path just shows a toast.
		if (file.exists()) {
			try {
				RequestParams params = new RequestParams();
				params.put("image", file);
				params.put("userId", Contants.userID);
				params.put("category", "1");
				params.put("token", Contants.token);

				String address = Contants.SERVER_PHTOT + "icon/upload2";
				// The progress dialog is dismissed when the server answers or the upload fails.
				dialog = NetDialog.getNetDialog(activity,
						StringUtil.getString(activity, R.string.loading));
				dialog.show();
				new AsyncHttpClient().post(address, params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject response) {

								super.onSuccess(response);
								// The dialog is closed before parsing, so it also closes for non-1
								// statuses or unreadable JSON.
								dialog.dismiss();
								try {
									switch (response.getInt("status")) {
									case 1:// 成功

										// A duration of 0 is Toast.LENGTH_SHORT.
										Toast.makeText(
												activity,
												activity.getResources()
														.getString(
																R.string.addfriend),
												0).show();
										// For example, "x_i160.png" becomes "x_i80.png"; nothing
										// is stored or signalled unless the status is 1.
										Contants.userIcon = response
												.getString("data").replaceAll(
														"_i\\d+", "_i80");
										Contants.iconTag = 0;
										Contants.noteSelfPagePhoto = 1;
										handler.sendEmptyMessage(1001);
										break;

									default:
										break;
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable e,
									JSONObject errorResponse) {

								super.onFailure(e, errorResponse);
								dialog.dismiss();
							}

						});
			} catch (Exception e) {
				// Exceptions raised while the request is being set up are only logged.
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity, "图片错误！", Toast.LENGTH_SHORT).show();
		}
	}

}
