/* Stand-in for the Chameleon framework's log (outside code). */
package com.ijunhai.sdk.common.util;

public class Log {
	public static void d(String msg) {
		android.util.Log.d("Chameleon", msg);
	}
}
