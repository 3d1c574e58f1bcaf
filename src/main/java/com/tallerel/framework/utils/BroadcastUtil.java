package com.tallerel.framework.utils;

import android.content.Context;
import android.content.Intent;

import com.tallerel.sdk.common.core.SdkCore;

public class BroadcastUtil {
	/**
	 * A broadcast kept inside the app's own package.
	 */
	public static void sendBroadcast(Intent intent) {
		Context context = SdkCore.getContext();
		// Setting the package keeps delivery to receivers in this app. SdkCore.init must have run
		// first, or the context is null.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
