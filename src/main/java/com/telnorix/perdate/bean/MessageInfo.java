/*
 * Carries one chat message between the local database and the rest of the app: MessageDao builds
 * it from each query row and reads its getters when inserting rows. Both constructors and setIsNew
 * turn a null isNew into "0", so getIsNew never returns null. Every value, including time and the
 * image flag, is kept as text.
 */
package com.telnorix.perdate.bean;

public class MessageInfo {

	/**
	 * Only the ten-argument constructor or setMarkId assigns this; rows read by MessageDao use the
	 * nine-argument form, so it stays null for them.
	 */
	private String markId;
	
	private String msgId;
	
	private String fid;
	
	private String sendId;
	
	private String content;
	
	private String isNew;
	
	private String time;
	
	private String trans;
	
	private String isImage;
	
	private String url;
	
	/**
	 * The argument order puts trans before isNew and time, matching the column order MessageDao
	 * uses.
	 */
	public MessageInfo(String markId,String msgId,String fid,String sendId,String content,String trans,String isNew,String time,String isImage,String url)
	{
		this.markId = markId;
		this.msgId = msgId;
		this.fid = fid;
		this.sendId = sendId;
		this.content = content;
		this.trans = trans;
		this.isNew = isNew==null?"0":isNew;
		this.time = time;
		this.isImage = isImage;
		this.url = url;
	}
	
	public MessageInfo(String msgId,String fid,String sendId,String content,String trans,String isNew,String time,String isImage,String url)
	{
		this.msgId = msgId;
		this.fid = fid;
		this.sendId = sendId;
		this.content = content;
		this.trans = trans;
		this.isNew = isNew==null?"0":isNew;
		this.time = time;
		this.isImage = isImage;
		this.url = url;
	}
	
	
	public String getMarkId() {
		return markId;
	}

	public void setMarkId(String markId) {
		this.markId = markId;
	}

	public String getIsImage() {
		return isImage;
	}

	public void setIsImage(String isImage) {
		this.isImage = isImage;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew==null?"0":isNew;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTrans() {
		return trans;
	}

	public void setTrans(String trans) {
		this.trans = trans;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
