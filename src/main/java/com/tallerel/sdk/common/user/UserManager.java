/*
 * Holds the signed-in user in memory only; UserInfoStore and initL set it, and it is null before
 * any login.
 */
package com.tallerel.sdk.common.user;

public class UserManager {
	private static UserInfo sCurrentUser;

	public static UserInfo getCurrentUser() {
		return sCurrentUser;
	}

	public static void setCurrentUser(UserInfo userInfo) {
		sCurrentUser = userInfo;
	}

	public static String getCurrentUsername() {
		return sCurrentUser == null ? "" : sCurrentUser.getUsername();
	}
}
