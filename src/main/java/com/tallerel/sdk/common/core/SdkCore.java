/*
 * Holds the SDK's process-wide state in static fields that init sets: the application context, the
 * game's config, and the settings JSON read from an asset. request sends a command to the
 * settings' server_url with the app id and picks out that command's entry from the answer. The pay
 * listener is handed over once: each notify takes it and clears it, so a second notify for the
 * same payment reaches nobody.
 */
package com.tallerel.sdk.common.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvetor.sdk.util.HttpHelper;
import com.lorvetor.sdk.util.ResourceReader;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.SdkConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * The TalleRel SDK's state: context, config, the settings file and the pay listener, which is told
 * once per payment.
 */
public class SdkCore {
	public static final String SETTINGS_ASSET = "tallerel_sdk_config.json";

	/**
	 * Command codes sent as cmd; request reads cmd back as an Integer to find the matching entry.
	 */
	public static final int CMD_LOGIN = 2001;
	public static final int CMD_IDENTITY = 2002;
	public static final int CMD_ONLINE_CONTROL = 2003;
	public static final int CMD_PAY = 2004;
	public static final int CMD_STAT = 2005;

	/**
	 * Bound to the main looper, so runOnUiThread runs work on the UI thread from any thread.
	 */
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static Context sContext;
	private static SdkConfig sConfig;
	private static JSONObject sSettings;
	private static OnPayListener sPayListener;

	public static void init(Context context, SdkConfig config) {
		sContext = context.getApplicationContext();
		sConfig = config;
		try {
			// A missing or malformed asset stops init with IllegalStateException instead of
			// leaving the settings null.
			sSettings = new JSONObject(ResourceReader.readAssetText(sContext, SETTINGS_ASSET));
		} catch (Exception e) {
			throw new IllegalStateException("settings " + SETTINGS_ASSET, e);
		}
	}

	public static Context getContext() {
		return sContext;
	}

	public static SdkConfig getConfig() {
		return sConfig;
	}

	public static JSONObject getSettings() {
		return sSettings;
	}

	public static void setPayListener(OnPayListener listener) {
		sPayListener = listener;
	}

	/**
	 * Clearing the field makes each payment's listener fire at most once.
	 */
	private static OnPayListener takePayListener() {
		OnPayListener listener = sPayListener;
		sPayListener = null;
		return listener;
	}

	public static void notifyPayClosed() {
		OnPayListener listener = takePayListener();
		if (listener != null) {
			listener.onPayCancel();
		}
	}

	public static void notifyPaySuccess(String orderId) {
		OnPayListener listener = takePayListener();
		if (listener != null) {
			listener.onPaySuccess(orderId);
		}
	}

	public static void runOnUiThread(Runnable runnable) {
		sHandler.post(runnable);
	}

	/**
	 * Posts to the settings' server; the answer's entry for the command, or null.
	 */
	public static JSONObject request(Map<String, Object> params) {
		String resp = HttpHelper.post(sSettings.optString("server_url"), sConfig.getAppId(), params);
		// The cast needs cmd stored as an Integer, which the int constants become by autoboxing;
		// any other type throws ClassCastException.
		return HttpHelper.findEntry(resp, (Integer) params.get("cmd"));
	}
}
