package com.telnorix.perdate.util;

import android.content.Context;

import com.telnorix.perdate.Contants;

public class Util {

	/**
	 * Prefix of the current user's tables, e.g. "t42" for user 42 ("t42user", "t42message").
	 */
	public static String getTableName(Context context) {
		return "t" + Contants.userID;
	}
}
