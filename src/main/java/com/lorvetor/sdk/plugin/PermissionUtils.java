/*
 * Checks every permission against the activity and, when all are held, answers the listener at
 * once on the caller's thread. Otherwise it adds a headless fragment, which asks the system when
 * it starts. The fragment answers from the grant results and then removes itself.
 */
package com.lorvetor.sdk.plugin;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

/**
 * Runtime permissions for an activity the SDK does not own: a headless fragment asks the system
 * and answers the listener from the real result.
 */
public class PermissionUtils {

	private static final String FRAGMENT_TAG = "lorvetor_permission_fragment";
	private static final int REQUEST_CODE = 0x51;

	public interface OnPermissionListener {
		void onPermissionGranted();

		void onPermissionDenied();
	}

	public static void requestPermissions(Activity activity, String[] permissions,
			OnPermissionListener listener) {
		// A single missing permission is enough; an empty array counts as all granted.
		boolean granted = true;
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if (granted) {
			listener.onPermissionGranted();
			return;
		}
		PermissionFragment fragment = new PermissionFragment();
		fragment.permissions = permissions;
		fragment.listener = listener;
		activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG)
				.commitAllowingStateLoss();
	}

	public static class PermissionFragment extends Fragment {
		private String[] permissions;
		private OnPermissionListener listener;

		@Override
		public void onStart() {
			super.onStart();
			if (permissions != null) {
				requestPermissions(permissions, REQUEST_CODE);
				// Cleared after asking, so a later onStart does not ask again.
				permissions = null;
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
			// An empty result, as when the request is interrupted, counts as denied.
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
				}
			}
			if (granted) {
				listener.onPermissionGranted();
			} else {
				listener.onPermissionDenied();
			}
			// Removed only after the listener has been answered.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
