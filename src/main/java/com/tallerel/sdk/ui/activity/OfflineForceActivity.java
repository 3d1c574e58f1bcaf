/*
 * Shows a modal anti-addiction notice whose single button ends the app: it finishes this screen,
 * closes every activity through ActivityHelper, then kills the process. The back key is swallowed,
 * so that button is the only way out. The public static forcedOffline flag is raised in onCreate
 * and cleared in finish, so other code can see whether the notice is up.
 */
package com.tallerel.sdk.ui.activity;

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

public class OfflineForceActivity extends BaseDialogActivity {

	private TextView tipView;

	private String offlineTip;

	/**
	 * 是否处于强制下线状态
	 */
	public static boolean forcedOffline = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		forcedOffline = true;
		setDialogTitle("防沉迷提示");
		setPositiveButton("下线休息", exitClickListener);
		super.onCreate(savedInstanceState);
		// tipView is only assigned in createContentView, so the tip is set after super.onCreate;
		// the extra's HTML is rendered as markup rather than shown as raw text.
		if (getIntent() != null && getIntent().hasExtra("key_offline_tip")) {
			offlineTip = getIntent().getStringExtra("key_offline_tip");
			tipView.setText(Html.fromHtml(offlineTip + ""));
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
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private View.OnClickListener exitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			ActivityHelper.finishAllActivities();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	@Override
	public void finish() {
		super.finish();
		OfflineForceActivity.forcedOffline = false;
	}
}
