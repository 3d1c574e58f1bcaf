package com.tallerel.sdk.common.core;

public class ScreenUtil {
	/**
	 * The orientation the game set in the SDK config.
	 */
	public static int getOrientation() {
		// SdkCore.init must have run first. The value is 0 if the game never set it.
		return SdkCore.getConfig().getOrientation();
	}
}
