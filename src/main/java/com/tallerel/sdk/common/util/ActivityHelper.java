/*
 * Registers lifecycle callbacks once per Application and keeps a list of live activities, ordered
 * by last creation or resume, so the last element is the current one. The list lets exit finish
 * every activity and gives RealNameChecker an activity to start from.
 */
package com.tallerel.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tallerel.sdk.common.core.SdkCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities, the last created or resumed one being the current one.
 */
public class ActivityHelper {
	private static final List<Activity> sActivities = new ArrayList<Activity>();
	private static Application sApplication;

	public static void init(Application application) {
		// Calling init again with the same application returns early, so the callbacks are not
		// registered twice.
		if (sApplication == application) {
			return;
		}
		sApplication = application;
		sActivities.clear();
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Removing before adding moves an existing entry to the end instead of listing it
				// twice.
				sActivities.remove(activity);
				sActivities.add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				sActivities.remove(activity);
				sActivities.add(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				sActivities.remove(activity);
			}
		});
	}

	public static Activity getCurrentActivity() {
		// Null before any activity is created or after all have been destroyed.
		return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
	}

	public static void finishAllActivities() {
		// Iterates over a copy because finishing leads to onActivityDestroyed, which removes
		// entries from the live list.
		for (Activity activity : new ArrayList<Activity>(sActivities)) {
			activity.finish();
		}
	}

	/**
	 * Opens the customer-service page in the browser.
	 */
	public static void openService(String serviceUrl, String privacyUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceUrl));
		// NEW_TASK is needed because the application context starts the browser.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SdkCore.getContext().startActivity(intent);
	}
}
