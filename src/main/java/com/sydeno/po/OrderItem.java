/*
 * Holds the picture path of one ordered goods, which MyOrderUI loads as an image URL.
 */
package com.sydeno.po;

/**
 * 订单里的一种商品
 */
public class OrderItem {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
