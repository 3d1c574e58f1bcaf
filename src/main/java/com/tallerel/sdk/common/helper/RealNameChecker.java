package com.tallerel.sdk.common.helper;

import android.app.Activity;
import android.content.Intent;

import com.tallerel.sdk.common.core.ServiceManager;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.util.ActivityHelper;
import com.tallerel.sdk.ui.activity.OnlineControlIdentityActivity;

/**
 * Starts the real-name entry or the phone binding for a result.
 */
public class RealNameChecker {

	/**
	 * Type 2 (no closing) when the settings require the real name, else type 1.
	 */
	public static void checkIdentity(UserInfo userInfo, boolean isLogin, String tip,
			Activity activity, int requestCode, boolean isForce) {
		// Any mode other than 2, including 0 and 1, opens the entry as type 1.
		int type = ServiceManager.getInstance().getIdConfigInfo().getIdentityMode() == 2 ? 2 : 1;
		Intent intent = new Intent(activity, OnlineControlIdentityActivity.class);
		intent.putExtra("key_fcm_type", type);
		intent.putExtra("key_fcm_tip", tip);
		// The caller's onActivityResult receives this requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Started from the current activity, which gets the result.
	 */
	public static void checkBindPhone(UserInfo userInfo, int type, int requestCode, boolean isForce) {
		// Needs a live tracked activity, so ActivityHelper.init must have run.
		Activity activity = ActivityHelper.getCurrentActivity();
		activity.startActivityForResult(new Intent(activity, BindPhoneActivity.class), requestCode);
	}
}
