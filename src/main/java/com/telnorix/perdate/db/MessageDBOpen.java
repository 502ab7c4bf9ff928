/*
 * Opens a SQLite file named by the given prefix plus message.db, with one message table named by
 * the same prefix plus message.
 */
package com.telnorix.perdate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MessageDBOpen extends SQLiteOpenHelper {
	
	public static final String MESSAGE_DB = "message.db";
	
	public static final String MESSAGE_NAME = "message";

	public String name;
	
	public MessageDBOpen(Context context,String name) {
		// This is schema version 3; raising the number makes onUpgrade run on devices that already
		// have the file.
		super(context, name + MessageDBOpen.MESSAGE_DB, null, 3);
		this.name = name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE table IF NOT EXISTS " + name + MessageDBOpen.MESSAGE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "msgId TEXT,fid TEXT,sendId TEXT,content TEXT,trans TEXT,isNew Text,time Text,isImage Text,url Text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		Log.i("chendi", "onUpgrade");
		// Runs on any version change without checking oldVersion, and always adds the url column.
		String sql = "alter table " + name + MessageDBOpen.MESSAGE_NAME + " add column url TEXT NULL";  
	    db.execSQL(sql);  
	}

}
