/*
 * Holds one order: its number, total amount, an int status and the list of its goods. MyOrderUI
 * prints the status number as it is, formats allMoney with two decimals, and shows the pictures of
 * the first three entries of orderItemList.
 */
package com.sydeno.po;

import java.util.List;

/**
 * 订单
 */
public class Order {
	private String orderNo;
	private Double allMoney;
	private int status;
	private List<OrderItem> orderItemList;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public Double getAllMoney() {
		return allMoney;
	}

	public void setAllMoney(Double allMoney) {
		this.allMoney = allMoney;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<OrderItem> getOrderItemList() {
		return orderItemList;
	}

	public void setOrderItemList(List<OrderItem> orderItemList) {
		this.orderItemList = orderItemList;
	}
}
