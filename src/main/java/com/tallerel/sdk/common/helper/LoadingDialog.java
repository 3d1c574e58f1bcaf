package com.tallerel.sdk.common.helper;

import android.app.ProgressDialog;
import android.view.View;

/**
 * A waiting spinner over the screen that holds rootView.
 */
public class LoadingDialog {
	private ProgressDialog dialog;

	public LoadingDialog(View rootView) {
		dialog = new ProgressDialog(rootView.getContext());
		dialog.setMessage("请稍候...");
		// The dialog can't be cancelled, so the caller must call hide once the work ends.
		dialog.setCancelable(false);
	}

	public void show() {
		dialog.show();
	}

	public void hide() {
		dialog.dismiss();
	}
}
