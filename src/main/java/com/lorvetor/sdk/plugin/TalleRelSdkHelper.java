/*
 * Maps the plugin's login, pay and exit calls onto TalleRelSDK and passes its callbacks back
 * through YingYongBaoSDKPlugin. init builds an SdkConfig from the plugin's app id, app key and
 * orientation, and it must run before login or pay. pay converts the price into the SDK's money
 * unit and keeps the amount in mMoney so that the pay-success listener can report it in a PURCHASE
 * action. The login listener stores the user on the plugin, reports REGISTER for new users and
 * shows the float view.
 */
package com.lorvetor.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tallerel.sdk.api.OnLoginListener;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.api.TalleRelSDK;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.bridge.UserInfo;

import org.json.JSONObject;

public class TalleRelSdkHelper {
	/**
	 * init() runs TalleRelSDK.init only once per helper instance.
	 */
	private YingYongBaoSDKPlugin mSDKPlugin;
	private boolean isInited;
	/**
	 * Set by pay and read by onPaySuccess; each pay call overwrites it.
	 */
	private int mMoney;		
	
	public TalleRelSdkHelper(YingYongBaoSDKPlugin pluginObj) {
		mSDKPlugin = pluginObj;
	}
	
	public void init(Context context) {
		if (!isInited) {
			long appId = YingYongBaoSDKPlugin.getAppId();
			String appKey = YingYongBaoSDKPlugin.getAppKey();
			int orientation = YingYongBaoSDKPlugin.getOrientation();
			
			SdkConfig sdkConfig = new SdkConfig();
			sdkConfig.setAppId(appId);
			sdkConfig.setAppKey(appKey);
			sdkConfig.setOrientation(orientation);
			TalleRelSDK.init(context, sdkConfig);
			
			isInited = true;
		}
	}
	
	public void login(Activity activity) {		
		TalleRelSDK.login(activity, mOnLoginListener);
	}

	public void pay(Activity activity, PayInfo pi, boolean isShowXWAccount) {
		// For example, a price of 6 gives 600, and the same figure goes to the SDK as the order
		// money.
		mMoney = pi.getPrice() * 100;
		
		com.tallerel.sdk.api.PayInfo payInfo = new com.tallerel.sdk.api.PayInfo();		
		// Channel type 1 is set only when the TalleRel account option should be hidden; otherwise the
		// SDK default applies.
		if (!isShowXWAccount) {
			payInfo.setChannelType(1);
		}		
		payInfo.setMoney(pi.getPrice() * 100);
		payInfo.setBuyNum(pi.getBuyNum());
		payInfo.setOrderId(pi.getOrderId());
		payInfo.setRoleId(pi.getRoleId());
		payInfo.setRoleName(pi.getRoleName());
		payInfo.setRoleLevel(pi.getRoleLevel());
		payInfo.setServerId(pi.getServerId());
		payInfo.setServerName(pi.getServerName());
		payInfo.setExt(pi.getExt());//附加参数
		
		TalleRelSDK.pay(activity, payInfo, mOnPayListener);
	}
	
	private OnLoginListener mOnLoginListener = new OnLoginListener() {
		@Override
		public void onLoginSuccess(String userId, String token, int isAppReg) {
			UserInfo ui = new UserInfo();
			ui.setUserId(userId);
			ui.setToken(token);
			// Only an isAppReg of 1 marks a new user.
			ui.setNewUser(isAppReg == 1);
			
			// The user is stored on the plugin before the success notice goes out, so handlers of
			// that notice can read it.
			mSDKPlugin.setCurrentUser(ui);
			
			YingYongBaoSDKPlugin.notifyLoginSuccess(ui);
			
			if (ui.isNewUser()) {
				// REGISTER is logged with no parameters, and only for new users.
				mSDKPlugin.gdtLogAction("REGISTER", null);				
			}
			
			//登录成功后显示悬浮窗
			Activity activity = YingYongBaoSDKPlugin.getCurrentActivity();
			// The float view is shown only if a current activity exists and is not finishing.
			if (activity != null && !activity.isFinishing()) {
				TalleRelSDK.showFloatView(activity);
			}
		}

		@Override
		public void onLoginFailed(String errorMsg) {			
			YingYongBaoSDKPlugin.notifyLoginFailed(errorMsg);
		}		
	};
	
	//充值回调
	private OnPayListener mOnPayListener = new OnPayListener() {
		@Override
		public void onPaySuccess(String orderId) {
			Log.d("tallerel", "支付成功----(订单号=" + orderId + ")");
			YingYongBaoSDKPlugin.notifyPaySuccess();
			
			//优量汇推送
			try {
				JSONObject actionParam = new JSONObject();			
				// The value is the amount from the most recent pay call.
				actionParam.put("value", mMoney);				
				mSDKPlugin.gdtLogAction("PURCHASE", actionParam);							
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPayFailed(String errorMsg) {
			Log.d("tallerel", "支付失败, 错误内容=" + errorMsg);						
			YingYongBaoSDKPlugin.notifyPayFailed(errorMsg);
		}

		@Override
		public void onPayCancel() {						
			Log.d("tallerel", "支付取消");
			YingYongBaoSDKPlugin.notifyPayCancel();
		}
	};

	/**
	 * Empty; entering the game sends nothing to TalleRelSDK.
	 */
	public void onEnterGame(RoleInfo ri) {		
	}

	/**
	 * The listener argument is not passed on to TalleRelSDK.exit.
	 */
	public void exit(Activity activity, RoleInfo ri, OnExitListener listener) {		
		// The role fields are copied into the SDK's own RoleInfo type before the exit call.
		com.tallerel.sdk.api.RoleInfo roleInfo = new com.tallerel.sdk.api.RoleInfo();
		roleInfo.setRoleId(ri.getRoleId());
		roleInfo.setRoleName(ri.getRoleName());
		roleInfo.setRoleLevel(ri.getRoleLevel());
		roleInfo.setServerId(ri.getServerId());
		roleInfo.setServerName(ri.getServerName());
		
		TalleRelSDK.exit(activity, roleInfo);
	}
}
