package com.lorvetor.sdk.api;

import android.os.Bundle;

public interface OnLoginListener {
	/**
	 * The bundle holds key_user_id, key_user_name and key_token.
	 */
	void onLoginSuccess(Bundle bundle);

	/**
	 * Posted on the main thread by AbsSDKPlugin.notifyLoginFailed.
	 */
	void onLoginFailed(String reason);
}
