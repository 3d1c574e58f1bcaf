/*
 * Sends a real-name entry with the user's credentials to the server on a new thread and hands the
 * parsed answer back to the view on the UI thread, which gets either the submitted name and id
 * card plus the offline flags, or a failure message.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.common.core.SdkCore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the real-name entry to the server off the main thread; the answer reaches the view on it.
 */
public class IdentityPresenter extends BasePresenter<IdentityPresenter.IdentityView> {

	public interface IdentityView {
		void showLoading();

		void onSubmitSuccess(String name, String idcard, int forceOffline, String offlineTips);

		void onSubmitFailed(String msg);
	}

	public IdentityPresenter(IdentityView view) {
		super(view);
	}

	/**
	 * showLoading runs on the calling thread before the request; the parameter map is built up
	 * front, so the worker only reads it.
	 */
	public void submitIdentity(String username, String token, final String name, final String idcard) {
		mView.showLoading();
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", SdkCore.CMD_IDENTITY);
		params.put("username", username);
		params.put("token", token);
		params.put("name", name);
		params.put("idcard", idcard);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject entry = SdkCore.request(params);
				SdkCore.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null entry stands for no answer at all; any code other than 1 passes
						// the server's own message through.
						if (entry == null) {
							mView.onSubmitFailed("网络异常，请稍后重试");
						} else if (entry.optInt("code") != 1) {
							mView.onSubmitFailed(entry.optString("message"));
						} else {
							// optInt and optString give 0 and an empty string when forceoffline or
							// offlinetip is absent.
							JSONObject data = entry.optJSONObject("data");
							mView.onSubmitSuccess(name, idcard, data.optInt("forceoffline"),
									data.optString("offlinetip"));
						}
					}
				});
			}
		}).start();
	}
}
