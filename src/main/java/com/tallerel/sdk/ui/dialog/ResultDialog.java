package com.tallerel.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tallerel.sdk.common.core.SdkCore;

/**
 * The pay result. Closing it reports the success with the order id and finishes the pay screen.
 */
public class ResultDialog {
	private AlertDialog dialog;

	public ResultDialog(final Activity activity, final String orderId, int status) {
		dialog = new AlertDialog.Builder(activity)
				.setTitle(status == 1 ? "支付成功" : "支付结果")
				.setMessage("订单号：" + orderId)
				.setPositiveButton("确定", null)
				.create();
		// Runs on every dismissal: the button, Back and an outside touch. Each of them reports the
		// order and finishes the activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				SdkCore.notifyPaySuccess(orderId);
				activity.finish();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
