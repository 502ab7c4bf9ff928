package com.telnorix.perdate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * "HH:mm" for a time of today, "yyyy-MM-dd HH:mm" for an older one.
	 */
	public static String getChatTime(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		String pattern = "yyyy-MM-dd HH:mm";
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}

	/**
	 * The day of an encounter or a note, "yyyy-MM-dd".
	 */
	public static String getEncounterTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}
}
