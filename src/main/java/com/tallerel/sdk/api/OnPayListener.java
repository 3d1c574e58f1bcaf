/*
 * Callbacks for a payment's outcome, given to TalleRelSDK.pay along with the order.
 */
package com.tallerel.sdk.api;

public interface OnPayListener {
	void onPaySuccess(String orderId);

	void onPayFailed(String errorMsg);

	void onPayCancel();
}
