/*
 * Connects the plugin bridge to YSDKApi for login, payment and activity lifecycle, and acts as the
 * SDK's user, crash and pay listener. Login chooses one of three paths: a dialog for a stored
 * session, a direct ePlatform.QQ or ePlatform.WX login taken from the config extra, or a selection
 * dialog. A successful OnLoginNotify is checked on a worker thread by tokenCheck, which sets the
 * current user and saves the tokens. Payment starts a recharge, and when success is reported it
 * confirms the server order on a worker thread before notifying the game. onCreate must run first,
 * since it records the init time and the activity that later steps use.
 */
package com.lorvetor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tallerel.sdk.api.TalleRelSDK;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.SDKConfig;
import com.lorvetor.sdk.bridge.UserInfo;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Set;

import org.json.JSONObject;

public class YSdkHelper implements UserListener, BuglyListener, PayListener {

	/**
	 * Keys for the last successful login. saveAccessInfo writes them and clearAccessInfo blanks
	 * them. login reads only the openid key to decide whether to offer the stored session.
	 */
	public static final String KEY_YSDK_OPENID = "key_ysdk_openid";
	public static final String KEY_YSDK_ACCESS_TOKEN = "key_ysdk_access_token";
	public static final String KEY_YSDK_PAY_TOKEN = "key_ysdk_pay_token";
	public static final String KEY_YSDK_PF = "key_ysdk_pf";
	public static final String KEY_YSDK_PF_KEY = "key_ysdk_pf_key";
	public static final String KEY_YSDK_PLATFORM = "key_ysdk_platform";
	
	private YingYongBaoSDKPlugin mSDKPlugin = null;
	/**
	 * Kept so tokenCheck can dismiss the dialog after success, and so a failed check does not open
	 * a second dialog.
	 */
	private LoginSelectDialog mLoginSelectDialog;
	/**
	 * Set in onCreate; login compares against it to delay calls made right after init.
	 */
	private long mInitTime;
	/**
	 * Static and set only in onCreate; showLoginSelectDialog builds its dialog on this activity.
	 */
	private static Activity mActivity = null;
	
	/**
	 * Recorded by pay and read later on the OnPayNotify worker thread, so a second pay before the
	 * callback replaces both values.
	 */
	private String mPlatformOrderId;
	private int mMoney;
	/**
	 * True from login's call until its delayed runnable starts, so repeated taps during the delay
	 * show a message instead of queueing more logins.
	 */
	private boolean mFlag;
	
	/**
	 * Reset at the start of each login and set only after initL accepts the parsed user in
	 * tokenCheck.
	 */
	private boolean isXWLoginSuccess;
	
	public YSdkHelper(YingYongBaoSDKPlugin sdkPlugin){
		mSDKPlugin = sdkPlugin;
	}

	public AbsSDKPlugin getSdkPlugin() {
		return mSDKPlugin;
	}

	public void onCreate(Activity activity) {
		mActivity = activity;
		YSDKApi.onCreate(activity);
		YSDKApi.setBuglyListener(this);
		mInitTime = System.currentTimeMillis();
	}
	
	/**
	 * With mInitTime 1000 ms old the work waits 2000 ms. With 3000 ms it runs at once.
	 */
	public synchronized void login(final Activity activity){
		if(mFlag){
			AbsSDKPlugin.showMsg("正在登录，请稍候...");
			return;
		}
		isXWLoginSuccess = false;
		mFlag = true;
		//初始化后2秒内发起的登录延迟2秒执行
		long delayTime = 0L;
		if(System.currentTimeMillis()-mInitTime > 2000){
			delayTime = 0;
		}else{
			delayTime = 2000;
		}
		AbsSDKPlugin.runOnUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				// Cleared inside the runnable, so a new login is allowed once this one has
				// started, not once it has finished.
				mFlag = false;
				// clearAccessInfo writes "" here, so after a logout or a 3100 failure this test
				// falls through to the platform choice.
				String openid = AbsSDKPlugin.getStringFromSp(KEY_YSDK_OPENID, "");
				if(!TextUtils.isEmpty(openid)){
					//有上次的登录信息
					try{
						AutoLoginDialog dialog = new AutoLoginDialog(activity, YSdkHelper.this);
						dialog.show();
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					SDKConfig sdkConfig = mSDKPlugin.getSDKConfig();
					String extra = sdkConfig.getExtra();
					// Stays 0 when extra is not JSON or lacks ysdk_platform, which leads to the
					// selection dialog.
					int platform = 0;
					try{
						JSONObject object = new JSONObject(extra);
						platform = object.getInt("ysdk_platform");
					}catch(Exception e){
						e.printStackTrace();
					}
					if(platform == 1 || platform == 2){
						//直接登陆
						YSDKApi.setUserListener(YSdkHelper.this);
						if(platform == 1){
							loginByQQ();
						}else{
							loginByWx();
						}
					}else{
						showLoginSelectDialog();
					}
				}
			}
		}, delayTime);
	}
	
	public void loginByQQ(){
		// Without QQ installed no login is started and no failure callback fires, only a message.
		if(YSDKApi.isPlatformInstalled(ePlatform.QQ)){
			YSDKApi.login(ePlatform.QQ);
		}else{
			AbsSDKPlugin.showMsg("还没安装手机QQ哦");
		}
	}
	
	public void loginByWx(){
		YSDKApi.login(ePlatform.WX);
	}
	
	//显示登录方式选择对话框
	public void showLoginSelectDialog(){
		try{
			mLoginSelectDialog = new LoginSelectDialog(mActivity, YSdkHelper.this);
			mLoginSelectDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		// flag 0 is success. Every other listed flag reports a failure with its own message, and
		// unknown flags get a generic one.
		AbsSDKPlugin.debug("--OnLoginNotify. ret.flag=" + ret.flag);
		switch(ret.flag){
			case 0:
				//登录成功
				String accessToken = ret.getAccessToken();
				String payToken = ret.getPayToken();
				String openId = ret.open_id;
				String pf = ret.pf;
				String pfKey = ret.pf_key;
				int pfType = ret.platform;
				
				// When the game has no user yet, the tokens go through full verification
				// (logintype 0). Otherwise they are only reported with logintype 1 and saved
				// again.
				if(!AbsSDKPlugin.isLogin()){
					//游戏还未登录
					tokenCheck(AbsSDKPlugin.getCurrentActivity(), openId, accessToken, payToken, pf, pfKey, 0, pfType);
				}else{
					loginReport(openId, accessToken, payToken, pf, pfKey, 1, pfType);
					saveAccessInfo(openId, accessToken, payToken, pf, pfKey, pfType);
				}
				break;
			case 1001:
				AbsSDKPlugin.notifyLoginFailed("用户取消授权，请重试");
				break;
			case 1002:
				AbsSDKPlugin.notifyLoginFailed("QQ登录失败，请重试");
				break;
			case 1003:
				AbsSDKPlugin.notifyLoginFailed("QQ登录异常，请重试");
				break;
			case 1004:
				AbsSDKPlugin.notifyLoginFailed("手机未安装手Q，请安装后重试");
				break;
			case 1005:
				AbsSDKPlugin.notifyLoginFailed("手机手Q版本太低，请升级后重试");
				break;
			case 2000:
				AbsSDKPlugin.notifyLoginFailed("手机未安装微信，请安装后重试");
				break;
			case 2001:
				AbsSDKPlugin.notifyLoginFailed("手机微信版本太低，请升级后重试");
				break;
			case 2002:
				AbsSDKPlugin.notifyLoginFailed("用户取消授权，请重试");
				break;
			case 2003:
				AbsSDKPlugin.notifyLoginFailed("用户拒绝了授权，请重试");
				break;
			case 2004:
				AbsSDKPlugin.notifyLoginFailed("微信登录失败，请重试");
				break;
			case 3100:
				AbsSDKPlugin.notifyLoginFailed("您尚未登录或者之前的登录已过期，请重试");
				// Wipes the stored session so the next login skips the auto-login dialog.
				clearAccessInfo();
				break;
			case 3101:
				AbsSDKPlugin.notifyLoginFailed("您的账号没有进行实名认证，请实名认证后重试");
				break;
			default:
				AbsSDKPlugin.notifyLoginFailed("登录失败，请重试");
				break;
		}
	}

	@Override
	public void OnRelationNotify(UserRelationRet relationRet) {
		// Builds a newline-separated text from flag, msg, platform and the first PersonInfo. A
		// null or empty persons list appends a marker line instead.
		String relation = "";

		relation += "flag:" + relationRet.flag + "\n";
		relation += "msg:" + relationRet.msg + "\n";
		relation += "platform:" + relationRet.platform + "\n";

		if (relationRet.persons == null || relationRet.persons.size() <= 0) {
			relation += "relationRet.persons is bad";
		} else {
			PersonInfo info = (PersonInfo) relationRet.persons.firstElement();

			String nickname = "nick_name: " + info.nickName + "\n";
			String openid = "open_id: " + info.openId + "\n";
			String userid = "userId: " + info.userId + "\n";
			String gender = "gender: " + info.gender + "\n";
			String smallPic = "picture_small: " + info.pictureSmall + "\n";
			String middlePic = "picture_middle: " + info.pictureMiddle + "\n";
			String bigPic = "picture_large: " + info.pictureLarge + "\n";
			String provice = "provice: " + info.province + "\n";
			String city = "city: " + info.city + "\n";
			String country = "country: " + info.country + "\n";

			relation += "UserInfoResponse json: \n" + nickname + openid
					+ userid + gender + smallPic + middlePic + bigPic + provice
					+ city + country;
		}
		
	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
	}
	
	@Override
	public byte[] OnCrashExtDataNotify() {
		// No extra crash data or message is attached to reports.
		return null;
	}

	@Override
	public String OnCrashExtMessageNotify() {
		return null;
	}

	/**
	 * Runs on a new thread because tokenVerify makes a network call. All outcomes reach the game
	 * through AbsSDKPlugin notify calls, not through a return value.
	 */
	protected void tokenCheck(final Activity activity,final String openid,final String accessToken,final String payToken,
			final String pf,final String pfkey,final int logintype,final int platform){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// The openid doubles as the unique key sent with the verify request.
					String uniquekey = openid;
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("openid", openid);
					params.put("accessToken", accessToken);
					params.put("payToken", payToken);
					params.put("pf", pf);
					params.put("pfkey", pfkey);
					params.put("logintype", logintype);
					// platform 1 maps to loginfrom 1 and any other value to 2. loginReport applies
					// the same rule.
					int loginfrom = 1;
					if(platform != 1){
						loginfrom = 2;
					}
					params.put("loginfrom", loginfrom);
					
					final AbsSDKPlugin.TokenVerifyResponse resp = mSDKPlugin.tokenVerify(activity, uniquekey, params);
					if(null != resp){
						if(resp.isSuccess()){
							final UserInfo channelUserInfo = AbsSDKPlugin.createUsdkUserInfo(resp);
							
							// A missing or unparsable userinfo leaves xwUser null. Login then
							// still succeeds, without the initL step and with isXWLoginSuccess
							// left false.
							com.tallerel.sdk.common.user.UserInfo xwUser = parseUserJson(resp.uSdkExt);
							if(null != xwUser){
								if(!doOperateAfterChannelLogin(xwUser)){
									AbsSDKPlugin.notifyLoginFailed("登录失败");
									// Returns before setCurrentUser and saveAccessInfo, so a
									// rejected user leaves no stored session.
									return ;
								}
								isXWLoginSuccess = true;
							}
							mSDKPlugin.setCurrentUser(channelUserInfo);
							AbsSDKPlugin.notifyLoginSuccess(channelUserInfo);
							saveAccessInfo(openid, accessToken, payToken, pf, pfkey, platform);
							try{
								if(null != mLoginSelectDialog && mLoginSelectDialog.isShowing()){
									mLoginSelectDialog.dismiss();
									mLoginSelectDialog = null;
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							// Retries earlier unconfirmed orders through
							// PlatformOrderValidateHelper once a user is known, on its own thread
							// so the login path is not held up.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try{
										PlatformOrderValidateHelper.localOrderValidate();
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}).start();
							if(channelUserInfo.isNewUser()){
								mSDKPlugin.gdtLogAction("REGISTER", null);
							}
						}else{
							AbsSDKPlugin.notifyLoginFailed(resp.getRespMsg());
							// Rejected tokens are removed so the next login does not offer them
							// through the auto-login dialog.
							clearAccessInfo();
							// The dialog is posted to the UI thread because this code runs on a
							// worker thread.
							if(null == mLoginSelectDialog){
								AbsSDKPlugin.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showLoginSelectDialog();
									}
								});
							}
						}
					}else{
						AbsSDKPlugin.notifyLoginFailed("登录失败.");
					}
				}catch(Exception e){
					e.printStackTrace();
					AbsSDKPlugin.notifyLoginFailed("登录失败.");
				}
			}
		}).start();
	}
	
	/**
	 * Sends the tokens of a login that happened while the game already had a user. Failures are
	 * only printed, and no callback is made.
	 */
	private void loginReport(final String openid,final String accessToken,final String payToken,
			final String pf,final String pfkey,final int logintype,final int platform){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					String uniquekey = openid;
					Hashtable<String, Object> thirdParams = new Hashtable<String, Object>();
					thirdParams.put("openid", openid);
					thirdParams.put("accessToken", accessToken);
					thirdParams.put("payToken", payToken);
					thirdParams.put("pf", pf);
					thirdParams.put("pfkey", pfkey);
					thirdParams.put("logintype", logintype);
					int loginfrom = 1;
					if(platform != 1){
						loginfrom = 2;
					}
					thirdParams.put("loginfrom", loginfrom);
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					// Flattens uniquekey and every third-party field into one JSON object, sent as
					// infojson with cmd 1101.
					JSONObject obj = new JSONObject();
					obj.put("uniquekey", uniquekey);
					if(thirdParams != null && thirdParams.size() > 0){
						Set<String> keys = thirdParams.keySet();
						for(String key:keys){
							obj.put(key, thirdParams.get(key));
						}
					}
					
					params.put("cmd", 1101);
					params.put("infojson", obj.toString());
					AbsSDKPlugin.httpRequest(params);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void pay(Activity activity,PayInfo payInfo) {
		this.mPlatformOrderId = payInfo.getServerOrderId();
		// Price is scaled by 100 for the PURCHASE log value, so a price of 6 is stored as 600.
		this.mMoney = payInfo.getPrice() * 100;
		String serverPayData = payInfo.getServerPayData();
		// An empty serverPayData starts no recharge and fires no pay callback.
		if(!TextUtils.isEmpty(serverPayData)){
			try{
				JSONObject job = new JSONObject(serverPayData);
				// Missing fields fall back to "" or false instead of throwing.
				String zoneId = job.optString("serverid","");
				String saveValue = job.optString("money","");
				boolean isCanChange =  job.optBoolean("iscanchange",false);
				String ysdkExt = job.optString("ext","");
				
				// decodeResource returns null when the drawable cannot be decoded. compress then
				// throws, and the catch reports a pay failure.
				Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
						AbsSDKPlugin.getResId("tallerel_ysdk_coin", "drawable", mSDKPlugin.getContext()));
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] appResData = baos.toByteArray();

				// Passing this routes the result to OnPayNotify.
				YSDKApi.recharge(zoneId, saveValue, isCanChange, appResData, ysdkExt, this);
			}catch(Exception e){
				e.printStackTrace();
				AbsSDKPlugin.notifyPayFailed("支付失败.");
			}
		}

	}

	@Override
	public void OnPayNotify(PayRet ret) {
		AbsSDKPlugin.debug("--OnPayNotify, ret=" + ret.ret);
		if(0 == ret.ret){
			//拉起支付成功,但不一定支付成功
			switch (ret.payState) {
			case 0:
				String str = "用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道："
						+ ret.payChannel + ";发货状态：" + ret.provideState
						+ ";业务类型：" + ret.extendInfo + ";建议查询余额："
						+ ret.toString();
				AbsSDKPlugin.debug("--payresult, str=" + str);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String orderId = mPlatformOrderId;
						// Depends on a current user set by tokenCheck; without one this throws on
						// the worker thread and no pay result is sent.
						String userId = getSdkPlugin().getCurrentUser().getUserId();
						boolean r = PlatformOrderValidateHelper.orderValidate(orderId, userId);
						if(r){
							AbsSDKPlugin.notifyPaySuccess();
							try{
								JSONObject actionParam = new JSONObject();
								actionParam.put("value", mMoney);
								mSDKPlugin.gdtLogAction("PURCHASE", actionParam);
							}catch(Exception e){
								e.printStackTrace();
							}
						}else{
							// Keeps the order and user ids with PlatformOrderValidateHelper; its
							// localOrderValidate runs after each successful login in tokenCheck.
							PlatformOrderValidateHelper.saveOrderContent(orderId, userId);
							AbsSDKPlugin.notifyPayFailed("查询未到账");
						}
					}
				}).start();
				break;
			case 2:
				AbsSDKPlugin.notifyPayFailed("支付失败");
				break;
			case 1:
				AbsSDKPlugin.notifyPayCancel();
				break;
			case -1:
				AbsSDKPlugin.notifyPayFailed("支付结果未知");
				break;
			default:
				break;
			}
		}else{
			// A nonzero ret means the pay UI did not complete, and flag gives the reason.
			switch (ret.flag) {
				case -1:
					AbsSDKPlugin.notifyPayFailed("支付异常");
					break;
				case 3100: // 登陆态过期，重新登录
					AbsSDKPlugin.notifyPayFailed("登陆态过期，请重新登陆");
					break;
				case 4001: // 用户取消支付
					AbsSDKPlugin.notifyPayCancel();
					break;
				case 4002: // 游戏业务参数错误
					AbsSDKPlugin.notifyPayFailed("支付失败，参数错误");
					break;
				default:
					AbsSDKPlugin.notifyPayFailed("支付异常");
					break;
			}
		}
	}
	
	public void logout(Activity activity){
		// The listener is removed before logout so no login notification reaches this helper
		// afterwards.
		YSDKApi.setUserListener(null);
		YSDKApi.logout();
		clearAccessInfo();
	}

	/******************Activity生命周期管理********************/
	public void onResume(Activity activity) {
		// Each lifecycle method forwards to the YSDKApi call of the same name.
		YSDKApi.onResume(activity);
	}

	public void onRestart(Activity activity) {
		YSDKApi.onRestart(activity);
	}

	public void onPause(Activity activity) {
		YSDKApi.onPause(activity);
	}

	public void onStop(Activity activity) {
		YSDKApi.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		YSDKApi.onDestroy(activity);
	}
	
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		// The activity argument is not passed on.
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onNewIntent(Activity activity, Intent newIntent){
		YSDKApi.handleIntent(newIntent);
	}
	
	private void saveAccessInfo(String openid,String accessToken,String payToken,String pf,String pfkey,int platform){
		AbsSDKPlugin.putStringToSp(KEY_YSDK_OPENID, openid);
		AbsSDKPlugin.putStringToSp(KEY_YSDK_ACCESS_TOKEN, accessToken);
		AbsSDKPlugin.putStringToSp(KEY_YSDK_PAY_TOKEN, payToken);
		AbsSDKPlugin.putStringToSp(KEY_YSDK_PF, pf);
		AbsSDKPlugin.putStringToSp(KEY_YSDK_PF_KEY, pfkey);
		AbsSDKPlugin.putIntToSp(KEY_YSDK_PLATFORM, platform);
	}
	
	public void clearAccessInfo(){
		AbsSDKPlugin.putStringToSp(KEY_YSDK_OPENID, "");
		AbsSDKPlugin.putStringToSp(KEY_YSDK_ACCESS_TOKEN, "");
		AbsSDKPlugin.putStringToSp(KEY_YSDK_PAY_TOKEN, "");
		AbsSDKPlugin.putStringToSp(KEY_YSDK_PF, "");
		AbsSDKPlugin.putStringToSp(KEY_YSDK_PF_KEY, "");
		// -1 marks no stored platform, since a saved login holds the ret.platform value.
		AbsSDKPlugin.putIntToSp(KEY_YSDK_PLATFORM, -1);
	}
	
	/**
	 * Calls the initL method declared on TalleRelSDK by reflection; setAccessible allows it even
	 * if it is not public. Because the class is passed as the receiver, this works only if initL
	 * is static. Any failure, including a null return that fails unboxing, gives false.
	 */
	private boolean doOperateAfterChannelLogin(com.tallerel.sdk.common.user.UserInfo u){
		boolean status = false;
		try {
			Method initMethod = Class.forName("com.tallerel.sdk.api.TalleRelSDK").getDeclaredMethod("initL", com.tallerel.sdk.common.user.UserInfo.class);
			initMethod.setAccessible(true);
			status = (Boolean) initMethod.invoke(TalleRelSDK.class, u);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Reads the "userinfo" field of the verify response's extension JSON as a string and maps it
	 * with Gson. Any exception gives null.
	 */
	private com.tallerel.sdk.common.user.UserInfo parseUserJson(String json){
		com.tallerel.sdk.common.user.UserInfo u = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			u = new Gson().fromJson(jsonObj.getString("userinfo"), com.tallerel.sdk.common.user.UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return u;
	}

	/**
	 * True only while the current login passed initL. Each new login call resets it.
	 */
	public boolean isXWLoginSuccess(){
		return isXWLoginSuccess;
	}
}
