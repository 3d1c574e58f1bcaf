package com.tallerel.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.lorvetor.sdk.SdkTestCase;
import com.tallerel.sdk.api.OnLoginListener;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.core.SdkCore;
import com.tallerel.sdk.common.pay.channel.PayStepActivity;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.ui.activity.OnlineControlActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A game activity with the TalleRel SDK initialised, as the channel plug-in initialises it.
 */
public abstract class TalleRelTestCase extends SdkTestCase {
	protected Activity game;

	@Before
	public void initTalleRel() {
		game = gameActivity();
		SdkConfig config = new SdkConfig();
		config.setAppId(10001);
		config.setOrientation(1);
		// init supplies the context that ResourceIds resolves ids with, before any dialog is
		// built.
		TalleRelSDK.init(game, config);
	}

	protected void setting(String key, Object value) throws Exception {
		// Changes the live settings map, so later reads in the same test see the value.
		SdkCore.getSettings().put(key, value);
	}

	/** A guest login on the server; the user becomes current. */
	protected UserInfo loginGuest() throws Exception {
		// Both answers are ignored; the logged-in user is read from UserManager instead.
		TalleRelSDK.login(game, new OnLoginListener() {
			@Override
			public void onLoginSuccess(String userId, String token, int isAppReg) {
			}

			@Override
			public void onLoginFailed(String errorMsg) {
			}
		});
		// A new guest has no real name: the anti-addiction prompt follows the login.
		started(OnlineControlActivity.class);
		return UserManager.getCurrentUser();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest toast, once the main looper has shown what was posted. */
	protected String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Presses Back; true when that closes the activity. */
	protected boolean pressBack(Activity activity) {
		// Both the down and up events are sent, because the activity handles Back on the up event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return activity.isFinishing();
	}

	/** The latest start of an activity of the type, with its request code (-1 without). */
	protected ShadowActivity.IntentForResult started(Class<?> type) throws Exception {
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		await(() -> {
			// Drains every start recorded so far and keeps the last one of the type. Starts of
			// other types are consumed.
			for (ShadowActivity.IntentForResult request; (request = shadowOf(game).getNextStartedActivityForResult()) != null;) {
				if (request.intent.getComponent() != null && request.intent.getComponent().getClassName().equals(type.getName())) {
					found[0] = request;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Runs the payment step the pay dialog started and hands its result back. */
	protected void completePayStep(Activity pay) throws Exception {
		ShadowActivity.IntentForResult step = started(PayStepActivity.class);
		// The step must be started for a result with code 16; any other code fails the test.
		if (step.requestCode != 16) {
			throw new AssertionError("request code " + step.requestCode);
		}
		Activity stepActivity = start(PayStepActivity.class, step.intent);
		await(stepActivity::isFinishing);
		// Hands back the step's own result code and intent, as the system does when it finishes.
		shadowOf(pay).receiveResult(step.intent, shadowOf(stepActivity).getResultCode(),
				shadowOf(stepActivity).getResultIntent());
	}
}
