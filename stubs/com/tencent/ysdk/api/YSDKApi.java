/*
 * Stand-in for Tencent YSDK (outside code that can't be had here). Sign-in answers the registered
 * user listener with a signed-in result for the chosen platform, a new open id and tokens each
 * time. Recharge is billing: it answers unpaid (payState 1) unless a test set it paid. Every call
 * writes a log line under the tag YSDKApi.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class YSDKApi {
	private static final String TAG = "YSDKApi";
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private static UserListener sUserListener;
	private static String sSessionOpenId;
	private static int sLoginFlag = 0;
	private static final Set<ePlatform> sNotInstalled = new HashSet<ePlatform>();
	private static boolean sRechargePaid;

	/** Test hook: the flag the next sign-ins answer with (0 signed in). */
	public static void setLoginFlag(int flag) {
		sLoginFlag = flag;
	}

	/** Test hook. */
	public static void setPlatformInstalled(ePlatform platform, boolean installed) {
		if (installed) {
			sNotInstalled.remove(platform);
		} else {
			sNotInstalled.add(platform);
		}
	}

	/** Test hook: whether recharges are paid. */
	public static void setRechargePaid(boolean paid) {
		sRechargePaid = paid;
	}

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
	}

	public static void setBuglyListener(BuglyListener listener) {
	}

	public static void setUserListener(UserListener listener) {
		sUserListener = listener;
	}

	public static boolean isPlatformInstalled(ePlatform platform) {
		return !sNotInstalled.contains(platform);
	}

	public static void login(ePlatform platform) {
		Log.d(TAG, "login " + platform);
		final UserLoginRet ret = new UserLoginRet();
		ret.flag = sLoginFlag;
		ret.platform = platform.val();
		if (ret.flag == 0) {
			// A fresh open id on every sign-in, unlike YSDK, which keeps one per account.
			ret.open_id = UUID.randomUUID().toString();
			ret.setTokens(UUID.randomUUID().toString(), UUID.randomUUID().toString());
			ret.pf = "desktop_m_" + platform.name().toLowerCase();
			ret.pf_key = UUID.randomUUID().toString();
			sSessionOpenId = ret.open_id;
		}
		final UserListener listener = sUserListener;
		if (listener != null) {
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.OnLoginNotify(ret);
				}
			});
		}
	}

	public static void logout() {
		Log.d(TAG, "logout " + sSessionOpenId);
		sSessionOpenId = null;
	}

	/**
	 * Unlike YSDK, no payment screen opens. The answer comes straight from the test hook.
	 */
	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
			String ysdkExt, final PayListener listener) {
		Log.d(TAG, "recharge zone=" + zoneId + " value=" + saveValue + " ext=" + ysdkExt);
		final PayRet ret = new PayRet();
		ret.ret = 0;
		ret.payState = sRechargePaid ? 0 : 1;
		if (sRechargePaid) {
			ret.realSaveNum = Integer.parseInt(saveValue);
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.OnPayNotify(ret);
			}
		});
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode);
	}

	public static void handleIntent(Intent intent) {
		Log.d(TAG, "handleIntent " + intent);
	}
}
