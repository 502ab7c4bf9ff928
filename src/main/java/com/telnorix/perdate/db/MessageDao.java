/*
 * Reads and writes chat messages in the table set up by MessageDBOpen. The constructor fixes the
 * database file from Util.getTableName(context). Each method recomputes the table name the same
 * way, opens the database, runs one statement or query, and closes it again, so no connection is
 * kept between calls. Rows become MessageInfo objects through the nine-argument constructor, which
 * leaves markId null.
 */
package com.telnorix.perdate.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.bean.MessageInfo;
import com.telnorix.perdate.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

	public Context context;

	public MessageDBOpen open;

	public MessageDao(Context context) {
		String name = Util.getTableName(context);
		this.context = context;
		open = new MessageDBOpen(context, name);
	}

	/**
	 * 查找与好友之间的消息
	 * 
	 * @param frid 好友id
	 */
	public List<MessageInfo> selectMessage(String frid) {
		// When no rows match, this list is returned empty rather than null.
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		SQLiteDatabase db = open.getReadableDatabase();
		String name = Util.getTableName(context) + open.MESSAGE_NAME;
		// Matches messages in both directions between frid and Contants.userID. Concatenation
		// turns a null id into "null". Rows are ordered by the time column as text, so the order
		// is chronological only when every stored time uses the same fixed-width format.
		Cursor c = db.rawQuery("select * from " + name
				+ " where (sendId=? and fid=?) or (fid=? and sendId=?)"
				+ " order by time asc",
				new String[] { frid + "",Contants.userID + "",frid + "",Contants.userID + ""});
		while (c.moveToNext()) {
			list.add(new MessageInfo(c.getString(c.getColumnIndex("msgId")),
					c.getString(c.getColumnIndex("fid")),
					c.getString(c.getColumnIndex("sendId")),
					c.getString(c.getColumnIndex("content")),
					c.getString(c.getColumnIndex("trans")),
					c.getString(c.getColumnIndex("isNew")),
					c.getString(c.getColumnIndex("time")),
					c.getString(c.getColumnIndex("isImage")),
					c.getString(c.getColumnIndex("url"))));
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * 根据isNew标记查找消息
	 * 
	 * @param isNewM isNew标记
	 */
	public List<MessageInfo> selectMessageNew(String isNewM) {
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		SQLiteDatabase db = open.getReadableDatabase();
		String name = Util.getTableName(context) + open.MESSAGE_NAME;
		// This is an exact text comparison, so "0" also selects messages built with a null flag,
		// because MessageInfo stores a null flag as "0".
		Cursor c = db.rawQuery("select * from " + name + " where isNew=?",
				new String[] { isNewM + "" });
		while (c.moveToNext()) {
			list.add(new MessageInfo(c.getString(c.getColumnIndex("msgId")),
					c.getString(c.getColumnIndex("fid")),
					c.getString(c.getColumnIndex("sendId")),
					c.getString(c.getColumnIndex("content")),
					c.getString(c.getColumnIndex("trans")),
					c.getString(c.getColumnIndex("isNew")),
					c.getString(c.getColumnIndex("time")),
					c.getString(c.getColumnIndex("isImage")),
					c.getString(c.getColumnIndex("url"))));
		}
		c.close();
		db.close();
		return list;
	}

	public void update(MessageInfo msg) {
		SQLiteDatabase db = open.getWritableDatabase();
		String name = Util.getTableName(context) + open.MESSAGE_NAME;
		// Sets isNew to "0" on every row that shares this msgId, so repeated inserts of one
		// message are all changed together.
		db.execSQL("update " + name + " set isNew=? where msgId = ?", new Object[]{"0",msg.getMsgId()});
		db.close();
	}

	public void updateTrans(String msgId, String trans) {
		SQLiteDatabase db = open.getWritableDatabase();
		String name = Util.getTableName(context) + open.MESSAGE_NAME;
		db.execSQL("update " + name + " set trans=? where msgId = ?", new Object[]{trans,msgId});
		db.close();
	}

	// 添加多条消息
	public void addMessages(List<MessageInfo> list) {
		SQLiteDatabase db = open.getWritableDatabase();
		String name = Util.getTableName(context) + open.MESSAGE_NAME;
		// Each insert runs as its own statement with no surrounding transaction, so a failure
		// midway leaves the earlier rows stored. An empty list just opens and closes the database.
		for (MessageInfo msg : list) {
			db.execSQL("insert into " + name 
					+ " (msgId,fid,sendId,content,trans,isNew,time, isImage, url)"
					+ " values(?,?,?,?,?,?,?,?,?)", new Object[] { msg.getMsgId(),
					msg.getFid(), msg.getSendId(), msg.getContent(),
					msg.getTrans(), msg.getIsNew(), msg.getTime(),
					msg.getIsImage(), msg.getUrl()});
		}

		db.close();
	}

	// 添加一条消息
	public void addMessage(MessageInfo msg) {
		SQLiteDatabase db = open.getWritableDatabase();
		String name = Util.getTableName(context) + open.MESSAGE_NAME;
		db.execSQL("insert into " + name
				+ " (msgId,fid,sendId,content,trans,isNew,time, isImage, url)"
				+ " values(?,?,?,?,?,?,?,?,?)", new Object[] { msg.getMsgId(),
				msg.getFid(), msg.getSendId(), msg.getContent(), msg.getTrans(),
				msg.getIsNew(), msg.getTime(), msg.getIsImage(), msg.getUrl()});
		db.close();
	}

	public void delFidMessage(String fid) {
		SQLiteDatabase db = open.getWritableDatabase();
		String name = Util.getTableName(context) + open.MESSAGE_NAME;
		// Removes only rows whose fid equals the argument; rows where that id appears as sendId
		// stay in the table.
		db.execSQL("delete from " + name + " where fid = ?", new Object[] { fid });
		db.close();
	}

	public void delMessage() {
		SQLiteDatabase db = open.getWritableDatabase();
		String name = Util.getTableName(context) + open.MESSAGE_NAME;
		// Empties the whole message table but keeps the table itself.
		db.execSQL("delete from " + name);
		db.close();
	}

}
