/*
 * Opens a SQLite file named from Contants.userID plus sys.db and, on first creation, makes an
 * OWNUSER table with id, tab_name and msg_name text columns.
 */
package com.telnorix.perdate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnorix.perdate.Contants;

public class Sys_DBOpen extends SQLiteOpenHelper {

	public static final String MESSAGE_DB = "sys.db";

	public Sys_DBOpen(Context context) {
		// The file name is read from Contants.userID when the helper is built.
		super(context, Contants.userID + Sys_DBOpen.MESSAGE_DB, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS OWNUSER (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT,tab_name TEXT,msg_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
