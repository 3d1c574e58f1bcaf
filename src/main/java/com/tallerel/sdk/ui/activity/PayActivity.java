/*
 * Runs the payment dialog: it shows the user, app name and amount from a PayInfo extra, lets the
 * user choose between the enabled WeChat and Alipay options, and hands the order to PayLauncher.
 * Before paying, isPayAvailable may require a bound phone and real-name status. While those checks
 * run, the dialog body stays hidden, and onActivityResult shows it again or finishes, depending on
 * the outcome under bindPhoneRequestCode and identityRequestCode. The payment result also arrives
 * in onActivityResult, where it is reported, remembered as the preferred option, or shown.
 * isPaying blocks closing while a payment is in flight.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.api.PayInfo;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.ScreenUtil;
import com.tallerel.sdk.common.core.SdkCore;
import com.tallerel.sdk.common.core.ServiceManager;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.helper.RealNameChecker;
import com.tallerel.sdk.common.pay.channel.PayChannelChecker;
import com.tallerel.sdk.common.pay.channel.PayLauncher;
import com.tallerel.sdk.common.stat.StatReporter;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.util.ActivityHelper;
import com.tallerel.sdk.common.util.ConfigManager;
import com.tallerel.sdk.common.util.DeviceUtil;
import com.tallerel.sdk.common.util.ResourceIds;
import com.tallerel.sdk.presenter.PayPresenter;
import com.tallerel.sdk.ui.dialog.ResultDialog;
import com.tallerel.sdk.ui.dialog.ServiceDialog;

public class PayActivity extends BaseDialogActivity
		implements View.OnClickListener, PayPresenter.PayView {

	private View payRootView;
	private LinearLayout wechatOption;
	private LinearLayout alipayOption;
	private Button payButton;
	private ImageView infoButton, backButton;
	private TextView usernameView, appNameView, amountView, serviceLinkView;

	private View channelTypeView;

	/**
	 * Set from PayLauncher.startPay and cleared when any payment result comes back; while it is
	 * true, isNotPaying keeps the dialog open.
	 */
	private boolean isPaying;

	private PayInfo payInfo;
	private String serviceUrl, privacyUrl;

	public static boolean isShowing = false;

	/**
	 * Request codes for the phone-binding and real-name screens, matched in onActivityResult.
	 */
	private final int bindPhoneRequestCode = 0x1001;
	private final int identityRequestCode = 0x1002;

	@Override
	protected View createContentView() {
		payRootView = View.inflate(this, ResourceIds.LayoutIds.payDialog,
				null);
		return payRootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isShowing = true;
		super.onCreate(savedInstanceState);
		// payRootView exists only after super.onCreate has called createContentView; it is hidden,
		// not removed, so the check results can make it visible again.
		if (!isPayAvailable()) {
			payRootView.setVisibility(View.GONE);
		}

		ServiceInfo serviceInfo = ServiceManager
				.getInstance().getServiceInfo();
		if (serviceInfo != null) {
			serviceUrl = serviceInfo.getServiceUrl();
			privacyUrl = serviceInfo.getPrivacyUrl();
		}
		initViews();
		loadPayInfo();
	}

	@Override
	public BasePresenter initPresenter() {
		return createPresenter();
	}

	public PayPresenter createPresenter() {
		return new PayPresenter(this);
	}

	@Override
	public void finish() {
		super.finish();
		isShowing = false;
	}

	private void initViews() {

		infoButton = (ImageView) findViewById(ResourceIds.ViewIds.infoButton);
		backButton = (ImageView) findViewById(ResourceIds.ViewIds.closeButton);
		usernameView = (TextView) findViewById(ResourceIds.ViewIds.usernameText);
		appNameView = (TextView) findViewById(ResourceIds.ViewIds.appNameText);
		amountView = (TextView) findViewById(ResourceIds.ViewIds.amountText);
		wechatOption = (LinearLayout) findViewById(ResourceIds.ViewIds.wechatOption);
		alipayOption = (LinearLayout) findViewById(ResourceIds.ViewIds.alipayOption);
		payButton = (Button) findViewById(ResourceIds.ViewIds.payButton);
		channelTypeView = findViewById(ResourceIds.ViewIds.channelTypeView);

		serviceLinkView = (TextView) findViewById(ResourceIds.ViewIds.serviceLink);

		infoButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		alipayOption.setOnClickListener(this);
		wechatOption.setOnClickListener(this);
		serviceLinkView.setOnClickListener(this);

		serviceLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		serviceLinkView.getPaint().setAntiAlias(true);

		Window window = getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Portrait uses 80% of the shorter screen side and landscape 50% of the longer one; for a
		// 1080x1920 screen that gives 864 px in portrait and 960 px in landscape.
		int[] displayArr = DeviceUtil.getScreenSize();
		int orientation = ScreenUtil.getOrientation();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.width = (int) (Math.min(
					displayArr[0], displayArr[1]) * 0.8);
		} else {
			lp.width = (int) (Math.max(
					displayArr[0], displayArr[1]) * 0.5);
		}

		window.setAttributes(lp);
	}

	private void loadPayInfo() {
		updatePayMethods();
		// Without a PayInfo there is nothing to pay, so the dialog closes.
		if (getIntent() == null || !getIntent().hasExtra("payinfo")) {
			finish();
			return;
		}
		payInfo = getIntent().getParcelableExtra("payinfo");
		// Channel type 1 hides channelTypeView; any other value shows it.
		channelTypeView
				.setVisibility((payInfo.getChannelType() == 1) ? View.GONE
						: View.VISIBLE);
		usernameView.setText(UserManager.getCurrentUsername());
		appNameView.setText(DeviceUtil.getAppName(this));
		amountView.setText(payInfo.getMoneyYuan() + "元");
	}

	private void updatePayMethods() {

		boolean isWxEnable = PayChannelChecker.isWxEnable();
		boolean isAlipayEnable = PayChannelChecker.isAlipayEnable();

		wechatOption.setVisibility(isWxEnable ? View.VISIBLE : View.GONE);
		alipayOption.setVisibility(isAlipayEnable ? View.VISIBLE : View.GONE);

		// With both options enabled, the option saved after the last successful payment is
		// preselected: 32 picks Alipay, and any other value picks WeChat.
		if (isWxEnable && isAlipayEnable) {
			int defaultPayType = ConfigManager.getInstance().getLastPayType();
			if (defaultPayType == 32) {
				wechatOption.setSelected(false);
				alipayOption.setSelected(true);
			} else {
				wechatOption.setSelected(true);
				alipayOption.setSelected(false);
			}
		} else if (isWxEnable) {
			wechatOption.setSelected(true);
		} else if (isAlipayEnable) {
			alipayOption.setSelected(true);
		} else {
			// With no option enabled, the button text says so, and tapping it opens the service
			// dialog instead of paying.
			payButton.setText(ResourceIds.StringIds.noPayMethod);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == infoButton) {
			ServiceDialog dlg = new ServiceDialog(this);
			dlg.show();
		} else if (v == wechatOption) {
			if (!wechatOption.isSelected()) {
				wechatOption.setSelected(true);
				alipayOption.setSelected(false);
			}
		} else if (v == alipayOption) {
			if (!alipayOption.isSelected()) {
				wechatOption.setSelected(false);
				alipayOption.setSelected(true);
			}
		} else if (v == payButton) {
			if (!PayChannelChecker.isWxEnable() && !PayChannelChecker.isAlipayEnable()) {
				ServiceDialog serviceDialog = new ServiceDialog(this);
				serviceDialog.show();
			} else {
				// The selected option maps to the codes used elsewhere here: WeChat sends 33 and
				// Alipay sends 32, the same values saveLastPayType stores.
				if (alipayOption.isSelected() || wechatOption.isSelected()) {
					int payType;
					if (wechatOption.isSelected()) {
						payType = 33;
					} else {
						payType = 32;
					}
					isPaying = PayLauncher.startPay(this,
							payType, 1, payInfo);
				} else {
					ToastUtil.show("请选择支付方式");
				}
			}

		} else if (v == backButton) {
			// When isNotPaying allows closing, it also notifies SdkCore that payment was closed.
			if (isNotPaying()) {
				finish();
			}
		} else if (v == serviceLinkView) {
			ActivityHelper.openService(serviceUrl,
					privacyUrl);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_CODE_PAY is the payment result; data is read without a null check, so a result of
		// RESULT_OK is expected to carry extras.
		if (resultCode == RESULT_OK && requestCode == PayLauncher.REQUEST_CODE_PAY) {
			int result = data.getIntExtra("pay_result", -1);
			String msg = data.getStringExtra("pay_msg");
			String outOrderId = data.getStringExtra("pay_outorderid");
			int payType = data.getIntExtra("pay_type", -1);
			// Results 1, 2 and 3 mean success, failure and cancel; for any other value, the only
			// effect is that isPaying is cleared.
			if (result == 1) {
				// 保存上次支付类型
				saveLastPayType(payType);
				// 支付成功弹框
				ResultDialog dlg = new ResultDialog(this, outOrderId, 1);
				dlg.show();
			} else if (result == 2) {
				if (!TextUtils.isEmpty(msg)) {
					ToastUtil.show(msg);
				}
				// 汇报支付失败
				reportPayResult(payType, false);
			} else if (result == 3) {
				ToastUtil.show("已取消支付");
				// 汇报支付取消
				reportPayResult(payType, true);
			}
			isPaying = false;

		}
		if (requestCode == bindPhoneRequestCode) {
			IdConfigInfo configInfo = ServiceManager.getInstance().getIdConfigInfo();
			UserInfo userInfo = UserManager.getCurrentUser();
			if (userInfo == null) {
				ToastUtil.show("数据异常，请重新登录");
				finish();
				return;
			}

			// Bind mode 2 makes the phone mandatory, so returning from the binding screen without
			// a phone closes the dialog.
			if (TextUtils.isEmpty(userInfo.getPhone())
					&& configInfo.getBindPhoneMode() == 2) {
				finish();
				return;
			}

			// With the phone handled, the body is shown once the user is verified or real-name is
			// not required.
			if (userInfo.getIdentityStatus() == 1
					|| configInfo.getIdentityMode() == 0) {
				payRootView.setVisibility(View.VISIBLE);
			} else {
				// With a phone in place, real-name is checked next, and its result comes back
				// under identityRequestCode.
				RealNameChecker.checkIdentity(userInfo,
						false, configInfo.getIdentityTip(), this, identityRequestCode, false);
			}
		}
		// After the real-name screen, only identity mode 2 blocks an unverified user; with any
		// other mode the body is shown even if verification was skipped.
		if (requestCode == identityRequestCode) {
			IdConfigInfo configInfo = ServiceManager.getInstance().getIdConfigInfo();
			UserInfo userInfo = UserManager.getCurrentUser();
			if (userInfo == null) {
				ToastUtil.show("数据异常，请重新登录");
				finish();
			} else if (userInfo.getIdentityStatus() == 1
					|| configInfo.getIdentityMode() != 2) {
				payRootView.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		}
	}

	private void reportPayResult(int payType, boolean resultCancel) {
		// Codes 2, 7, 9 and 12 form the Alipay group, and codes 3, 8, 13, 16 and 20 form the
		// WeChat group, as in saveLastPayType. Cancel reports 3 or 7 and failure reports 4 or 8;
		// other codes report nothing.
		switch (payType) {
			case 2:
			case 7:
			case 9:
			case 12:
				StatReporter.report(resultCancel ? 3 : 4);
				break;
			case 3:
			case 8:
			case 13:
			case 16:
			case 20:
				StatReporter.report(resultCancel ? 7 : 8);
				break;
		}
	}

	/**
	 * Stores 32 or 33 so that updatePayMethods preselects the same option next time; for example,
	 * a result with type 8 saves 33, so WeChat is selected. Other codes leave the saved value
	 * unchanged.
	 */
	private void saveLastPayType(int payType) {
		switch (payType) {
			case 2:
			case 7:
			case 9:
			case 12:
				ConfigManager.getInstance().setLastPayType(
						32);
				break;
			case 3:
			case 8:
			case 13:
			case 16:
			case 20:
				ConfigManager.getInstance().setLastPayType(
						33);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed while paying; otherwise isNotPaying has already notified SdkCore
			// before the normal back handling runs.
			if (!isNotPaying()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This is not a pure check: it shows a toast when a payment is running and calls
	 * SdkCore.notifyPayClosed when none is, so it is only called right before a close.
	 */
	private boolean isNotPaying() {
		boolean flag = true;
		if (isPaying) {
			ToastUtil.show("正在支付中，请稍候...");
			flag = false;
		} else {
			SdkCore.notifyPayClosed();
			flag = true;
		}
		return flag;
	}

	private boolean isPayAvailable() {

		IdConfigInfo configInfo = ServiceManager.getInstance().getIdConfigInfo();
		// No checks apply when there is no config, and none apply when both the phone-bind and
		// identity modes are 0.
		if (configInfo == null) {
			return true;
		}
		if (configInfo.getBindPhoneMode() == 0
				&& configInfo.getIdentityMode() == 0) {
			return true;
		}

		UserInfo userInfo = UserManager.getCurrentUser();
		// Returning false after finish keeps the body hidden while the activity closes.
		if (userInfo == null) {
			ToastUtil.show("数据异常，请重新登录");
			finish();
		} else if (!TextUtils.isEmpty(userInfo.getPhone())
				|| configInfo.getBindPhoneMode() == 0) {
			if (userInfo.getIdentityStatus() == 1
					|| configInfo.getIdentityMode() == 0) {
				return true;
			}
			RealNameChecker.checkIdentity(userInfo, false, configInfo.getIdentityTip(), this,
					identityRequestCode, false);
		} else {
			// The phone must be bound first; its result comes back under bindPhoneRequestCode,
			// which then goes on to the real-name check.
			RealNameChecker.checkBindPhone(userInfo,
					1, bindPhoneRequestCode, false);
		}

		return false;
	}

}
