/*
 * Stands in for an outside class under an obfuscated name (com.a.b.m). ChatGiftActivity holds a
 * field of it and calls a(activity) when destroyed, but never creates one, so a does nothing.
 */
package com.a.b;

import android.content.Context;

public class m {

	public void a(Context context) {
	}
}
