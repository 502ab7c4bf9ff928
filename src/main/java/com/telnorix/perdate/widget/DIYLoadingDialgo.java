/*
 * Builds the app's dialogs. One is a plain progress dialog with a message. The other is a report
 * dialog whose OK button posts the report on a new thread and shows the outcome as a toast on the
 * main thread. The report reads the server root, user id and token from Contants at the moment OK
 * is tapped, and treats any reply other than status 1 as a failure.
 */
package com.telnorix.perdate.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.bean.RequestAdd;
import com.telnorix.perdate.util.HttpUtil;

import org.json.JSONObject;

public class DIYLoadingDialgo {

	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}

	/**
	 * Resolves the string resource first, so both overloads end in the same ProgressDialog setup.
	 */
	public static Dialog createLoadingDialog(Context context, int msg) {
		return createLoadingDialog(context, context.getString(msg));
	}

	/**
	 * Asks to confirm, then reports user id to the server; a toast tells how it went.
	 */
	public static Dialog createJuBaoDialog(final Context context, int title, final String id) {
		DiySystemDialog.Builder builder = new DiySystemDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(R.string.report_confirm);
		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Bound to the main looper rather than to the current thread, so the toast posted
				// later from the worker thread runs on the UI thread.
				final Handler handler = new Handler(Looper.getMainLooper());
				final String path = Contants.SERVER + RequestAdd.JUBAO;
				final String requestData = "friendId=" + id + "&userId=" + Contants.userID + "&token="
						+ Contants.token;
				new Thread() {
					public void run() {
						// Starts as the failure text. An empty body from HttpUtil makes the
						// JSONObject constructor throw, and the empty catch turns that into this
						// failure toast too.
						int result = R.string.report_failed;
						try {
							if (new JSONObject(HttpUtil.visitHttpByPost(path, requestData)).getInt("status") == 1) {
								result = R.string.report_done;
							}
						} catch (Exception e) {
						}
						final int text = result;
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}.start();
			}
		});
		return builder.create();
	}
}
