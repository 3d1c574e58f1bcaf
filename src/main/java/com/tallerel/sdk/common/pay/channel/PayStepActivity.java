/*
 * Has no layout of its own. onCreate builds the pay request from the PayInfo extra and the current
 * user and sends it on a new thread. It then finishes on the main thread with a result intent that
 * is always RESULT_OK, so the caller reads success from pay_result.
 */
package com.tallerel.sdk.common.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tallerel.sdk.api.PayInfo;
import com.tallerel.sdk.common.core.SdkCore;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The payment step: posts the order to the server and returns pay_result (1 paid, 2 failed),
 * pay_msg, pay_outorderid and the channel's pay_type.
 */
public class PayStepActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayInfo payInfo = getIntent().getParcelableExtra("payinfo");
		// With no current user, the username is sent as an empty string.
		UserInfo userInfo = UserManager.getCurrentUser();
		final int payType = getIntent().getIntExtra("pay_type", 0);
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", SdkCore.CMD_PAY);
		params.put("username", userInfo == null ? "" : userInfo.getUsername());
		params.put("orderid", payInfo.getOrderId());
		params.put("money", payInfo.getMoney());
		// pay_num defaults to 1 and pay_type to 0 when the extras are missing.
		params.put("num", getIntent().getIntExtra("pay_num", 1));
		params.put("paytype", payType);
		params.put("serverid", payInfo.getServerId());
		params.put("roleid", payInfo.getRoleId());
		params.put("ext", payInfo.getExt());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject entry = SdkCore.request(params);
				JSONObject data = entry == null ? null : entry.optJSONObject("data");
				final Intent result = new Intent();
				// No data means no answer or a failed command. That is reported as result 2 with a
				// network or server message, and the requested pay type is echoed back.
				if (data == null) {
					result.putExtra("pay_result", 2);
					result.putExtra("pay_msg", entry == null ? "网络异常，请稍后重试" : entry.optString("message"));
					result.putExtra("pay_type", payType);
				} else {
					// The server's values win; result 2 and the requested pay type are the
					// defaults when their keys are absent.
					result.putExtra("pay_result", data.optInt("pay_result", 2));
					result.putExtra("pay_msg", entry.optString("message"));
					result.putExtra("pay_outorderid", data.optString("outorderid"));
					result.putExtra("pay_type", data.optInt("pay_type", payType));
				}
				SdkCore.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setResult(RESULT_OK, result);
						finish();
					}
				});
			}
		}).start();
	}
}
