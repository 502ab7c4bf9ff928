package com.telnorix.perdate.bean;

/**
 * A person on an encounter list. active is "true" when online; time is milliseconds as text;
 * bindId names the list entry on the server.
 */
public class Encounter {

	private String ID;
	private String name;
	private String iconUrl;
	private String gender;
	private String age;
	private String active;
	private String aboutmyself;
	private String bindId;
	private String time;

	public Encounter(String ID, String name, String iconUrl, String gender, String age, String active,
			String aboutmyself, String bindId, String time) {
		this.ID = ID;
		this.name = name;
		this.iconUrl = iconUrl;
		this.gender = gender;
		this.age = age;
		this.active = active;
		this.aboutmyself = aboutmyself;
		this.bindId = bindId;
		this.time = time;
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}

	public String getActive() {
		return active;
	}

	public String getAboutmyself() {
		return aboutmyself;
	}

	public String getBindId() {
		return bindId;
	}

	public String getTime() {
		return time;
	}
}
