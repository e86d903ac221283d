/*
 * Holds one payment method as an int id and its display name.
 */
package com.sydeno.po;

/**
 * 支付方式
 */
public class PaymentPO {
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
