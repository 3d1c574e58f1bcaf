/* Stand-in for the Tencent GDT action SDK (outside code): each call writes a log line under the
 * tag GDTAction. */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
	private static final String TAG = "GDTAction";

	public static void init(Context context, String userActionSetId, String appSecretKey) {
		Log.d(TAG, "init " + userActionSetId);
	}

	public static void logAction(String actionType) {
		Log.d(TAG, "logAction " + actionType);
	}

	public static void logAction(String actionType, JSONObject actionParam) {
		Log.d(TAG, "logAction " + actionType + " " + actionParam);
	}
}
