/*
 * Describes a gift by price, name, image, display tag and introduction, plus optional description
 * and material text. Both constructors set the first six fields. Only the longer one also sets
 * description and giftMaterial, so objects from the shorter one return null for those until their
 * setters run.
 */
package com.telnorix.perdate.bean;

public class RealGift {
	
	private String id;
	
	/**
	 * The price is kept as text, so any arithmetic needs the caller to parse it first.
	 */
	private String money;
	
	private String name;
	
	/**
	 * The field and its accessors are spelled giftIamge, while the constructor parameter is
	 * giftImage; renaming the field would also change the getter and setter names that callers
	 * use.
	 */
	private String giftIamge;
	
	private String showTag;
	
	private String giftIntroduce;
	
	private String description;
	
	private String giftMaterial;
	
	public RealGift(String id,String money,String name,String giftImage,String showTag,String giftIntroduce)
	{
		this.id = id;
		this.money = money;
		this.name = name;
		this.giftIamge = giftImage;
		this.showTag = showTag;
		this.giftIntroduce = giftIntroduce;
	}
	
	public RealGift(String id,String money,String name,String giftImage,String showTag,String giftIntroduce,String description,String giftMaterial)
	{
		this.id = id;
		this.money = money;
		this.name = name;
		this.giftIamge = giftImage;
		this.showTag = showTag;
		this.giftIntroduce = giftIntroduce;
		this.description = description;
		this.giftMaterial = giftMaterial;
	}
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGiftIamge() {
		return giftIamge;
	}

	public void setGiftIamge(String giftIamge) {
		this.giftIamge = giftIamge;
	}

	public String getShowTag() {
		return showTag;
	}

	public void setShowTag(String showTag) {
		this.showTag = showTag;
	}

	public String getGiftIntroduce() {
		return giftIntroduce;
	}

	public void setGiftIntroduce(String giftIntroduce) {
		this.giftIntroduce = giftIntroduce;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGiftMaterial() {
		return giftMaterial;
	}

	public void setGiftMaterial(String giftMaterial) {
		this.giftMaterial = giftMaterial;
	}
	
}
