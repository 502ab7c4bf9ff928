package com.telnorix.perdate.bean;

import java.util.List;

/**
 * A note (post) on a user's page. photos are paths under the server's image base; type "1" is a
 * text post, "2" a new picture, anything else a photo post.
 */
public class Note {

	private String id;
	private String time;
	private String content;
	private String trans;
	private List<String> photos;
	private String type;

	public Note(String id, String time, String content, String trans, List<String> photos, String type) {
		this.id = id;
		this.time = time;
		this.content = content;
		this.trans = trans;
		this.photos = photos;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getTrans() {
		return trans;
	}

	public void setTrans(String trans) {
		this.trans = trans;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public String getType() {
		return type;
	}
}
