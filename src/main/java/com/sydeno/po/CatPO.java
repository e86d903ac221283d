/*
 * Holds one category as an int id, which is 0 until set, and its name.
 */
package com.sydeno.po;

/**
 * 分类
 */
public class CatPO {
	private int id;
	private String catName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}
}
