/* Stand-in for the Chameleon framework (outside code): the channel adapter's base, its methods
 * plain hooks. */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;

public abstract class SingleSDK {
	protected UserInfo userInfo;
	protected String mChannelId = "tallerel";

	public void init(Activity activity, boolean debug, IDispatcherCb cb) {
	}

	public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
	}

	public void logout(Activity activity, IDispatcherCb cb) {
	}

	public void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
	}

	public void uploadUserData(Activity activity, UserUploadParam userParam) {
	}

	public void exit(Activity activity, IDispatcherCb cb) {
	}

	public void onStart(Activity activity) {
	}

	public void onCreate(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}
}
