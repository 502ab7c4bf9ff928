/*
 * Sends back presses to the abstract backActivity, skipping the default finish.
 */
package com.telnorix.perdate.activity;

public abstract class BaseBackActivity extends BaseActivity {

	@Override
	public void onBackPressed() {
		backActivity();
	}

	public abstract void backActivity();
}
