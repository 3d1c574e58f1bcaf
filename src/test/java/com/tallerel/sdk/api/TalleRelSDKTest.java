/*
 * Tests the TalleRel flows as they are reached through the XwSDK entry points, with the server's
 * switch set on before each test. Each test logs in first, then checks what follows through
 * listener callbacks, started activities, dialogs and log lines. The `results` list gathers every
 * callback outcome in the order it arrives. `prompt` holds the intent of the anti-addiction screen
 * started after the latest login. `gdtActions` reads back the reported tracking events, so a test
 * can count them.
 */
package com.tallerel.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.XwSDK;
import com.tallerel.sdk.TalleRelTestCase;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.util.ResourceIds;
import com.tallerel.sdk.net.protocol.model.OnlineControlInfo;
import com.tallerel.sdk.ui.activity.OnlineControlActivity;
import com.tallerel.sdk.ui.activity.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The TalleRel jobs as the channel plug-in reaches them, with the server's switch on.
 */
public class TalleRelSDKTest extends TalleRelTestCase {
	/**
	 * Tests compare this list whole, so any unexpected callback, such as a login failure, breaks
	 * the equality checks.
	 */
	private final List<String> results = new ArrayList<String>();
	/**
	 * Replaced by each `login()` call.
	 */
	private Intent prompt;

	/**
	 * Runs before every test: the switch is set first, then XwSDK is created against the game
	 * activity.
	 */
	@Before
	public void switchOn() {
		server.setSwitch(true);
		XwSDK.onCreate(game);
	}

	/**
	 * Returns the message text of each log line under the GDTAction tag, in logged order.
	 * Duplicates are kept, which lets a test count how often an event such as "logAction REGISTER"
	 * appeared.
	 */
	private List<String> gdtActions() {
		List<String> actions = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GDTAction")) {
			actions.add(item.msg);
		}
		return actions;
	}

	/**
	 * The one-element array lets the anonymous listener hand the bundle out of the callback. A
	 * failure only adds to `results` and never fills the bundle, so the await below would not be
	 * met.
	 */
	private Bundle login() throws Exception {
		final Bundle[] bundle = new Bundle[1];
		XwSDK.login(game, new OnLoginListener() {
			@Override
			public void onLoginSuccess(Bundle b) {
				bundle[0] = b;
			}

			@Override
			public void onLoginFailed(String reason) {
				results.add("login failed " + reason);
			}
		});
		// Polls until the success bundle has arrived. Only after that is the started prompt read.
		await(() -> bundle[0] != null);
		// A guest without a real name: the anti-addiction prompt follows each login.
		prompt = started(OnlineControlActivity.class).intent;
		return bundle[0];
	}

	@Test
	public void guestLoginRegistersOnceStoresTheUserAndPromptsForTheRealName() throws Exception {
		String userId = login().getString("key_user_id");
		UserInfo user = UserManager.getCurrentUser();
		assertEquals(userId, user.getUserId());
		assertTrue(user.isStored());
		// Type 1 is the response the prompt carries for a guest who has not entered a real name.
		assertEquals(1, ((OnlineControlInfo.ControlResponse) prompt.getSerializableExtra("key_onlinecontrolresponse")).getType());

		// The floating button is taken to be the last child added to the activity's content view.
		ViewGroup content = game.findViewById(android.R.id.content);
		TextView floatView = (TextView) content.getChildAt(content.getChildCount() - 1);
		assertEquals("客服", floatView.getText().toString());
		floatView.performClick();
		assertEquals("客服帮助", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// A second login must return the same user id, and across both logins REGISTER must be
		// reported exactly once.
		assertEquals(userId, login().getString("key_user_id"));
		assertEquals(1, gdtActions().stream().filter(a -> a.equals("logAction REGISTER")).count());
	}

	@Test
	public void paidCoinPayReportsSuccessAndPurchaseInFen() throws Exception {
		login();
		// The order is marked paid on the server before paying, so the payment step finds it paid.
		server.markPaid("coin-1");
		com.lorvetor.sdk.api.PayInfo payInfo = new com.lorvetor.sdk.api.PayInfo();
		payInfo.setOrderId("coin-1");
		// A price of 6 is shown as "6.00元" and reported as PURCHASE value 600, i.e. 6 × 100 in
		// fen.
		payInfo.setPrice(6);
		XwSDK.pay(game, payInfo, new OnPayListener() {
			@Override
			public void onPaySuccess(Bundle bundle) {
				results.add("paid");
			}

			@Override
			public void onPayFailed(String msg) {
				results.add("failed " + msg);
			}

			@Override
			public void onPayCancel() {
				results.add("cancel");
			}
		});
		PayActivity pay = start(PayActivity.class, started(PayActivity.class).intent);
		assertEquals("6.00元", ((TextView) pay.findViewById(ResourceIds.ViewIds.amountText)).getText().toString());
		pay.findViewById(ResourceIds.ViewIds.payButton).performClick();
		completePayStep(pay);
		// Success is awaited only after the result dialog has been dismissed.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		await(() -> !results.isEmpty());
		// Exactly one "paid" entry, so success is reported once and no failure or cancel is
		// reported.
		assertEquals(List.of("paid"), results);
		assertTrue(gdtActions().contains("logAction PURCHASE {\"value\":600}"));
	}

	@Test
	public void exitAsksFirstAndConfirmingEndsEveryActivity() throws Exception {
		login();
		Activity other = start(Activity.class, new Intent());
		OnExitListener gameExit = new OnExitListener() {
			@Override
			public void onSdkExit() {
				results.add("game exit");
			}
		};
		XwSDK.exitSdk(game, new com.lorvetor.sdk.api.RoleInfo(), gameExit);
		// The negative button declines the exit, so the game must keep running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(game.isFinishing());
		XwSDK.exitSdk(game, new com.lorvetor.sdk.api.RoleInfo(), gameExit);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出游戏吗？", shadowOf(confirm).getMessage().toString());
		// Confirming finishes the game and the other started activity and kills the process. The
		// game's `onSdkExit` is never called, so `results` stays empty.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(game::isFinishing);
		assertTrue(other.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(results.isEmpty());
	}
}
