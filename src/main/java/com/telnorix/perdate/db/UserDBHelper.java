/*
 * Opens a SQLite file named from Contants.userID plus perdate_db.db and, on first creation, makes
 * a user table and a message table, both prefixed with the dbName passed in.
 */
package com.telnorix.perdate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnorix.perdate.Contants;

public class UserDBHelper extends SQLiteOpenHelper {

	public static final String USER_DBNAME = "perdate_db.db";

	public static final String USER_NAME = "user";

	public static final String MESSAGE_NAME = "message";

	public String name;

	public UserDBHelper(Context context, String dbName) {
		super(context, Contants.userID + USER_DBNAME, null, 1);
		name = dbName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This statement has no IF NOT EXISTS, so it depends on onCreate running only for a new
		// file.
		db.execSQL("CREATE table " + name + USER_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userID TEXT,name TEXT,gender TEXT,_group TEXT,contant TEXT,icon Text,online Text,lastContent Text,updateTime Text)");
		// This message table has markId and receiveId columns, unlike the fid-based table that
		// MessageDBOpen creates in its own file.
		db.execSQL("CREATE table IF NOT EXISTS " + name + MESSAGE_NAME + " (markId TEXT, _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "msgId TEXT,receiveId TEXT,sendId TEXT,content TEXT,trans TEXT,isNew Text,time Text,isImage Text,url Text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
