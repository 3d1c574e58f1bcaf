/*
 * Entry points a game calls. init must come first, since every later call reads the context and
 * settings that SdkCore loads there. login asks the server for a guest account by device id on a
 * new thread, saves the user, reports back on the main thread, then runs the online-control check
 * on that same worker thread. pay hands the order and the listener to PayActivity through SdkCore,
 * while the float view and exit act on the given activity.
 */
package com.tallerel.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallerel.sdk.common.core.SdkCore;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserInfoStore;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.util.ActivityHelper;
import com.tallerel.sdk.common.util.DeviceUtil;
import com.tallerel.sdk.common.util.ResourceIds;
import com.tallerel.sdk.net.protocol.model.OnlineControlInfo;
import com.tallerel.sdk.ui.activity.OnlineControlActivity;
import com.tallerel.sdk.ui.activity.PayActivity;
import com.tallerel.sdk.ui.dialog.ServiceDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The TalleRel SDK's API: guest login, the pay dialog, the float view and exit, with the
 * anti-addiction check after each login.
 */
public class TalleRelSDK {

	/**
	 * The application context is cast to Application for ActivityHelper. SdkCore.init throws
	 * IllegalStateException if the settings asset cannot be read, so nothing else works until this
	 * succeeds.
	 */
	public static void init(Context context, SdkConfig config) {
		SdkCore.init(context, config);
		ResourceIds.setContext(context.getApplicationContext());
		ActivityHelper.init((Application) context.getApplicationContext());
	}

	/**
	 * A guest account for this device; the user is stored and made current, then the
	 * anti-addiction check runs.
	 */
	public static void login(Activity activity, final OnLoginListener listener) {
		// The request runs on a new thread because SdkCore.request does network I/O; the callbacks
		// are posted back to the main thread.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", SdkCore.CMD_LOGIN);
		params.put("deviceid", DeviceUtil.getDeviceId());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject entry = SdkCore.request(params);
				try {
					// Success needs code 1. A missing data or userinfo key throws, and like any
					// parse error that falls through to the failure callback below.
					if (entry != null && entry.getInt("code") == 1) {
						JSONObject data = entry.getJSONObject("data");
						final UserInfo userInfo = new Gson().fromJson(data.getString("userinfo"), UserInfo.class);
						// optInt gives 0 when isAppReg is absent.
						final int isAppReg = data.optInt("isAppReg");
						UserInfoStore.save(userInfo);
						SdkCore.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listener.onLoginSuccess(userInfo.getUserId(), userInfo.getToken(), isAppReg);
							}
						});
						// Runs after the success post, still on this worker thread, because
						// checkOnlineControl makes its own blocking request.
						checkOnlineControl(userInfo);
						// Returning here skips the failure callback.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				SdkCore.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null entry means there was no answer for this command; otherwise the
						// server's message is passed on, and it may be empty.
						listener.onLoginFailed(entry == null ? "网络异常，请稍后重试" : entry.optString("message"));
					}
				});
			}
		}).start();
	}

	/**
	 * Called by reflection from the channel's login: the channel's linked user becomes the current
	 * one (it is not stored) and the anti-addiction check runs.
	 */
	private static boolean initL(final UserInfo userInfo) {
		// The online-control request needs both the username and the token; returning false leaves
		// the current user unchanged.
		if (userInfo == null || TextUtils.isEmpty(userInfo.getUsername())
				|| TextUtils.isEmpty(userInfo.getToken())) {
			return false;
		}
		UserManager.setCurrentUser(userInfo);
		// The check runs on a new thread so the caller gets true at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkOnlineControl(userInfo);
			}
		}).start();
		return true;
	}

	/**
	 * Runs on a worker thread; a non-zero type starts the anti-addiction prompt.
	 */
	private static void checkOnlineControl(UserInfo userInfo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", SdkCore.CMD_ONLINE_CONTROL);
		params.put("username", userInfo.getUsername());
		params.put("token", userInfo.getToken());
		JSONObject entry = SdkCore.request(params);
		// No answer, no data, or type 0 means nothing is shown.
		JSONObject data = entry == null ? null : entry.optJSONObject("data");
		if (data == null || data.optInt("type") == 0) {
			return;
		}
		final Intent intent = new Intent(SdkCore.getContext(), OnlineControlActivity.class);
		// NEW_TASK is needed because the application context, not an activity, starts the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("key_onlinecontrolresponse", new OnlineControlInfo.ControlResponse(
				data.optInt("type"), data.optString("content"), data.optString("tip")));
		SdkCore.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkCore.getContext().startActivity(intent);
			}
		});
	}

	public static void pay(Activity activity, PayInfo payInfo, OnPayListener listener) {
		// The listener waits in SdkCore until the pay flow reports success or closing. A second
		// pay call made before then replaces it.
		SdkCore.setPayListener(listener);
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("payinfo", payInfo);
		activity.startActivity(intent);
	}

	/**
	 * A small floating button on the activity that opens the customer-service dialog.
	 */
	public static void showFloatView(final Activity activity) {
		TextView floatView = new TextView(activity);
		floatView.setText("客服");
		floatView.setTextColor(Color.WHITE);
		floatView.setBackgroundColor(Color.parseColor("#3ECAFF"));
		floatView.setPadding(24, 12, 24, 12);
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ServiceDialog(activity).show();
			}
		});
		// addContentView lays the button over the existing content in the top end corner; each
		// call adds another button.
		activity.addContentView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
	}

	/**
	 * Confirming finishes every activity and ends the process, as the anti-addiction screens do.
	 */
	public static void exit(final Activity activity, RoleInfo roleInfo) {
		new AlertDialog.Builder(activity)
				.setMessage("确定要退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The calling activity is finished first, then the rest tracked by
						// ActivityHelper, before the process is killed.
						activity.finish();
						ActivityHelper.finishAllActivities();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
