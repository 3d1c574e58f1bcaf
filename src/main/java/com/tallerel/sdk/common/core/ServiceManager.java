/*
 * Reads the customer-service links and the real-name and phone-binding rules from the settings
 * SdkCore loaded, building a new object on each call.
 */
package com.tallerel.sdk.common.core;

import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;

import org.json.JSONObject;

/**
 * The customer-service links and the real-name rules from the settings.
 */
public class ServiceManager {
	private static final ServiceManager sInstance = new ServiceManager();

	public static ServiceManager getInstance() {
		return sInstance;
	}

	public ServiceInfo getServiceInfo() {
		JSONObject settings = SdkCore.getSettings();
		// optString gives an empty string for a missing key, and optInt below gives 0, meaning
		// off.
		return new ServiceInfo(settings.optString("service_url"), settings.optString("privacy_url"));
	}

	public IdConfigInfo getIdConfigInfo() {
		JSONObject settings = SdkCore.getSettings();
		return new IdConfigInfo(settings.optInt("bind_phone_mode"), settings.optInt("identity_mode"),
				settings.optString("identity_tip"));
	}
}
