/*
 * Holds one name and code pair, filled by XmlTools from the name and code attributes and shown by
 * MyAdapter.
 */
package com.sydeno.framework.ui;

/**
 * One province or city: its name and code.
 */
public class MyListItem {
	private String name;
	private String pcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
