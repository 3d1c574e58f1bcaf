package com.tallerel.sdk.common.user;

import android.content.Context;

import com.google.gson.Gson;
import com.tallerel.sdk.common.core.SdkCore;

/**
 * Saves the user, keyed by user name, and makes it the current one.
 */
public class UserInfoStore {
	private static final String SP_NAME = "tallerel_users";

	public static void save(UserInfo userInfo) {
		SdkCore.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putString(userInfo.getUsername(), new Gson().toJson(userInfo)).apply();
		userInfo.setStored(true);
		UserManager.setCurrentUser(userInfo);
	}
}
