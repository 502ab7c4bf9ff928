/*
 * Base for screens with sliding menus on both sides, set up from the screen width in onCreate. It
 * repeats the single-dialog progress helpers and the toast and log wrappers of the other base
 * classes, but here the toast methods are instance methods.
 */
package com.telnorix.perdate.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.R;
import com.telnorix.perdate.widget.DIYLoadingDialgo;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 *文件说明：带有 SlidingFragmentActivity
 */
public class BaseFragmentActivity extends SlidingFragmentActivity {
	protected SlidingMenu slidingMenu;
	protected DisplayMetrics dm;
	private Dialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses R.layout.menu_frame as the view revealed behind the content when a menu opens.
		setBehindContentView(R.layout.menu_frame);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Sizes scale with the width by integer division. At 1080 px the shadow is 1080/40 = 27 px
		// and the behind offset is 1080/5 = 216 px, so an open menu leaves 216 px of content
		// showing.
		int screenWidth = dm.widthPixels;
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setShadowWidth(screenWidth / 40);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);
		slidingMenu.setBehindOffset(screenWidth / 5);
		// The content fades by up to 0.4 as a menu opens. A scroll scale of 0 keeps the menu still
		// while the content slides. Fullscreen touch mode lets a swipe anywhere on the content
		// open a menu.
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.4f);
		slidingMenu.setBehindScrollScale(0);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	/**
	 * Dismisses the previous dialog before creating the next one, so none stays on screen without
	 * a reference.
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

	public void toast(String text) {
		Toast.makeText(Contants.context, text, Toast.LENGTH_SHORT).show();
	}

	public void toast(int text) {
		Toast.makeText(Contants.context, text, Toast.LENGTH_SHORT).show();
	}

	public void toast(String text, int time) {
		Toast.makeText(Contants.context, text, time).show();
	}

	public static void log(String msg) {
		Log.i("itper", msg);
	}

	public static void log(String name, String msg) {
		Log.i(name, msg);
	}

}
