/*
 * Device helpers that read through SdkCore's context: the screen size in pixels, the app's label,
 * and a random device id.
 */
package com.tallerel.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.tallerel.sdk.common.core.SdkCore;

import java.util.UUID;

public class DeviceUtil {

	public static int[] getScreenSize() {
		DisplayMetrics metrics = SdkCore.getContext().getResources().getDisplayMetrics();
		// Width comes first, measured in the current orientation's pixels.
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * An id made on first use and kept for the install; the guest account is bound to it.
	 */
	public static String getDeviceId() {
		SharedPreferences sp = SdkCore.getContext().getSharedPreferences("tallerel_device", Context.MODE_PRIVATE);
		String deviceId = sp.getString("device_id", null);
		// The first call makes a random UUID and saves it; later calls return the saved one until
		// the app's data is cleared.
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			sp.edit().putString("device_id", deviceId).apply();
		}
		return deviceId;
	}
}
