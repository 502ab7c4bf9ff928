/*
 * Stands in for the Umeng analytics SDK's session class (obfuscated name com.umeng.a.c_2), which
 * ChatGiftActivity tells of pauses (a) and resumes (b). Analytics are not part of this build, so
 * both do nothing.
 */
package com.umeng.a;

import android.content.Context;

public class c_2 {

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
