/*
 * Holds the game's settings given to TalleRelSDK.init: the app id that SdkCore sends with every
 * request, an app key, and the screen orientation.
 */
package com.tallerel.sdk.api;

public class SdkConfig {
	private long appId;
	private String appKey;
	private int orientation;

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * One of Configuration.ORIENTATION_*.
	 */
	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
