/*
 * Plain holder of the signed-in user. createUsdkUserInfo fills it from a token check, and
 * notifyLoginSuccess passes id, name and token to the game's bundle.
 */
package com.lorvetor.sdk.bridge;

/**
 * The channel's user as the game sees it.
 */
public class UserInfo {
	private String userId;
	private String userName;
	private String token;
	/**
	 * Set from "isnew" being 1.
	 */
	private boolean newUser;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isNewUser() {
		return newUser;
	}

	public void setNewUser(boolean newUser) {
		this.newUser = newUser;
	}
}
