/*
 * Base activity with shared helpers for FragmentActivity screens. A main-thread Handler turns
 * message codes into calls to empty hook methods that subclasses override, or into toasts. The
 * showProgress overloads and disShowProgress share one dialog field, and each new dialog dismisses
 * the previous one. Static toast and log helpers use the app-wide Contants.context, so they can be
 * called without an activity instance.
 */
package com.telnorix.perdate.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.Toast;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.widget.DIYLoadingDialgo;

public class BaseActivity extends FragmentActivity {
	private Dialog progress;

	/**
	 * Empty hooks that subclasses override as needed. The handler below calls toMain and doSome;
	 * nothing in this class calls doPositiveClick or doNegativeClick.
	 */
	public void toMain() {

	}

	public void doSome() {

	}

	public void doPositiveClick(DatePicker date) {

	}

	public void doNegativeClick() {

	}

	public BaseActivity() {

	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity and
	 * runs the hooks there. Codes with no case are ignored. For 1000, obj must be a String or the
	 * cast throws.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				doSome();
				break;
			case 1000:
				toast((String) msg.obj);
				break;
			case 404:
				toast(R.string.downloaderror);
				break;
			case 902:
				toMain();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The old dialog is dismissed before the field is replaced, because once its reference is lost
	 * it could not be closed.
	 */
	public void showProgress(String message) {
		if (progress != null) {
			progress.dismiss();
		}
		progress = DIYLoadingDialgo.createLoadingDialog(this, message);
		progress.show();
	}

	public void showProgress(int message) {
		if (progress != null) {
			progress.dismiss();
		}
		progress = DIYLoadingDialgo.createLoadingDialog(this, message);
		progress.show();
	}

	/**
	 * When isCancle is true, a touch outside the dialog dismisses it.
	 */
	public void showProgress(String message, boolean isCancle) {
		if (progress != null) {
			progress.dismiss();
		}
		progress = DIYLoadingDialgo.createLoadingDialog(this, message);
		progress.setCanceledOnTouchOutside(isCancle);
		progress.show();
	}

	public void showProgress(int message, boolean isCancle) {
		if (progress != null) {
			progress.dismiss();
		}
		progress = DIYLoadingDialgo.createLoadingDialog(this, message);
		progress.setCanceledOnTouchOutside(isCancle);
		progress.show();
	}

	public void disShowProgress() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	/**
	 * Depends on Contants.context having been set beforehand; this activity is not used as the
	 * toast's context.
	 */
	public static void toast(String text) {
		Toast.makeText(Contants.context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toast(String text, int time) {
		Toast.makeText(Contants.context, text, time).show();
	}

	public static void toast(int text) {
		Toast.makeText(Contants.context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toast(int text, int time) {
		Toast.makeText(Contants.context, text, time).show();
	}

	public static void log(String msg) {
		Log.i("itper", msg);
	}

	public static void log(String name, String msg) {
		Log.i(name, msg);
	}

	/**
	 * The Intent is built against src but started by this activity. The overload below also adds
	 * the int extra "note".
	 */
	public void openActivity(Activity src, Class<?> clazz) {
		Intent intent = new Intent(src, clazz);
		this.startActivity(intent);
	}

	public void openActivity(Activity src, Class<?> clazz, int note) {
		Intent intent = new Intent(src, clazz);
		intent.putExtra("note", note);
		this.startActivity(intent);
	}

}
