package com.tallerel.sdk.api;

public interface OnLoginListener {
	/**
	 * isAppReg is 1 for an account the server created at this login.
	 */
	void onLoginSuccess(String userId, String token, int isAppReg);

	/**
	 * Called on the main thread. errorMsg is a network message when no reply came, else the
	 * server's message.
	 */
	void onLoginFailed(String errorMsg);
}
