package com.lorvetor.sdk.api;

/**
 * The game shows its own exit UI when onSdkExit is called.
 */
public interface OnExitListener {
	/**
	 * The base plug-in calls this at once on exit, so the game owns all exit UI.
	 */
	void onSdkExit();
}
