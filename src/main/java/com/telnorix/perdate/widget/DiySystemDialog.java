package com.telnorix.perdate.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's system-style dialog: title, message, cancel and OK.
 */
public class DiySystemDialog {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
