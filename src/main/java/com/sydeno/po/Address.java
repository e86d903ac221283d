/*
 * Carries one delivery address: the contact name, mp and email, the province and city both as
 * names and as string IDs, the area and the detail lines, and the owning uid as a string. Every
 * field is an object reference, so each stays null until it is set.
 */
package com.sydeno.po;

/**
 * 收货人信息
 */
public class Address {
	private String name;
	private String mp;
	private String province;
	private String city;
	private String area;
	private String addAddressParticular;
	private String email;
	private String provinceID;
	private String cityID;
	private String uid;
	private String detailAddr;
	/**
	 * An Integer rather than an int, so it reads back null when no index was ever set, and
	 * unboxing it then throws.
	 */
	private Integer provinceIndexID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMp() {
		return mp;
	}

	public void setMp(String mp) {
		this.mp = mp;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public String getAddAddressParticular() {
		return addAddressParticular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDetailAddr() {
		return detailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}

	public Integer getProvinceIndexID() {
		return provinceIndexID;
	}

	public void setProvinceIndexID(Integer provinceIndexID) {
		this.provinceIndexID = provinceIndexID;
	}
}
