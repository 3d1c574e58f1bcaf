/*
 * Parses the asset once per process and keeps the result for every later call. It needs all nine
 * keys, with "params" and "extra" as JSON objects. XwSDK and SplashActivity read the plug-in class
 * names, and the plug-ins read the server URL, app id and params.
 */
package com.lorvetor.sdk.bridge;

import android.content.Context;

import com.lorvetor.sdk.util.ResourceReader;

import org.json.JSONObject;

/**
 * The SDK's settings, read once from the JSON file in the assets.
 */
public class SDKConfig {
	public static final String ASSET_NAME = "lorvetor_sdk_config.json";

	private static SDKConfig sConfig;

	private long appId;
	private String appKey;
	private int orientation;
	private String serverUrl;
	private String pluginClass;
	private String splashPluginClass;
	private String mainActivity;
	private String sdkParams;
	private String extra;

	/**
	 * Synchronized, so only one thread parses. The first context to arrive is used, and later
	 * contexts are ignored. A missing key or unreadable JSON throws IllegalStateException and
	 * leaves sConfig null, so the next call parses again.
	 */
	public static synchronized SDKConfig get(Context context) {
		if (sConfig == null) {
			try {
				JSONObject job = new JSONObject(ResourceReader.readAssetText(context, ASSET_NAME));
				SDKConfig config = new SDKConfig();
				config.appId = job.getLong("app_id");
				config.appKey = job.getString("app_key");
				config.orientation = job.getInt("orientation");
				config.serverUrl = job.getString("server_url");
				config.pluginClass = job.getString("plugin_class");
				config.splashPluginClass = job.getString("splash_plugin_class");
				config.mainActivity = job.getString("main_activity");
				// Stored as JSON text, so a plug-in must parse it again to read single values.
				config.sdkParams = job.getJSONObject("params").toString();
				config.extra = job.getJSONObject("extra").toString();
				sConfig = config;
			} catch (Exception e) {
				throw new IllegalStateException("settings " + ASSET_NAME, e);
			}
		}
		return sConfig;
	}

	public long getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public int getOrientation() {
		return orientation;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getPluginClass() {
		return pluginClass;
	}

	public String getSplashPluginClass() {
		return splashPluginClass;
	}

	public String getMainActivity() {
		return mainActivity;
	}

	/**
	 * The plug-in's params as a JSON string.
	 */
	public String getSDKParams() {
		return sdkParams;
	}

	/**
	 * The channel's extra settings as a JSON string, e.g. {"ysdk_platform":0}.
	 */
	public String getExtra() {
		return extra;
	}
}
