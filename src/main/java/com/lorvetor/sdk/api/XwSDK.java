/*
 * A static front that hands each call to one channel plug-in. The first onCreate sets up the
 * context holders, reads the settings and builds the plug-in by reflection, then runs its
 * application and init hooks. Every other method dereferences that plug-in, so onCreate must come
 * first. login, logout and pay store the game's listener in AbsSDKPlugin's static fields before
 * calling the plug-in, and each call replaces the previous listener. For an external plug-in, pay
 * first creates a server order on a new thread and returns to the main thread before the plug-in
 * pays.
 */
package com.lorvetor.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.SDKConfig;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.core.ContextProvider;
import com.lorvetor.sdk.util.HttpHelper;
import com.lorvetor.sdk.util.ResourceIds;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The game-facing API. Every call goes to the channel plug-in named in the settings; results come
 * back to the listeners given here, on the main thread.
 */
public class XwSDK {

	/**
	 * Command number of the order-create request; findEntry picks the answer's entry by this
	 * number.
	 */
	public static final int CMD_ORDER_CREATE = 201;

	private static AbsSDKPlugin sPlugin;
	/**
	 * Set by both onCreate and onResume, so it is the activity most recently created or resumed.
	 */
	private static Activity sCurrentActivity;

	/**
	 * The first call initialises the SDK from the application context, then every call is handed on
	 * to the plug-in.
	 */
	public static void onCreate(Activity activity) {
		sCurrentActivity = activity;
		// Once init succeeds, later calls skip it; if init threw, sPlugin stays null and the next
		// onCreate tries again.
		if (sPlugin == null) {
			init(activity.getApplicationContext());
		}
		sPlugin.onCreate(activity);
	}

	private static void init(Context context) {
		ContextProvider.setContext(context);
		ResourceIds.setContext(context);
		SDKConfig config = SDKConfig.get(context);
		try {
			// The named class must extend AbsSDKPlugin and have a public (Context) constructor;
			// any reflection failure becomes an IllegalStateException naming the class.
			sPlugin = (AbsSDKPlugin) Class.forName(config.getPluginClass())
					.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			throw new IllegalStateException("channel plug-in " + config.getPluginClass(), e);
		}
		// Hook order: application hook, then init hook, then the plug-in's first onCreate.
		sPlugin.onApplicationCreate((Application) context);
		sPlugin.onUSDKInit();
	}

	public static Activity getCurrentActivity() {
		return sCurrentActivity;
	}

	public static void login(Activity activity, OnLoginListener listener) {
		// Stored before login so the plug-in's later notify calls reach this listener.
		AbsSDKPlugin.setLoginListener(listener);
		sPlugin.login(activity);
	}

	public static void logout(Activity activity, OnLogoutListener listener) {
		AbsSDKPlugin.setLogoutListener(listener);
		sPlugin.logout(activity);
	}

	/**
	 * An external plug-in pays against an order the server creates first; the internal one takes
	 * the game's order as it is.
	 */
	public static void pay(final Activity activity, final PayInfo payInfo, OnPayListener listener) {
		AbsSDKPlugin.setPayListener(listener);
		if (sPlugin.isInternalPlugin()) {
			sPlugin.pay(activity, payInfo);
			return;
		}
		// The order request blocks on the network, so it runs on its own thread off the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserInfo user = sPlugin.getCurrentUser();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("cmd", CMD_ORDER_CREATE);
				// With no signed-in user the userid is sent empty.
				params.put("userid", user == null ? "" : user.getUserId());
				params.put("orderid", payInfo.getOrderId());
				params.put("price", payInfo.getPrice());
				params.put("serverid", payInfo.getServerId());
				params.put("servername", payInfo.getServerName());
				params.put("roleid", payInfo.getRoleId());
				params.put("rolename", payInfo.getRoleName());
				params.put("rolelevel", payInfo.getRoleLevel());
				params.put("ext", payInfo.getExt());
				JSONObject entry = HttpHelper.findEntry(AbsSDKPlugin.httpRequest(params), CMD_ORDER_CREATE);
				// No entry (request failed, unreadable answer, or no entry for 201) or a code
				// other than 1 ends here: the server's message, or a fixed text when there is no
				// entry, goes to onPayFailed, and the plug-in's pay is not called.
				if (entry == null || entry.optInt("code") != 1) {
					AbsSDKPlugin.notifyPayFailed(entry == null ? "下单失败" : entry.optString("message"));
					return;
				}
				JSONObject data = entry.optJSONObject("data");
				// optString gives "" for a missing key; for example, data
				// {"orderid":"S1","flag":"f"} gives serverOrderId "S1", serverPayData "" and
				// flagMsg "f".
				payInfo.setServerOrderId(data.optString("orderid"));
				payInfo.setServerPayData(data.optString("paydata"));
				payInfo.setFlagMsg(data.optString("flag"));
				// Back on the main thread before the plug-in pays, as it may show UI.
				AbsSDKPlugin.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sPlugin.pay(activity, payInfo);
					}
				});
			}
		}).start();
	}

	public static void exitSdk(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
		sPlugin.exit(activity, roleInfo, listener);
	}

	public static void onEnterGame(RoleInfo roleInfo) {
		sPlugin.onEnterGame(roleInfo);
	}

	public static void onRoleInfoChange(RoleInfo roleInfo) {
		sPlugin.onRoleInfoChange(roleInfo);
	}

	public static void onStart(Activity activity) {
		sPlugin.onStart(activity);
	}

	public static void onResume(Activity activity) {
		sCurrentActivity = activity;
		sPlugin.onResume(activity);
	}

	public static void onRestart(Activity activity) {
		sPlugin.onRestart(activity);
	}

	public static void onPause(Activity activity) {
		sPlugin.onPause(activity);
	}

	public static void onStop(Activity activity) {
		sPlugin.onStop(activity);
	}

	public static void onDestroy(Activity activity) {
		sPlugin.onDestroy(activity);
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		sPlugin.onActivityResult(activity, requestCode, resultCode, data);
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		sPlugin.onNewIntent(activity, intent);
	}
}
