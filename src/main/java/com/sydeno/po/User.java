/*
 * Holds an account's u and uid, which IActivity keeps under the same keys in userInfo.
 */
package com.sydeno.po;

/**
 * 用户
 */
public class User {
	private String u;
	private long uid;

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
