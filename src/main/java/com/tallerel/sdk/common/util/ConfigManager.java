/*
 * Persists the last payment channel in the tallerel_config preferences, fetched from the context
 * on each call. apply writes to disk asynchronously, while the new value can be read at once.
 */
package com.tallerel.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallerel.sdk.common.core.SdkCore;

public class ConfigManager {
	private static final ConfigManager sInstance = new ConfigManager();

	public static ConfigManager getInstance() {
		return sInstance;
	}

	private SharedPreferences sp() {
		return SdkCore.getContext().getSharedPreferences("tallerel_config", Context.MODE_PRIVATE);
	}

	/**
	 * 32 Alipay, 33 WeChat, 0 before any payment.
	 */
	public int getLastPayType() {
		return sp().getInt("last_pay_type", 0);
	}

	public void setLastPayType(int payType) {
		sp().edit().putInt("last_pay_type", payType).apply();
	}
}
