/*
 * Plain holder for the logged-in user's token and login type, read and written only through its
 * getters and setters.
 */
package com.evvonor.bean;

/**
 * 登录用户信息
 */

public class FUserInfo {

	private String token;
	private String loginType;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
}
