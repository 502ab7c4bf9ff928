package com.telnorix.perdate.bean;

/**
 * A chat bubble. form 0 is the user's own message (right), 1 the friend's (left).
 */
public class Msg {

	private String msgID;
	private String context;
	private String time;
	private int form;

	public Msg(String msgID, String context, String time, int form) {
		this.msgID = msgID;
		this.context = context;
		this.time = time;
		this.form = form;
	}

	public String getMsgID() {
		return msgID;
	}

	public String getContext() {
		return context;
	}

	public String getTime() {
		return time;
	}

	public int getForm() {
		return form;
	}
}
