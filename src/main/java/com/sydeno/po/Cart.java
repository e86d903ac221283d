/*
 * Mirrors one row of the cart table that DBHelper creates: goodsId, goodsName, cnt, imgPath and
 * price. CommitOrderUI multiplies price by cnt for each row to build the order total, and sends
 * goodsId, goodsName, cnt and price in the order JSON.
 */
package com.sydeno.po;

/**
 * 购物车里的一种商品
 */
public class Cart {
	private String goodsId;
	private String goodsName;
	private int cnt;
	private String imgPath;
	private double price;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
