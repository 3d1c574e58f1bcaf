/*
 * Initialises YSDKApi with the first Activity that shows the splash and hands it that Activity's
 * intent. A later, different Activity only passes its intent to YSDKApi and finishes, because the
 * static mActivity remembers the first one for the whole process.
 */
package com.lorvetor.sdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.tencent.ysdk.api.YSDKApi;
import com.lorvetor.sdk.bridge.AbsSplashPlugin;

public class YingYongBaoSplashPlugin extends AbsSplashPlugin{

	private static Activity mActivity = null;
	
	public YingYongBaoSplashPlugin(Context context) {
		super(context);
	}

	@Override
	public void showSplash(Activity activity) {
		if (mActivity == null || mActivity.equals(activity)) {
			YSDKApi.onCreate(activity);
			YSDKApi.handleIntent(activity.getIntent());
			mActivity = activity;
			super.showSplash(activity);
		} else {
			// 已调用过，只处理intent并finish掉
			YSDKApi.handleIntent(activity.getIntent());
			activity.finish();
		}
	}
}
