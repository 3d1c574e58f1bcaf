package com.lorvetor.sdk.core;

import android.content.Context;

/**
 * Holds the application context that XwSDK is initialised with.
 */
public class ContextProvider {
	private static Context sContext;

	public static void setContext(Context context) {
		// Keeps the application context even when given an activity, so no activity is held.
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}
}
