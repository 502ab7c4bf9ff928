package com.telnorix.perdate.bean;

/**
 * A gift of the shop. price is a whole number of gold as text; only advanced gifts have a name
 * (common ones get "", which buying sends as the gift's words).
 */
public class Gift {

	private String id;
	private String price;
	private String url;
	private String name;

	public Gift(String id, String price, String url) {
		this(id, price, url, "");
	}

	public Gift(String id, String price, String url, String name) {
		this.id = id;
		this.price = price;
		this.url = url;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}
}
