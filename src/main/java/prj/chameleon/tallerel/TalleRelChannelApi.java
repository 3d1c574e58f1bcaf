/*
 * Adapts XwSDK calls to the SingleSDK channel interface and turns each outcome into an
 * IDispatcherCb status code. uploadUserData keeps role data in uploadParams. buy needs that data
 * for the server name and role level, and exit uses it to fill RoleInfo, so a buy made before any
 * upload only logs and returns. Login fills the inherited userInfo from the XwSDK bundle. Each
 * lifecycle method calls the base class before forwarding to XwSDK.
 */
package prj.chameleon.tallerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ijunhai.sdk.common.util.Log;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwSDK;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

public class TalleRelChannelApi extends SingleSDK {
	
	/**
	 * Holds the last uploaded role data whose action type was not 4, and stays null until such an
	 * upload arrives.
	 */
	private UserUploadParam uploadParams;

	@Override
	public void init(Activity activity, boolean debug, IDispatcherCb cb) {
		Log.d("xi wan init");
		Log.d("xi wan init success directly");
		// Reports code 0 at once without calling XwSDK.
		cb.onFinished(0, null);
	}

	@Override
	public void login(Activity activity, final IDispatcherCb cb,
			IAccountActionListener accountActionListener) {
		super.login(activity, cb, accountActionListener);

		Log.d("xi wan login");
		XwSDK.login(activity, new OnLoginListener() {

			@Override
			public void onLoginFailed(String reason) {
				Log.d("xi wan fail");

				// A failed login is reported as code 4, and the reason string is dropped.
				cb.onFinished(4, null);
			}

			@Override
			public void onLoginSuccess(Bundle bundle) {
				Log.d("xi wan success");

				// Replaces the inherited userInfo. The bundle keys key_user_id, key_user_name and
				// key_token give the uid, name and session ID, and the response built from them
				// with mChannelId goes back with code 0.
				userInfo = new UserInfo();
				userInfo.uid = bundle.getString("key_user_id");
				userInfo.name = bundle.getString("key_user_name");
				userInfo.sessionID = bundle.getString("key_token");
				JSONObject data = JsonMaker.makeLoginResponse(userInfo.uid,
						userInfo.name, userInfo.sessionID, mChannelId,
						false, "");
				Log.d("xi wan userInfo: " + userInfo);
				cb.onFinished(0, data);
			}
		});
	}

	@Override
	public void logout(Activity activity, final IDispatcherCb cb) {
		Log.d("xi wan logout");
		XwSDK.logout(activity, new OnLogoutListener() {
			
			@Override
			public void onLogout(Bundle bundle) {
				Log.d("xi wan logout success");
				// cb learns of the logout only through this callback, with code 22.
				cb.onFinished(22, null);
			}
		});
	}

	@Override
	public void buy(Activity activity, PayParam jhPayParam, final IDispatcherCb cb) {
		super.buy(activity, jhPayParam, cb);
		Log.d("xi wan buy");
		if (uploadParams == null) {
			Log.d("xi wan uploadParams is null , could not pay");
		} else {
			PayInfo pay = new PayInfo();
			// The price is the real pay money divided by 100, so 600 becomes 6. The order ID is
			// also copied into the ext field.
			pay.setPrice(jhPayParam.getRealPayMoney() / 100);
			pay.setOrderId(jhPayParam.getOrderId());
			pay.setServerId(jhPayParam.getServerId());
			pay.setRoleId(jhPayParam.getRoleId());
			pay.setRoleName(jhPayParam.getRoleName());
			pay.setExt(jhPayParam.getOrderId());
			
			// The server name and role level come from the last upload, not from the pay param.
			pay.setServerName(uploadParams.getServerName());
			pay.setRoleLevel(String.valueOf(uploadParams.getRoleLevel()));
			
			XwSDK.pay(activity, pay, new OnPayListener() {
				
				// Pay outcomes map to code 0 for success, 11 for failure and 12 for cancel.
				@Override
				public void onPaySuccess(Bundle bundle) {
					Log.d("xi wan pay success");
					cb.onFinished(0, null);
				}
				
				@Override
				public void onPayFailed(String s) {
					Log.d("xi wan pay fail");
					cb.onFinished(11, null);
				}
				
				@Override
				public void onPayCancel() {
					Log.d("xi wan pay cancel");
					cb.onFinished(12, null);
				}
			});
		}
	}

	@Override
	public void uploadUserData(Activity activity, UserUploadParam jhUserParam) {
		super.uploadUserData(activity, jhUserParam);
		
		Log.d("xi wan upload user data");
		final int action = jhUserParam.getActionType();
		// Action 4 is ignored and does not replace uploadParams. Action 1 also calls onEnterGame,
		// action 3 calls onRoleInfoChange, and any other value is only stored.
		if (action != 4) {
			uploadParams = jhUserParam;
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRoleId(jhUserParam.getRoleId());
			roleInfo.setRoleName(jhUserParam.getRoleName());
			roleInfo.setRoleLevel(String.valueOf(jhUserParam.getRoleLevel()));
			roleInfo.setServerId(jhUserParam.getServerId());
			roleInfo.setServerName(jhUserParam.getServerName());
			if (action == 1) {
				XwSDK.onEnterGame(roleInfo);	
			} else if (action == 3) {
				XwSDK.onRoleInfoChange(roleInfo);
			}
		}
	}

	@Override
	public void exit(Activity activity, final IDispatcherCb cb) {
		Log.d("xi wan exit");
		RoleInfo roleInfo = new RoleInfo();
		// Without uploaded role data, an empty RoleInfo is passed to exitSdk.
		if (uploadParams == null) {
			Log.d("xi wan uploadParams is null");
		} else {
			roleInfo.setRoleId(uploadParams.getRoleId());
			roleInfo.setRoleName(uploadParams.getRoleName());
			roleInfo.setRoleLevel(String.valueOf(uploadParams.getRoleLevel()));
			roleInfo.setServerId(uploadParams.getServerId());
			roleInfo.setServerName(uploadParams.getServerName());
		}
		XwSDK.exitSdk(activity, roleInfo, new OnExitListener() {
			
			@Override
			public void onSdkExit() {
				Log.d("xi wan exit with ui");
				//回调退出游戏UI到游戏
				JSONObject cbJSon = new JSONObject();
				// Exit reaches the dispatcher as code 25 with msg, content 32 and an empty extra.
				// A JSONException only leaves later fields out.
				try {
					cbJSon.put("msg", "退出游戏");
					cbJSon.put("content", 32);
					cbJSon.put("extra", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cb.onFinished(25, cbJSon);
			}
		});
	}

	@Override
	public void onStart(Activity activity) {
		Log.d("tallerel onStart");
		super.onStart(activity);
		XwSDK.onStart(activity);
	}

	@Override
	public void onCreate(Activity activity) {
		Log.d("tallerel onCreate");
		super.onCreate(activity);
		XwSDK.onCreate(activity);
	}
	
	
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		Log.d("tallerel onResume");
		XwSDK.onResume(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		Log.d("tallerel onRestart");
		super.onRestart(activity);
		XwSDK.onRestart(activity);
	}

	@Override
	public void onPause(Activity activity) {
		Log.d("tallerel onPause");
		super.onPause(activity);
		XwSDK.onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Log.d("tallerel onStop");
		super.onStop(activity);
		XwSDK.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.d("tallerel onDestroy");
		super.onDestroy(activity);
		XwSDK.onDestroy(activity);
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d("tallerel onActivityResult");
		super.onActivityResult(activity, requestCode, resultCode, data);
		XwSDK.onActivityResult(activity, requestCode, resultCode, data);
	}
	
	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		Log.d("tallerel onNewIntent");
		super.onNewIntent(activity, intent);
		XwSDK.onNewIntent(activity, intent);
	}
	
}
