/*
 * Shows an alert with the service URL taken from ServiceManager's current ServiceInfo; its
 * positive button opens the service page with both the service and privacy URLs, and the negative
 * button only closes it.
 */
package com.tallerel.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tallerel.sdk.common.core.ServiceManager;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.util.ActivityHelper;

/**
 * Customer-service help, with the service link.
 */
public class ServiceDialog {
	private AlertDialog dialog;

	public ServiceDialog(Activity activity) {
		// Held as a final local so the click listener uses the same ServiceInfo read here, not one
		// fetched at click time.
		final ServiceInfo serviceInfo = ServiceManager.getInstance().getServiceInfo();
		dialog = new AlertDialog.Builder(activity)
				.setTitle("客服帮助")
				.setMessage("遇到问题请联系客服：\n" + serviceInfo.getServiceUrl())
				.setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						ActivityHelper.openService(serviceInfo.getServiceUrl(), serviceInfo.getPrivacyUrl());
					}
				})
				.setNegativeButton("关闭", null)
				.create();
	}

	public void show() {
		dialog.show();
	}
}
