package com.tallerel.sdk.common.pay.channel;

import android.app.Activity;
import android.content.Intent;

import com.tallerel.sdk.api.PayInfo;

public class PayLauncher {
	public static final int REQUEST_CODE_PAY = 16;

	/**
	 * Starts the payment step for a result under request code 16; true once it is started.
	 * payType is 32 (Alipay) or 33 (WeChat).
	 */
	public static boolean startPay(Activity activity, int payType, int num, PayInfo payInfo) {
		Intent intent = new Intent(activity, PayStepActivity.class);
		intent.putExtra("payinfo", payInfo);
		intent.putExtra("pay_type", payType);
		intent.putExtra("pay_num", num);
		// The caller's onActivityResult sees request code 16 with the step's extras. The return
		// here is always true.
		activity.startActivityForResult(intent, REQUEST_CODE_PAY);
		return true;
	}
}
