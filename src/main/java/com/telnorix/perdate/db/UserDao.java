/*
 * Keeps a contact list and chat message history in SQLite, using table names built by adding
 * "user" or "message" to the prefix from Util.getTableName(context). The contact methods share the
 * db field: each first reopens it through the helper if an earlier call closed it, and most close
 * it again before returning, so every call on the same object depends on that isOpen check. The
 * message methods instead take their own handle from the helper and close it at the end.
 * updateUser runs delAll and then addUser, and insertUser calls selectUserID and must reopen the
 * handle afterwards.
 */
package com.telnorix.perdate.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnorix.perdate.Contants;
import com.telnorix.perdate.bean.MessageInfo;
import com.telnorix.perdate.bean.User;
import com.telnorix.perdate.util.Util;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
    /**
     * Handle shared by the contact methods; it starts as the constructor's readable database and
     * is replaced by getWritableDatabase whenever a method finds it closed.
     */
    private SQLiteDatabase db;
    private Context context;
    /**
     * Built with the same table-name prefix as the queries, and the only source of database
     * handles in this class.
     */
    private UserDBHelper helper;

    public UserDao(final Context context) {
        final String userId = Util.getTableName(context);
        this.context = context;
        this.helper = new UserDBHelper(context, userId);
        // Only the first call on a new instance uses this handle unchanged; after any method
        // closes it, the isOpen checks open a new one.
        this.db = this.helper.getReadableDatabase();
    }

    /**
     * Returns the number of rows whose userID matches, so 0 means the contact is not stored; the
     * table name is joined into the SQL text because SQLite cannot bind identifiers, while the id
     * is bound as an argument.
     */
    public int selectUser(final String userId) {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final String tableName = Util.getTableName(this.context) + "user";
        final Cursor cursor = this.db.rawQuery("select * from " + tableName + " where userID = ?", new String[] { String.valueOf(userId) });
        final int counts = cursor.getCount();
        cursor.close();
        // Closing here is why every method starts with the isOpen check; without it, a second call
        // on this object would run against a closed database.
        this.db.close();
        return counts;
    }
    
    /**
     * Prefix search on name: the input "Al" becomes the pattern "Al%", which matches "Alice" and
     * "Alan"; a % or _ inside name also acts as a wildcard.
     */
    public List<User> fastSearch(final String name) {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final List<User> list = new ArrayList<User>();
        final String tableName = Util.getTableName(this.context) + "user";
        final Cursor cursor = this.db.rawQuery("select * from " + tableName + " where name like ? ", new String[] { name + "%" });
        while (cursor.moveToNext()) {
            final String userId = cursor.getString(cursor.getColumnIndex("userID"));
            final String username = cursor.getString(cursor.getColumnIndex("name"));
            final String gender = cursor.getString(cursor.getColumnIndex("gender"));
            final String icon = cursor.getString(cursor.getColumnIndex("icon"));
            final String online = cursor.getString(cursor.getColumnIndex("online"));
            final String lastContent = cursor.getString(cursor.getColumnIndex("lastContent"));
            final String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
            final User user = new User(userId, username, gender, icon, online, lastContent, updateTime);
            list.add(user);
        }
        cursor.close();
        this.db.close();
        return list;
    }

    /**
     * Collects the _id column of every contact row in table order.
     */
    public List<Integer> selectID() {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final List<Integer> list = new ArrayList<Integer>();
        final String tableName = Util.getTableName(this.context) + "user";
        final Cursor cursor = this.db.rawQuery("Select _id from " + tableName, null);
        while (cursor.moveToNext()) {
            final int id = cursor.getInt(cursor.getColumnIndex("_id"));
            list.add(id);
        }
        cursor.close();
        this.db.close();
        return list;
    }

    /**
     * Reads userID with getInt, so ids come back as integers; insertUser compares against this
     * list after parsing its own id with Integer.valueOf.
     */
    public List<Integer> selectUserID() {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final List<Integer> list = new ArrayList<Integer>();
        final String tableName = Util.getTableName(this.context) + "user";
        final Cursor cursor = this.db.rawQuery("Select userID from " + tableName, null);
        while (cursor.moveToNext()) {
            final int userId = cursor.getInt(cursor.getColumnIndex("userID"));
            list.add(userId);
        }
        cursor.close();
        this.db.close();
        return list;
    }

    /**
     * Builds the recent-contacts list, newest updateTime first, with an unread-message count for
     * each contact.
     */
    public List<User> selectLeastUser() {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final List<User> userList = new ArrayList<User>();
        final String userTableName = Util.getTableName(this.context) + "user";
        final String msgTableName = Util.getTableName(this.context) + "message";
        // Putting isNew='1' in the ON clause keeps contacts that have no unread messages, because
        // the left join still returns one row for them; for a contact with three unread messages
        // from it, sum(isNew) gives 3 and group by folds the joined rows back into one row per
        // userID.
        final Cursor userCursor = this.db.rawQuery("select *,sum(isNew) as 'msgCount' from " + userTableName + " left join " + msgTableName + " on userID=sendId and isNew='1' group by userID order by updateTime desc", null);
        while (userCursor.moveToNext()) {
            final String userId = userCursor.getString(userCursor.getColumnIndex("userID"));
            final String name = userCursor.getString(userCursor.getColumnIndex("name"));
            final String gender = userCursor.getString(userCursor.getColumnIndex("gender"));
            final String icon = userCursor.getString(userCursor.getColumnIndex("icon"));
            final String online = userCursor.getString(userCursor.getColumnIndex("online"));
            final String lastContent = userCursor.getString(userCursor.getColumnIndex("lastContent"));
            final String updateTime = userCursor.getString(userCursor.getColumnIndex("updateTime"));
            final int msgCount = userCursor.getInt(userCursor.getColumnIndex("msgCount"));
            final User user = new User(userId, name, gender, icon, online, lastContent, updateTime, msgCount);
            userList.add(user);
        }
        userCursor.close();
        this.db.close();
        return userList;
    }
    
    /**
     * Counts every contact row, with no join to the message table.
     */
    public int selectLeastUserCount() {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final String userTableName = Util.getTableName(this.context) + "user";
        final Cursor userCursor = this.db.rawQuery("select * from " + userTableName , null);
        final int count = userCursor.getCount();
        userCursor.close();
        this.db.close();
        return count;
    }

    /**
     * Replaces the whole contact table with list; an empty list is ignored, so an empty input
     * never wipes the stored contacts. delAll closes the handle and addUser reopens it, so the
     * delete and the inserts are separate steps and not one transaction.
     */
    public void updateUser(final List<User> list) {
        if (list.size() > 0) {
            this.delAll();
            this.addUser(list);
        }
    }

    /**
     * Uses the handle the caller passes in and leaves it open, which lets updateLeastUser keep
     * working on the same connection.
     */
    public List<String> selectUsers(final SQLiteDatabase db) {
        final List<String> list = new ArrayList<String>();
        final String tableName = Util.getTableName(this.context) + "user";
        final Cursor cursor = db.rawQuery("select userId from " + tableName, null);
        while (cursor.moveToNext()) {
            final String id = cursor.getString(cursor.getColumnIndex("userID"));
            list.add(id);
        }
        cursor.close();
        return list;
    }

    /**
     * Upsert: an existing contact only gets new lastContent and updateTime values, while an
     * unknown one is inserted with all seven fields.
     */
    public void updateLeastUser(final List<User> users) {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final String tableName = Util.getTableName(this.context) + "user";
        // The list of existing ids is read once, before the loop, and is then kept in step by
        // hand.
        final List<String> contantId = this.selectUsers(this.db);
        for (final User user : users) {
            if (contantId.contains(user.getId())) {
                this.db.execSQL("update " + tableName + " set lastContent=?, updateTime=? where userID=?", new Object[] { user.getLastContent(), user.getUpdateTime(), user.getId() });
            }
            else {
                this.db.execSQL("insert into " + tableName + " (userID,name,gender,icon,online,lastContent,updateTime) values(?,?,?,?,?,?,?)", new Object[] { user.getId(), user.getName(), user.getGender(), user.getIcon(), user.getOnline(), user.getLastContent(), user.getUpdateTime() });
                // Recording the new id means that if the same user appears twice in users, the
                // first entry is inserted and the second becomes an update instead of a duplicate
                // row.
                contantId.add(user.getId());
            }
        }
        this.db.close();
    }

    public void updateOnline(final String userId, final String online) {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final String tableName = Util.getTableName(this.context) + "user";
        // Changes only the online column of the matching contact.
        this.db.execSQL("update " + tableName + " set online=? where userID = ?", new Object[] { online, userId });
        this.db.close();
    }

    public void deleteLeast(final String userId) {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final String tableName = Util.getTableName(this.context) + "user";
        // Removes the contact row for userId; its messages stay in the message table.
        this.db.execSQL("delete from " + tableName + " where userID=?", new Object[] { userId });
        this.db.close();
    }

    /**
     * Overwrites name, icon and online only; gender, lastContent and updateTime keep their stored
     * values.
     */
    public void update(final User user) {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final String tableName = Util.getTableName(this.context) + "user";
        this.db.execSQL("update " + tableName + " set name=?,icon=?,online=? where userID = ?", new Object[] { user.getName(), user.getIcon(), user.getOnline(), user.getId() });
        this.db.close();
    }

    public void deletUser(final User user) {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final String tableName = Util.getTableName(this.context) + "user";
        // Deletes by the user's id alone; no other field of user is used.
        this.db.execSQL("delete from " + tableName + " where userID = ?", new Object[] { user.getId() });
        this.db.close();
    }

    /**
     * Adds a contact only when its id is not already stored.
     */
    public void insertUser(final User user) {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final List<Integer> list = this.selectUserID();
        // selectUserID closes the database
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final String userId = user.getId();
        // Integer.valueOf parses the id, so a non-numeric id throws NumberFormatException. When
        // the id is already present, nothing is written and the handle is left open.
        if (!list.contains(Integer.valueOf(userId))) {
            final String tableName = Util.getTableName(this.context) + "user";
            // Only four columns are filled, so gender, lastContent and updateTime get the table's
            // default values.
            this.db.execSQL("insert into " + tableName + " (userID,name,icon,online) values(?,?,?,?)", new Object[] { user.getId(), user.getName(), user.getIcon(), user.getOnline() });
            this.db.close();
        }
    }

    public void addUser(final List<User> list) {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        // The inserts run in one transaction, which commits when endTransaction follows
        // setTransactionSuccessful.
        this.db.beginTransaction();
        final String tableName = Util.getTableName(this.context) + "user";
        for (final User user : list) {
            this.db.execSQL("insert into " + tableName + " (userID,name,gender,icon,online,lastContent,updateTime) values(?,?,?,?,?,?,?)", new Object[] { user.getId(), user.getName(), user.getGender(), user.getIcon(), user.getOnline(), user.getLastContent(), user.getUpdateTime() });
        }
        this.db.setTransactionSuccessful();
        this.db.endTransaction();
        this.db.close();
    }

    public void delAll() {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final String tableName = Util.getTableName(this.context) + "user";
        // Empties the contact table but keeps it in place.
        this.db.execSQL("delete from " + tableName);
        this.db.close();
    }

    public void dellTable() {
        if (!this.db.isOpen()) {
            this.db = this.helper.getWritableDatabase();
        }
        final String tableName = Util.getTableName(this.context) + "user";
        // Removes the table itself, unlike delAll.
        this.db.execSQL("Drop table " + tableName);
        this.db.close();
    }
    
    /**
     * Returns the conversation between uId and Contants.userID in both directions, oldest first.
     */
    public List<MessageInfo> selectMessage(final String uId) {
        final List<MessageInfo> list = new ArrayList<MessageInfo>();
        final SQLiteDatabase db = this.helper.getReadableDatabase();
        final String tableName = Util.getTableName(this.context) + "message";
        // The same two ids are bound twice, once for each direction of the OR.
        final Cursor cursor = db.rawQuery("select * from " + tableName + " where (sendId=? and receiveId=?) or (receiveId=? and sendId=?) order by time asc", new String[] { String.valueOf(uId), String.valueOf(Contants.userID), String.valueOf(uId), String.valueOf(Contants.userID) });
        while (cursor.moveToNext()) {
            final String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
            final String receiveId = cursor.getString(cursor.getColumnIndex("receiveId"));
            final String sendId = cursor.getString(cursor.getColumnIndex("sendId"));
            final String content = cursor.getString(cursor.getColumnIndex("content"));
            final String trans = cursor.getString(cursor.getColumnIndex("trans"));
            final String isNew = cursor.getString(cursor.getColumnIndex("isNew"));
            final String time = cursor.getString(cursor.getColumnIndex("time"));
            final String isImage = cursor.getString(cursor.getColumnIndex("isImage"));
            final String url = cursor.getString(cursor.getColumnIndex("url"));
            final MessageInfo info = new MessageInfo(msgId, receiveId, sendId, content, trans, isNew, time, isImage, url);
            list.add(info);
        }
        cursor.close();
        db.close();
        return list;
    }
    
    /**
     * Counts unread messages (isNew='1') across all senders.
     */
    public int selectMsgCounts() {
        int msgCount = 0;
        final SQLiteDatabase db = this.helper.getReadableDatabase();
        final String tableName = Util.getTableName(this.context) + "message";
        final Cursor cursor = db.rawQuery("select count(*) as 'msgCount' from " + tableName + " where isNew='1'", null);
        // A count(*) query returns exactly one row, so the loop reads that single value; msgCount
        // stays 0 only if no row comes back.
        while (cursor.moveToNext()) {
            msgCount = cursor.getInt(cursor.getColumnIndex("msgCount"));
        }
        cursor.close();
        db.close();
        return msgCount;
    }
    
    public void update(final MessageInfo info) {
        final SQLiteDatabase db = this.helper.getWritableDatabase();
        final String tableName = Util.getTableName(this.context) + "message";
        // Marks one message as read by its msgId.
        db.execSQL("update " + tableName + " set isNew=? where msgId = ?", new Object[] { "0", info.getMsgId() });
        db.close();
    }
    
    public void updateIsNew(final String sendId) {
        final SQLiteDatabase db = this.helper.getWritableDatabase();
        final String tableName = Util.getTableName(this.context) + "message";
        // Marks every message from this sender as read, which drops that contact's msgCount in
        // selectLeastUser to nothing.
        db.execSQL("update " + tableName + " set isNew='0' where sendId = ?", new Object[] { sendId });
        db.close();
    }
    
    public void updateTrans(final String msgId, final String trans) {
        final SQLiteDatabase db = this.helper.getWritableDatabase();
        final String tableName = Util.getTableName(this.context) + "message";
        db.execSQL("update " + tableName + " set trans=? where msgId = ?", new Object[] { trans, msgId });
        db.close();
    }
    
    /**
     * Inserts a batch of messages into the message table.
     */
    public void addMessages(final List<MessageInfo> list) {
        final SQLiteDatabase db = this.helper.getWritableDatabase();
        final String tableName = Util.getTableName(this.context) + "message";
        // A transaction is used only for batches larger than 10: for example, 11 messages commit
        // together, while 10 messages are each committed as they are written.
        if (list.size() > 10) {
            db.beginTransaction();
        }
        for (final MessageInfo info : list) {
            // The receiveId column is filled from info.getFid().
            db.execSQL("insert into " + tableName + " (markId,msgId,receiveId,sendId,content,trans,isNew,time, isImage, url) values(?,?,?,?,?,?,?,?,?,?)", new Object[] { info.getMarkId(), info.getMsgId(), info.getFid(), info.getSendId(), info.getContent(), info.getTrans(), info.getIsNew(), info.getTime(), info.getIsImage(), info.getUrl() });
        }
        if (list.size() > 10) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        db.close();
    }
    
    public void addMessage(final MessageInfo info) {
        final SQLiteDatabase db = this.helper.getWritableDatabase();
        final String tableName = Util.getTableName(this.context) + "message";
        db.execSQL("insert into " + tableName + " (markId,msgId,receiveId,sendId,content,trans,isNew,time, isImage, url) values(?,?,?,?,?,?,?,?,?,?)", new Object[] { info.getMarkId(), info.getMsgId(), info.getFid(), info.getSendId(), info.getContent(), info.getTrans(), info.getIsNew(), info.getTime(), info.getIsImage(), info.getUrl() });
        db.close();
    }
    
    public void delMessages(final String msgId) {
        final SQLiteDatabase db = this.helper.getWritableDatabase();
        final String tableName = Util.getTableName(this.context) + "message";
        db.execSQL("delete from " + tableName + " where msgId = ?", new Object[] { msgId });
        db.close();
    }
    
    /**
     * Deletes the messages in both directions between this user and anyone else.
     */
    public void delUserMessage(final String userId) {
        final SQLiteDatabase db = this.helper.getWritableDatabase();
        final String tableName = Util.getTableName(this.context) + "message";
        db.execSQL("delete from " + tableName + " where receiveId = ? or sendId = ?", new Object[] { userId ,userId });
        db.close();
    }
    
    public void delMessage() {
        final SQLiteDatabase db = this.helper.getWritableDatabase();
        final String tableName = Util.getTableName(this.context) + "message";
        // Empties the message table for the current prefix.
        db.execSQL("delete from " + tableName);
        db.close();
    }
    
    // Removes read messages beyond the latest 100 of each markId
    public void delMsg() {
        final SQLiteDatabase db = this.helper.getWritableDatabase();
        final String tableName = Util.getTableName(this.context) + "message";
        // The correlated subquery picks, for each row's markId, the msgIds of the 100 newest
        // messages by time, whether read or not. Only read rows outside that set are deleted, so
        // an old unread message is never removed. For example, a markId with 130 read messages
        // loses its 30 oldest.
        final String sql = "delete from " + tableName + " where msgId not in (select msgId from " + tableName + " as t where t.markId=" + tableName + ".markId order by time desc limit 100) and isNew = '0'";
        db.execSQL(sql);
        db.close();
    }
}
