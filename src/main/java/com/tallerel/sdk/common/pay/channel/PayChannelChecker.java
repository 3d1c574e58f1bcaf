package com.tallerel.sdk.common.pay.channel;

import com.tallerel.sdk.common.core.SdkCore;

/**
 * The pay channels the settings switch on.
 */
public class PayChannelChecker {

	public static boolean isWxEnable() {
		// A missing key reads as false, so channels are off by default.
		return SdkCore.getSettings().optBoolean("wx_pay_enable");
	}

	public static boolean isAlipayEnable() {
		return SdkCore.getSettings().optBoolean("alipay_enable");
	}
}
