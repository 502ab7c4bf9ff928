/*
 * Holds one contact's row for the chat list; its values are set only in the constructor and read
 * through getters.
 */
package com.telnorix.perdate.bean;

/**
 * A contact as the chat list shows it: online is "1" or "0", updateTime is milliseconds as text,
 * msgCount the unread messages from this contact.
 */
public class User {

	private String id;
	private String name;
	private String gender;
	private String icon;
	private String online;
	private String lastContent;
	private String updateTime;
	/**
	 * Unread messages from this contact; 0 unless passed in.
	 */
	private int msgCount;

	/**
	 * Sets msgCount to 0, as for the row ChatActivity builds from a message just sent.
	 */
	public User(String id, String name, String gender, String icon, String online, String lastContent,
			String updateTime) {
		this(id, name, gender, icon, online, lastContent, updateTime, 0);
	}

	public User(String id, String name, String gender, String icon, String online, String lastContent,
			String updateTime, int msgCount) {
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.icon = icon;
		this.online = online;
		this.lastContent = lastContent;
		this.updateTime = updateTime;
		this.msgCount = msgCount;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGender() {
		return gender;
	}

	public String getIcon() {
		return icon;
	}

	public String getOnline() {
		return online;
	}

	public String getLastContent() {
		return lastContent;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getMsgCount() {
		return msgCount;
	}
}
