/*
 * Holds an invoice's type as an int, which is 0 until set, and the company name for it.
 */
package com.sydeno.po;

/**
 * 发票信息，billType 2 为公司
 */
public class Bill {
	private int billType;
	private String companyName;

	public int getBillType() {
		return billType;
	}

	public void setBillType(int billType) {
		this.billType = billType;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
}
