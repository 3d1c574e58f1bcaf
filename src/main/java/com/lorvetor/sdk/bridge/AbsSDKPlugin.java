/*
 * The base class of a channel plug-in. XwSDK builds one through its (Context) constructor and
 * hands on every call. The current user, the settings and the three listeners are static, so all
 * instances and the static helpers share them, and the helpers need a plug-in constructed first.
 * Server requests post form parameters through HttpHelper and pick their entry by command number.
 * Role reports run on one worker thread, while results reach the game's listeners through posts to
 * the main-thread handler.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.core.ContextProvider;
import com.lorvetor.sdk.util.HttpHelper;
import com.lorvetor.sdk.util.ToastHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The base of a channel plug-in. XwSDK creates the plug-in named in the settings through its
 * (Context) constructor and hands every call on to it; the static notify calls bring the results
 * back to the game's listeners on the main thread.
 */
public abstract class AbsSDKPlugin {

	/**
	 * Command numbers that findEntry matches against the answer's "cmd".
	 */
	public static final int CMD_TOKEN_VERIFY = 1102;
	public static final int CMD_ROLE_REPORT = 1104;

	private static final String TAG = "LorvetorSDK";
	private static final String SP_NAME = "lorvetor_sdk";

	/**
	 * Bound to the main looper when the class loads, so every post runs on the main thread.
	 */
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	/** One worker, so the server gets the role reports in the order they were made. */
	private static final ExecutorService sReportExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Set by each constructor; httpRequest and the static settings getters read it.
	 */
	private static SDKConfig sConfig;
	/**
	 * Set by the plug-in after sign-in, cleared by logout, read by isLogin and by the order and
	 * role requests for their userid.
	 */
	private static UserInfo sCurrentUser;
	private static OnLoginListener sLoginListener;
	private static OnLogoutListener sLogoutListener;
	private static OnPayListener sPayListener;

	private Context mContext;

	public AbsSDKPlugin(Context context) {
		mContext = context;
		sConfig = SDKConfig.get(context);
	}

	/**
	 * Filled only by tokenVerify; the user fields and uSdkExt are set only when the code is 1 and
	 * data is present.
	 */
	public static class TokenVerifyResponse {
		private boolean success;
		private String respMsg;
		private String userId;
		private String userName;
		private String token;
		private boolean newUser;
		/**
		 * The server's ext, a JSON string; it holds "userinfo" when the account is linked.
		 */
		public String uSdkExt;

		public boolean isSuccess() {
			return success;
		}

		public String getRespMsg() {
			return respMsg;
		}
	}

	public Context getContext() {
		return mContext;
	}

	public SDKConfig getSDKConfig() {
		return sConfig;
	}

	public String getSDKParams() {
		return sConfig.getSDKParams();
	}

	public UserInfo getCurrentUser() {
		return sCurrentUser;
	}

	public void setCurrentUser(UserInfo userInfo) {
		sCurrentUser = userInfo;
	}

	/**
	 * Verifies the channel's sign-in on the server; null when the server cannot be reached.
	 */
	public TokenVerifyResponse tokenVerify(Activity activity, String uniquekey, Map<String, Object> params) {
		// Blocks on the network, so call it off the main thread. For example,
		// [{"cmd":1102,"code":1,"message":"ok","data":{"userid":"u1","username":"n","token":"t","isnew":1}}]
		// gives success true, userId "u1" and newUser true. A missing code, userid, username or
		// token throws inside the try, so the result is null as for a failed request.
		try {
			JSONObject info = new JSONObject(params);
			// Added after the params are copied in, so it replaces a "uniquekey" given in params.
			info.put("uniquekey", uniquekey);
			Map<String, Object> request = new HashMap<String, Object>();
			request.put("cmd", CMD_TOKEN_VERIFY);
			request.put("infojson", info.toString());
			JSONObject entry = HttpHelper.findEntry(httpRequest(request), CMD_TOKEN_VERIFY);
			if (entry == null) {
				return null;
			}
			TokenVerifyResponse resp = new TokenVerifyResponse();
			resp.success = entry.getInt("code") == 1;
			resp.respMsg = entry.optString("message");
			JSONObject data = entry.optJSONObject("data");
			if (resp.success && data != null) {
				resp.userId = data.getString("userid");
				resp.userName = data.getString("username");
				resp.token = data.getString("token");
				resp.newUser = data.optInt("isnew") == 1;
				resp.uSdkExt = data.optString("ext");
			}
			return resp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies the answer's user fields only; the caller still has to store the user with
	 * setCurrentUser.
	 */
	public static UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(resp.userId);
		userInfo.setUserName(resp.userName);
		userInfo.setToken(resp.token);
		userInfo.setNewUser(resp.newUser);
		return userInfo;
	}

	/******************plug-in calls, handed on by XwSDK********************/
	public void onApplicationCreate(Application app) {
	}

	public void onUSDKInit() {
	}

	public void onCreate(Activity activity) {
	}

	public abstract void login(Activity activity);

	public abstract void pay(Activity activity, PayInfo payInfo);

	/**
	 * Clears the user first; with no logout listener set, clearing is all that happens.
	 */
	public void logout(Activity activity) {
		setCurrentUser(null);
		final OnLogoutListener listener = sLogoutListener;
		if (listener != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onLogout(new Bundle());
				}
			});
		}
	}

	/**
	 * The game shows its own exit UI.
	 */
	public void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
		// Runs on the caller's thread, not posted, and makes no server request.
		onExitListener.onSdkExit();
	}

	public void onEnterGame(RoleInfo roleInfo) {
		// Action 1 for entering the game; onRoleInfoChange sends 3.
		roleReport(roleInfo, 1);
	}

	public void onRoleInfoChange(RoleInfo roleInfo) {
		roleReport(roleInfo, 3);
	}

	/**
	 * The parameters, including the user id, are taken on the caller's thread at call time. The
	 * request itself runs later on the single worker, and its answer is ignored.
	 */
	private void roleReport(RoleInfo roleInfo, int action) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", CMD_ROLE_REPORT);
		params.put("action", action);
		params.put("userid", sCurrentUser == null ? "" : sCurrentUser.getUserId());
		params.put("roleid", roleInfo.getRoleId());
		params.put("rolename", roleInfo.getRoleName());
		params.put("rolelevel", roleInfo.getRoleLevel());
		params.put("serverid", roleInfo.getServerId());
		params.put("servername", roleInfo.getServerName());
		sReportExecutor.execute(new Runnable() {
			@Override
			public void run() {
				httpRequest(params);
			}
		});
	}

	/**
	 * False makes XwSDK.pay create a server order first; a plug-in that returns true receives the
	 * game's PayInfo as it is.
	 */
	public boolean isInternalPlugin() {
		return false;
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Activity activity, Intent newIntent) {
	}

	/******************static helpers********************/
	/**
	 * Posts to the settings' server; null or "" when the request fails.
	 */
	public static String httpRequest(Map<String, Object> params) {
		return HttpHelper.post(sConfig.getServerUrl(), sConfig.getAppId(), params);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void showMsg(String msg) {
		ToastHelper.showShortToast(msg);
	}

	public static void runOnUiThread(Runnable runnable) {
		// Always posts, even from the main thread, so the runnable runs after the current
		// main-thread work.
		sHandler.post(runnable);
	}

	public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
		sHandler.postDelayed(runnable, delayMillis);
	}

	/**
	 * Android returns 0 when no resource has that name and type.
	 */
	public static int getResId(String name, String defType, Context context) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	/**
	 * Needs ContextProvider set, which XwSDK's init does.
	 */
	private static SharedPreferences sp() {
		return ContextProvider.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringFromSp(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public static void putStringToSp(String key, String value) {
		// apply writes to disk in the background; the new value is readable at once.
		sp().edit().putString(key, value).apply();
	}

	public static int getIntFromSp(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public static void putIntToSp(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}

	public static long getLongFromSp(String key, long defValue) {
		return sp().getLong(key, defValue);
	}

	public static void putLongToSp(String key, long value) {
		sp().edit().putLong(key, value).apply();
	}

	/**
	 * One file a key in the app's external files folder, so the data outlives a cache clear.
	 */
	private static File sdcardFile(String key) {
		return new File(ContextProvider.getContext().getExternalFilesDir(null), key);
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	public static String getStringFromSdcard(String key) {
		try {
			File file = sdcardFile(key);
			// Reads the whole file as UTF-8; a read error is printed and gives null.
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void putStringToSdcard(String key, String value) {
		try {
			// Replaces any earlier value; errors are printed and dropped.
			Files.write(sdcardFile(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void removeFromSdcard(String key) {
		// A missing file is not an error; the delete result is ignored.
		sdcardFile(key).delete();
	}

	public static boolean isLogin() {
		return sCurrentUser != null;
	}

	public static Activity getCurrentActivity() {
		return XwSDK.getCurrentActivity();
	}

	public static long getAppId() {
		return sConfig.getAppId();
	}

	public static String getAppKey() {
		return sConfig.getAppKey();
	}

	public static int getOrientation() {
		return sConfig.getOrientation();
	}

	/******************results to the game's listeners********************/
	public static void setLoginListener(OnLoginListener listener) {
		sLoginListener = listener;
	}

	public static void setLogoutListener(OnLogoutListener listener) {
		sLogoutListener = listener;
	}

	public static void setPayListener(OnPayListener listener) {
		sPayListener = listener;
	}

	public static void notifyLoginSuccess(final UserInfo userInfo) {
		// The listener is read when notify is called, not when the post runs, so a later
		// setLoginListener does not redirect a result that is already posted.
		final OnLoginListener listener = sLoginListener;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				// These keys are the ones OnLoginListener documents.
				bundle.putString("key_user_id", userInfo.getUserId());
				bundle.putString("key_user_name", userInfo.getUserName());
				bundle.putString("key_token", userInfo.getToken());
				listener.onLoginSuccess(bundle);
			}
		});
	}

	public static void notifyLoginFailed(final String msg) {
		final OnLoginListener listener = sLoginListener;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onLoginFailed(msg);
			}
		});
	}

	public static void notifyPaySuccess() {
		// Read at call time, as in the login notify; the pay success bundle is always empty.
		final OnPayListener listener = sPayListener;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onPaySuccess(new Bundle());
			}
		});
	}

	public static void notifyPayFailed(final String msg) {
		final OnPayListener listener = sPayListener;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onPayFailed(msg);
			}
		});
	}

	public static void notifyPayCancel() {
		final OnPayListener listener = sPayListener;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onPayCancel();
			}
		});
	}
}
