/*
 * Chooses a login and payment route on each login attempt and forwards Activity lifecycle events
 * to the YSdk helper. login asks the server on a worker thread, stores the answer in mIsSwitch,
 * then posts loginInner to the UI thread. pay, logout, exit, onEnterGame and isInternalPlugin all
 * act on the answer from the most recent query. onUSDKInit reads the GDT keys from the SDK params
 * and sets mIsGdtInited, which gates every gdtLogAction call, and the first onResume of a launch
 * sends the START_APP report.
 */
package com.lorvetor.sdk.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.gdt.action.GDTAction;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes login, pay, logout, exit and enter-game to either the TalleRel helper or the YSdk helper,
 * chosen by mIsSwitch, and reports GDT actions when GDT was initialised.
 */
public class YingYongBaoSDKPlugin extends AbsSDKPlugin {
	
	/**
	 * Unlike the TalleRel helper, this helper receives every Activity lifecycle callback forwarded
	 * below.
	 */
	private YSdkHelper mYSdkHelper = new YSdkHelper(this);
	// 西玩SDK
	private TalleRelSdkHelper mTalleRelSdkHelper = new TalleRelSdkHelper(this);
	// 是否走西玩的充值和登录
	private boolean mIsSwitch;
	
	/**
	 * Blocks re-entry into login while a query is in flight; the synchronized login sets it and
	 * the worker thread clears it.
	 */
	private boolean isLogining;
	
	// gdt
	private boolean mIsGdtInited;
	// START_APP is reported once a launch, so a denied permission opens the settings page once
	private boolean mIsAppStartReported;

	public YingYongBaoSDKPlugin(Context context) {
		super(context);
	}

	@Override
	public void onApplicationCreate(Application app) {
	}

	@Override
	public void onUSDKInit() {
		super.onUSDKInit();
		
		// GDT
		String userActionSetID = null;
		String appSecretKey = null;
		String paramsJson = getSDKParams();
		try {
			JSONObject job = new JSONObject(paramsJson);
			// optString returns an empty string for a missing key, so params that lack either key
			// fall into the not-inited branch below.
			userActionSetID = job.optString("UserActionSetID");
			appSecretKey = job.optString("AppSecretKey");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A malformed params string leaves both values null, which isEmpty also accepts, so GDT
		// stays off and gdtLogAction sends nothing.
		if (TextUtils.isEmpty(userActionSetID)
				|| TextUtils.isEmpty(appSecretKey)) {
			mIsGdtInited = false;
			debug("--GDTAction is not inited");
		} else {
			GDTAction.init(getContext().getApplicationContext(),
					userActionSetID, appSecretKey);
			mIsGdtInited = true;
			debug("--GDTAction is inited");
		}
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		mYSdkHelper.onCreate(activity);
	}

	@Override
	public synchronized void login(final Activity activity) {
		// A second call while the query runs returns at once instead of stacking another dialog
		// and thread.
		if (isLogining)
			return;
		isLogining = true;
		
		// The dialog cannot be cancelled, so the screen stays blocked until the worker thread
		// dismisses it.
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage("正在连接服务器，请稍候...");
		dialog.setCancelable(false);
		dialog.show();
		
		// 查询是否走西玩登录，否则直接使用应用宝登录
		new Thread(new Runnable() {
			@Override
			public void run() {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				// Command 1103 is the route query, and the same number is matched against each
				// entry of the response below.
				params.put("cmd", 1103);
				String respJsonStr = AbsSDKPlugin.httpRequest(params);

				if (!TextUtils.isEmpty(respJsonStr)) {
					try {
						// The response is an array of command results. Only the first entry with
						// cmd 1103 counts, and the loop stops there even when its code is not 1.
						// For example, {cmd:1103, code:1, data:{state:1}} sets mIsSwitch true, and
						// state 0 sets it false. getInt and getString throw on a missing field,
						// which ends parsing and leaves mIsSwitch unchanged.
						JSONArray jsonArray = new JSONArray(respJsonStr);
						int size = jsonArray.length();
						if (size > 0) {
							JSONObject jsonObj;
							for (int i = 0; i < size; i++) {
								jsonObj = jsonArray.getJSONObject(i);
								int cmd = jsonObj.getInt("cmd");
								int code = jsonObj.getInt("code");
								jsonObj.getString("message");
								
								if (cmd == 1103) {
									if (code == 1) {
										JSONObject data = jsonObj.getJSONObject("data");
										mIsSwitch = data.optInt("state") == 1;
									}
									break;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// loginInner is posted to the UI thread and runs whether or not the query
				// succeeded, using whatever mIsSwitch then holds.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginInner(activity);
					}
				});
				
				dialog.dismiss();
				// Cleared right after the post, so a new login can start before loginInner has
				// run.
				isLogining = false;
			}
		}).start();
	}
	
	private void loginInner(Activity activity) {
		// The TalleRel helper is initialised on every login, whichever branch runs after it.
		mTalleRelSdkHelper.init(activity.getApplicationContext());
		if (mIsSwitch) {
			mTalleRelSdkHelper.login(activity);
		} else {
			mYSdkHelper.login(activity);
		}
	}

	@Override
	public void pay(Activity activity, PayInfo payInfo) {
		// Logged on every pay call, before routing, and sent only when GDT was initialised.
		gdtLogAction("COMPLETE_ORDER", null);
		
		if (mIsSwitch) {
			// 调起西玩宝宝币充值
			mTalleRelSdkHelper.pay(activity, payInfo, true);
		} else {
			// An order flagged cgxp_official goes to TalleRel RMB payment only when YSdk reports that
			// the TalleRel login succeeded; in every other case YSdk handles it.
			if ("cgxp_official".equals(payInfo.getFlagMsg())) {
				if (mYSdkHelper.isXWLoginSuccess()) {
					// 调起西玩充值RMB充值
					mTalleRelSdkHelper.pay(activity, payInfo, false);
				} else {
					mYSdkHelper.pay(activity, payInfo);
				}
			} else {
				mYSdkHelper.pay(activity, payInfo);
			}
		}
    }
	
	@Override
	public void logout(Activity activity) {
		super.logout(activity);
		
		// On the TalleRel route only the base logout runs, and no helper is called.
		if (!mIsSwitch) {
			// 应用宝退出登录
			mYSdkHelper.logout(activity);
		}
	}
	
	@Override
	public void exit(Activity activity, RoleInfo roleInfo,
			OnExitListener onExitListener) {
		if (mIsSwitch) {
			mTalleRelSdkHelper.exit(activity, roleInfo, onExitListener);
		} else {
			super.exit(activity, roleInfo, onExitListener);
		}
	}
	
	@Override
	public void onEnterGame(RoleInfo roleInfo) {
		super.onEnterGame(roleInfo);
		// The YSdk helper gets no enter-game call; only the TalleRel route forwards one.
		if (mIsSwitch) {
			mTalleRelSdkHelper.onEnterGame(roleInfo);
		}
	}
	
	/**
	 * Reports whether the TalleRel path was chosen, and so depends on the last login query.
	 */
	@Override
	public boolean isInternalPlugin() {
		return mIsSwitch;
	}
	
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		mYSdkHelper.onResume(activity);
		
		// 启动时报激活
		if (!mIsAppStartReported) {
			// Set before reporting, so later resumes, including the return from the settings page,
			// never report again in this launch.
			mIsAppStartReported = true;
			reportAppStart(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		mYSdkHelper.onRestart(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		mYSdkHelper.onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		mYSdkHelper.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		mYSdkHelper.onDestroy(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		mYSdkHelper.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Activity activity, Intent newIntent) {
		super.onNewIntent(activity, newIntent);
		mYSdkHelper.onNewIntent(activity, newIntent);
	}
	
	/**
	 * Returns null when the lookup throws NameNotFoundException.
	 */
	private String getPackageName(Context context) {
		PackageManager pm = context.getPackageManager();
		String s = null;
		try {
			s = pm.getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return s;
	}
	
	// gdt激活记录
	private void reportAppStart(final Activity activity) {
		// The first-launch time is kept under xw_first_start, and 0 means none was stored yet.
		long firstStartTime = getLongFromSp("xw_first_start", 0L);
		final boolean isSecondDateOpenApp;
		if (firstStartTime == 0) {// 表示首次打开app
			putLongToSp("xw_first_start", System.currentTimeMillis());
			isSecondDateOpenApp = false;
		} else {
			// The check compares calendar days in the device time zone. A first launch at 23:50 on
			// day D gives D+1, so a launch at 00:10 on D+1 counts, while one on day D or on D+2
			// does not.
			Date firstDate = new Date(firstStartTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(firstDate);
			calendar.add(Calendar.DATE, 1);
			Date secondDate = calendar.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd"); 
			String secondDateString = sdf.format(secondDate);
			Date currDate = new Date();
			String currDateString = sdf.format(currDate);
			if (secondDateString.equals(currDateString)) {
				isSecondDateOpenApp = true;
			} else {
				isSecondDateOpenApp = false;
			}
		}
		
		// READ_PHONE_STATE is requested at runtime only from API 23 on; older versions report
		// straight away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionUtils.requestPermissions(
					activity,
					new String[] { Manifest.permission.READ_PHONE_STATE },
					new PermissionUtils.OnPermissionListener() {
						@Override
						public void onPermissionGranted() {
							// 有初始化权限
							debug("--reportAppStart 111");
							gdtStartAppLog(isSecondDateOpenApp);
						}
						@Override
						public void onPermissionDenied() {
							// 提示权限缺失，并打开应用设置页
							debug("--reportAppStart 333");
							Toast.makeText(activity,
									"应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(
									Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.parse("package:"
									+ getPackageName(activity)));
							activity.startActivity(intent);
						}
					});
		} else {
			debug("--reportAppStart 222");
			gdtStartAppLog(isSecondDateOpenApp);
		}
	}
	
	private void gdtStartAppLog(boolean isSecondDateOpenApp) {
		try {
			// A second-day launch adds length_of_stay 1 and claim_type 4 to START_APP; every other
			// launch sends the event without parameters.
			if (isSecondDateOpenApp) {
				JSONObject actionParam = new JSONObject();
				actionParam.put("length_of_stay", 1);
				actionParam.put("claim_type", 4);
				gdtLogAction("START_APP", actionParam);
			} else {
				gdtLogAction("START_APP", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void gdtLogAction(String actionType, JSONObject jsonObj) {
		// Every GDT report passes through here, so nothing is sent when onUSDKInit found no keys.
		if (mIsGdtInited) {
			debug("--gdtLogAction actionType=" + actionType);
			if (jsonObj == null) {
				GDTAction.logAction(actionType);
			} else {
				debug("--gdtLogAction jsonObj=" + jsonObj.toString());
				GDTAction.logAction(actionType, jsonObj);
			}
		}
	}
}
