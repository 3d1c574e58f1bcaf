/*
 * Reports a numbered event with the current user name, which is empty before any login, on a new
 * thread. The answer is ignored, so a failed send is simply lost.
 */
package com.tallerel.sdk.common.stat;

import com.tallerel.sdk.common.core.SdkCore;
import com.tallerel.sdk.common.user.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an event to the server, off the main thread.
 */
public class StatReporter {

	public static void report(int event) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", SdkCore.CMD_STAT);
		params.put("event", event);
		params.put("username", UserManager.getCurrentUsername());
		new Thread(new Runnable() {
			@Override
			public void run() {
				SdkCore.request(params);
			}
		}).start();
	}
}
