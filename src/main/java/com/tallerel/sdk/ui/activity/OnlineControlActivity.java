/*
 * Turns an anti-addiction control response, passed as a serializable intent extra, into a dialog
 * whose buttons depend on the response type. Type 0 or a missing extra closes the screen at once.
 * Types 1 and 2 offer real-name verification through OnlineControlIdentityActivity, and types 2
 * and 4 offer an exit that kills the process. The static forcedOffline flag tracks whether this
 * dialog is up: it is set in onCreate and reset in finish.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.util.ActivityHelper;
import com.tallerel.sdk.common.util.ResourceIds;
import com.tallerel.sdk.net.protocol.model.OnlineControlInfo;

/**
 * 防沉迷服务器返回结果，做出相应界面提示
 */
public class OnlineControlActivity extends BaseDialogActivity {

	private TextView tipView;

	private OnlineControlInfo.ControlResponse controlResponse;// 防沉迷参数

	/**
	 * 界面是否正在显示
	 */
	public static boolean forcedOffline = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		forcedOffline = true;
		setDialogTitle("防沉迷提示");
		if (getIntent() == null
				|| !getIntent().hasExtra("key_onlinecontrolresponse")) {
			super.onCreate(savedInstanceState);
			finish();
		} else {
			controlResponse = (OnlineControlInfo.ControlResponse) getIntent()
					.getSerializableExtra("key_onlinecontrolresponse");

			int type = this.controlResponse.getType();

			// Type 0 means no restriction, so the dialog closes without showing any buttons or
			// text.
			if (type == 0) {
				super.onCreate(savedInstanceState);
				finish();
			} else {
				if (type == 1) {// 弹窗提示实名认证
					setNegativeDismissButton("暂不填写");
					setPositiveButton("填写身份验证", identityClickListener);
				} else if (type == 2) {// 弹窗提示实名认证，下线休息退出游戏
					setNegativeButton("下线休息", exitClickListener);
					setPositiveButton("填写身份验证", identityClickListener);
				} else if (type == 3) {
					// 弹窗限制游戏
					setPositiveDismissButton("知道了");
				} else if (type == 4) {
					// 限制游戏，下线休息退出游戏
					setPositiveButton("下线休息", exitClickListener);
				}

				// super.onCreate runs only after the buttons are configured; the early exits above
				// call it too before finishing, as Android requires.
				super.onCreate(savedInstanceState);
				tipView.setText(Html.fromHtml(controlResponse.getContent() + ""));
			}
		}

	}

	@Override
	protected View createContentView() {
		View v = getLayoutInflater().inflate(ResourceIds.LayoutIds.tipDialog,
				null);
		tipView = (TextView) v.findViewById(ResourceIds.ViewIds.tipText);
		tipView.setGravity(Gravity.LEFT);
		return v;
	}

	@Override
	public BasePresenter initPresenter() {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back works only for types 1 and 3, the two that also have a dismiss button; types 2
			// and 4 leave the user only the buttons, and type 4's only button exits.
			if (!isBackAllowed()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isBackAllowed() {
		return controlResponse != null
				&& (controlResponse.getType() == 1 || controlResponse.getType() == 3);
	}

	private View.OnClickListener exitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			ActivityHelper.finishAllActivities();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	private View.OnClickListener identityClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The identity screen gets the type so it can choose which of its exit and close
			// controls to hide, and this dialog closes so the two are not stacked.
			Intent intent = new Intent(OnlineControlActivity.this,
					OnlineControlIdentityActivity.class);
			intent.putExtra("key_fcm_type", controlResponse.getType());
			intent.putExtra("key_fcm_tip", controlResponse.getFcmTip());
			startActivity(intent);
			OnlineControlActivity.this.finish();
		}
	};

	@Override
	public void finish() {
		// Clearing the flag here covers the early exits in onCreate as well as the buttons.
		super.finish();
		OnlineControlActivity.forcedOffline = false;
	}

}
