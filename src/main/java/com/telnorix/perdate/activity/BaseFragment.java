/*
 * Fragment version of the activity helpers: one loading dialog per fragment, replaced by each
 * showProgress and closed by disShowProgress. It also has static toast and log wrappers that use
 * Contants.context.
 */
package com.telnorix.perdate.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.widget.DIYLoadingDialgo;

public class BaseFragment extends Fragment {
	private Dialog progress;

	/**
	 * The dialog is built on getActivity(), so these methods must run while the fragment is
	 * attached; before attach or after detach that context is null.
	 */
	public void showProgress(String message) {
		if (progress != null) {
			progress.dismiss();
		}
		progress = DIYLoadingDialgo.createLoadingDialog(getActivity(), message);
		progress.show();
	}

	public void showProgress(int message) {
		if (progress != null) {
			progress.dismiss();
		}
		progress = DIYLoadingDialgo.createLoadingDialog(getActivity(), message);
		progress.show();
	}

	/**
	 * When isCancle is true, touching outside the dialog closes it.
	 */
	public void showProgress(String message, boolean isCancle) {
		if (progress != null) {
			progress.dismiss();
		}
		progress = DIYLoadingDialgo.createLoadingDialog(getActivity(), message);
		progress.setCanceledOnTouchOutside(isCancle);
		progress.show();
	}

	public void showProgress(int message, boolean isCancle) {
		if (progress != null) {
			progress.dismiss();
		}
		progress = DIYLoadingDialgo.createLoadingDialog(getActivity(), message);
		progress.setCanceledOnTouchOutside(isCancle);
		progress.show();
	}

	public void disShowProgress() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	/**
	 * These are static and use Contants.context rather than the host activity, so they work
	 * without a fragment instance.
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

}
