/*
 * Carries one product as plain fields with getters and setters: ids and number, name, gift, color,
 * location, delivery memo, spec and picture path. Weight, score and price are wrapper types, so
 * they read back null when never set, and callers that unbox them must check first.
 */
package com.sydeno.po;

/**
 * 商品
 */
public class Goods {
	private String goodsNo;
	private String gift;
	private Integer weight;
	private Double score;
	private String color;
	private String location;
	private String deliveryMemo;
	private String goodsName;
	/**
	 * A Double, unlike the primitive double that Cart keeps, so a missing price stays null instead
	 * of 0.
	 */
	private Double price;
	private String path;
	private String goodsId;
	private String spec;

	public String getGoodsNo() {
		return goodsNo;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public String getGift() {
		return gift;
	}

	public void setGift(String gift) {
		this.gift = gift;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDeliveryMemo() {
		return deliveryMemo;
	}

	public void setDeliveryMemo(String deliveryMemo) {
		this.deliveryMemo = deliveryMemo;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}
}
