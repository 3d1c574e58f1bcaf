/*
 * Receives the logout; the base plug-in sends an empty bundle.
 */
package com.lorvetor.sdk.api;

import android.os.Bundle;

public interface OnLogoutListener {
	void onLogout(Bundle bundle);
}
