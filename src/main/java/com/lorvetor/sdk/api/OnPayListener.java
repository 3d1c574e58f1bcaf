/*
 * Receives one pay outcome, posted by the notify calls to the main thread.
 */
package com.lorvetor.sdk.api;

import android.os.Bundle;

public interface OnPayListener {
	void onPaySuccess(Bundle bundle);

	void onPayFailed(String msg);

	void onPayCancel();
}
