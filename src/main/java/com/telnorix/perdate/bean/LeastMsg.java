/*
 * Holds one friend's summary for a recent-conversation entry: identity, gender, avatar address,
 * the last message text with its timestamp, and new and online flags. Every field is a String, set
 * together by the constructor and changed one at a time through setters; nothing here parses or
 * checks the values.
 */
package com.telnorix.perdate.bean;

/**
 * 最后一次消息类
 *
 */
public class LeastMsg {

	private String id;//好友id
	
	private String name;//好友名称
	
	private String gender;//好友性别
	
	private String leastmsg;//最后一次的消息
	
	private String timestamp;//最后一次消息的时间
	
	private String urlIcon;//好友头像地址
	
	private String isNew;//是否为新消息
	
	private String isOnline;//是否在线
	
	/**
	 * Arguments are assigned in order to the fields; the flags isNew and isOnline arrive as text,
	 * so how they are encoded is up to the caller.
	 */
	public LeastMsg(String id, String name,String gender,String leastmsg,
			String timestamp,String urlIcon,String isNew,String isOnline)
	{
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.leastmsg = leastmsg;
		this.timestamp = timestamp;
		this.urlIcon = urlIcon;
		this.isNew = isNew;
		this.isOnline = isOnline;

	}

	public String getIsNew() {
		return isNew;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLeastmsg() {
		return leastmsg;
	}

	public void setLeastmsg(String leastmsg) {
		this.leastmsg = leastmsg;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUrlIcon() {
		return urlIcon;
	}

	public void setUrlIcon(String urlIcon) {
		this.urlIcon = urlIcon;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
	
}
