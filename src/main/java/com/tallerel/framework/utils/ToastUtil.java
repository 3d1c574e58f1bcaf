package com.tallerel.framework.utils;

import android.widget.Toast;

import com.tallerel.sdk.common.core.SdkCore;

public class ToastUtil {
	/**
	 * A short toast, shown on the main thread.
	 */
	public static void show(final String msg) {
		// The toast is posted to the main looper, so callers on worker threads may use this.
		SdkCore.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SdkCore.getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
