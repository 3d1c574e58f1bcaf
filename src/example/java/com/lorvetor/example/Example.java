/*
 * Runs the whole flow under Robolectric against a stub server started on port 18321 and stopped in
 * the finally block. The splash activity is built first, and its started intent is used to build
 * the game activity, whose adapter then takes init, login, role uploads, buy, logout and exit.
 * After the server's switch is turned on, login and buy are repeated, and this time buy ends at
 * the pay activity's close button. Each callback stores its code in lastCode. call clears that
 * code, runs the action, and has await pump the main looper until the code changes.
 */
package com.lorvetor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.lorvetor.sdk.bridge.SplashActivity;
import com.tallerel.sdk.common.util.ResourceIds;
import com.tallerel.sdk.ui.activity.PayActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.tallerel.TalleRelChannelApi;
import stubserver.SdkServer;

/**
 * The example: plays the game and the Chameleon host under Robolectric. Run it with
 * mvn -B test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	/** The game's main activity, named in the settings; it hands its lifecycle to the adapter. */
	public static class GameActivity extends Activity {
		/**
		 * Static so the test can reach the adapter the activity made; it is set only once onCreate
		 * has run, which setup() does.
		 */
		static TalleRelChannelApi api;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			api = new TalleRelChannelApi();
			api.onCreate(this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			api.onResume(this);
		}
	}

	/**
	 * Code of the latest callback; call and await treat -1 as no answer yet.
	 */
	private int lastCode = -1;

	/**
	 * Each callback prints its job and code and stores the code, and that stored code is what ends
	 * the wait in call.
	 */
	private IDispatcherCb callback(final String job) {
		return new IDispatcherCb() {
			@Override
			public void onFinished(int retCode, JSONObject data) {
				System.out.println("[example] " + job + " -> code " + retCode + " " + data);
				lastCode = retCode;
			}
		};
	}

	/**
	 * Up to 300 rounds, each advancing the main looper by 100 ms and sleeping 10 ms of real time
	 * so that background threads, such as the order thread in XwSDK.pay, can run. A miss is
	 * printed, not failed, and the run goes on.
	 */
	private void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		System.out.println("[example] " + what + (condition.getAsBoolean() ? "" : ": not reached"));
	}

	/** Makes the call, then waits for its callback. */
	private void call(String what, Runnable call) throws InterruptedException {
		// Reset before running, or an earlier callback's code would end the wait at once.
		lastCode = -1;
		call.run();
		await(what, () -> lastCode != -1);
	}

	@Test
	public void play() throws Exception {
		SdkServer server = SdkServer.start(18321);
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// The splash plug-in posts its start of the main activity 1500 ms later; idling the
			// looper reaches that post.
			await("splash shown, then finished", splash::isFinishing);
			Intent main = shadowOf(splash).getNextStartedActivity();
			System.out.println("[example] the splash started " + main.getComponent().getClassName());
			// Robolectric does not launch started activities itself, so the game activity is built
			// from the splash's intent.
			Activity game = Robolectric.buildActivity(GameActivity.class, main).setup().get();
			TalleRelChannelApi api = GameActivity.api;

			// Init's answer is not awaited.
			api.init(game, false, callback("init"));

			api.login(game, callback("login"), null);
			await("platform choice shown", () -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("LoginSelectDialog"));
			Dialog choice = ShadowDialog.getLatestDialog();
			// The first child of the content view is taken as the row of platform buttons, and its
			// first button is tapped; this rests on the dialog's layout.
			ViewGroup buttons = (ViewGroup) ((ViewGroup) choice.findViewById(android.R.id.content)).getChildAt(0);
			call("tap WeChat: login answered", () -> buttons.getChildAt(0).performClick());

			api.uploadUserData(game, new UserUploadParam(1, "r1", "Hero", 10, "s1", "Server 1"));
			api.uploadUserData(game, new UserUploadParam(3, "r1", "Hero", 11, "s1", "Server 1"));
			call("buy answered (YSDK recharge, unpaid)",
					() -> api.buy(game, new PayParam("game-order-1", 600, "s1", "r1", "Hero"), callback("buy")));
			call("logout answered", () -> api.logout(game, callback("logout")));
			call("exit answered", () -> api.exit(game, callback("exit")));

			System.out.println("[example] the server's switch on: login and pay go to the TalleRel SDK");
			server.setSwitch(true);
			call("login answered", () -> api.login(game, callback("login"), null));
			// Not wrapped in call, because this buy answers only when the pay activity closes; the
			// loop drains started intents until PayActivity's turns up.
			api.buy(game, new PayParam("game-order-2", 1200, "s1", "r1", "Hero"), callback("buy"));
			Intent payIntent;
			while ((payIntent = shadowOf(game).getNextStartedActivity()) != null
					&& !payIntent.getComponent().getClassName().equals(PayActivity.class.getName())) {
				System.out.println("[example] also started: " + payIntent.getComponent().getShortClassName());
			}
			PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
			call("pay dialog shown; close it: buy answered",
					() -> pay.findViewById(ResourceIds.ViewIds.closeButton).performClick());
			System.out.println("[example] the server stored: " + server.dump());
		} finally {
			server.stop();
		}
	}
}
