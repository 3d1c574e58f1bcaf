package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

/**
 * Shows the splash image briefly, then starts the game's main activity named in the settings and
 * finishes the splash activity.
 */
public abstract class AbsSplashPlugin {

	/**
	 * 1.5 s on the main looper before the game's activity starts.
	 */
	private static final long SPLASH_MILLIS = 1500;

	public AbsSplashPlugin(Context context) {
	}

	public void showSplash(final Activity activity) {
		ImageView splash = new ImageView(activity);
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Found by name among the host app's drawables; the id is 0 if missing.
		splash.setImageResource(AbsSDKPlugin.getResId("tallerel_splash", "drawable", activity));
		activity.setContentView(splash);
		AbsSDKPlugin.runOnUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				// main_activity from the settings, a full class name inside the host package.
				intent.setClassName(activity, SDKConfig.get(activity).getMainActivity());
				activity.startActivity(intent);
				// Finished so that Back does not return to the splash.
				activity.finish();
			}
		}, SPLASH_MILLIS);
	}
}
