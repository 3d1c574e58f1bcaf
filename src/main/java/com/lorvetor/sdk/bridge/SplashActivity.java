package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The launcher activity: hands itself to the splash plug-in named in the settings.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AbsSplashPlugin plugin;
		try {
			// The class comes from splash_plugin_class and needs a public (Context) constructor.
			// Any failure stops the launch.
			plugin = (AbsSplashPlugin) Class.forName(SDKConfig.get(this).getSplashPluginClass())
					.getConstructor(Context.class).newInstance(this);
		} catch (Exception e) {
			throw new IllegalStateException("splash plug-in", e);
		}
		plugin.showSplash(this);
	}
}
