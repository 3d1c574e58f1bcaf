/*
 * Tests each job of `TalleRelChannelApi` by calling it as the game would and reading the code and
 * JSON it sends back to a `Result`. Before every test a fresh adapter is created and resumed
 * against the game activity. The login helpers either return at once or tap WeChat in the platform
 * choice dialog and wait for the answer. YSDKApi's hooks set the sign-in flag and whether
 * recharges are paid, and its log lines record which lifecycle calls reached it.
 */
package prj.chameleon.tallerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.lorvetor.sdk.SdkTestCase;
import com.lorvetor.sdk.plugin.LoginSelectDialog;
import com.tencent.ysdk.api.YSDKApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

/**
 * Each adapter job through the real chain: adapter, XwSDK, plug-in, stand-in, server and back.
 */
public class TalleRelChannelApiTest extends SdkTestCase {

	/**
	 * Holds the last code and JSON passed to `onFinished`. A null `code` means no answer has come
	 * yet.
	 */
	static class Result implements IDispatcherCb {
		Integer code;
		JSONObject data;

		@Override
		public void onFinished(int retCode, JSONObject json) {
			code = retCode;
			data = json;
		}
	}

	private TalleRelChannelApi api;
	private Activity game;

	/**
	 * The onCreate and onResume calls here supply two of the lifecycle log lines checked in
	 * `lifecycleCallsReachYsdk`.
	 */
	@Before
	public void createAdapter() {
		game = gameActivity();
		api = new TalleRelChannelApi();
		api.onCreate(game);
		api.onResume(game);
	}

	/**
	 * Starts the login without waiting, so each caller decides what to await.
	 */
	private Result login() throws Exception {
		Result result = new Result();
		api.login(game, result, null);
		return result;
	}

	/** Logs in and taps WeChat in the platform choice. */
	private Result loginTappingWeChat() throws Exception {
		Result result = login();
		// Waits for the platform choice dialog. The first child of its first content view is taken
		// to be the WeChat option.
		await(() -> ShadowDialog.getLatestDialog() instanceof LoginSelectDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		await(() -> result.code != null);
		return result;
	}

	private JSONObject loginByWeChat() throws Exception {
		Result result = loginTappingWeChat();
		assertEquals(0, (int) result.code);
		return result.data;
	}

	private Result buy(String orderId) {
		Result result = new Result();
		// Every purchase here is 600 with the same server, role id and role name.
		api.buy(game, new PayParam(orderId, 600, "s1", "r1", "Hero"), result);
		return result;
	}

	@Test
	public void initAnswersZero() {
		Result result = new Result();
		// Init answers synchronously, so no await is needed.
		api.init(game, false, result);
		assertEquals(0, (int) result.code);
	}

	@Test
	public void loginThroughWeChatGivesTheServerAccount() throws Exception {
		JSONObject data = loginByWeChat();
		// The account name is "ysdk_" followed by the uid, and the token is not empty.
		assertEquals("ysdk_" + data.getString("uid"), data.getString("name"));
		assertTrue(data.getString("token").length() > 0);
	}

	@Test
	public void loginWithSwitchOnGoesToTalleRelGuestLogin() throws Exception {
		// With the switch on, login goes to the TalleRel guest login. That answers 0 with an
		// all-digit uid and then starts the anti-addiction prompt.
		server.setSwitch(true);
		Result result = login();
		await(() -> result.code != null);
		assertEquals(0, (int) result.code);
		assertTrue(result.data.getString("uid").matches("\\d+"));
		// The new guest has no real name: the anti-addiction prompt follows.
		await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
	}

	@Test
	public void refusedSignInAnswersFour() throws Exception {
		// A sign-in flag of 2002 makes YSDK refuse the sign-in, which the adapter answers with
		// code 4.
		YSDKApi.setLoginFlag(2002);
		assertEquals(4, (int) loginTappingWeChat().code);
	}

	@Test
	public void uploadUserDataReportsEnterGameAndRoleChangeOnly() throws Exception {
		String uid = loginByWeChat().getString("uid");
		// Type 4 reaches no role record on the server. A buy made before any role entered the game
		// gets no answer at all, checked only at the end.
		api.uploadUserData(game, new UserUploadParam(4, "r1", "Hero", 9, "s1", "S1"));
		Result noRole = buy("o-0");
		api.uploadUserData(game, new UserUploadParam(1, "r1", "Hero", 10, "s1", "S1"));
		await(() -> server.getRole(uid) != null);
		assertEquals("1", server.getRole(uid).get("action"));
		api.uploadUserData(game, new UserUploadParam(3, "r1", "Hero", 11, "s1", "S1"));
		// Type 3 updates the stored record to action 3 and level 11.
		await(() -> "3".equals(server.getRole(uid).get("action")));
		assertEquals("11", server.getRole(uid).get("rolelevel"));
		assertNull(noRole.code);
	}

	@Test
	public void buyAnswersCancelWhenUnpaidAndZeroWhenPaid() throws Exception {
		loginByWeChat();
		api.uploadUserData(game, new UserUploadParam(1, "r1", "Hero", 10, "s1", "S1"));
		Result unpaid = buy("o-1");
		await(() -> unpaid.code != null);
		// An unpaid recharge is answered with 12. Marking both the recharge and the server order
		// as paid gives 0.
		assertEquals(12, (int) unpaid.code);

		YSDKApi.setRechargePaid(true);
		server.markPaid("o-2");
		Result paid = buy("o-2");
		await(() -> paid.code != null);
		assertEquals(0, (int) paid.code);
	}

	@Test
	public void logoutAnswers22() throws Exception {
		loginByWeChat();
		Result result = new Result();
		api.logout(game, result);
		await(() -> result.code != null);
		// Logout answers 22 once YSDK has logged out.
		assertEquals(22, (int) result.code);
	}

	@Test
	public void exitAnswers25WithContent32() throws Exception {
		Result result = new Result();
		api.exit(game, result);
		// Exit answers synchronously with 25, content 32 and the message "退出游戏".
		assertEquals(25, (int) result.code);
		assertEquals(32, result.data.getInt("content"));
		assertEquals("退出游戏", result.data.getString("msg"));
	}

	@Test
	public void lifecycleCallsReachYsdk() {
		api.onRestart(game);
		api.onPause(game);
		api.onStop(game);
		api.onDestroy(game);
		api.onActivityResult(game, 7, Activity.RESULT_OK, null);
		api.onNewIntent(game, new Intent("wake"));
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDKApi")) {
			// Keeps only the first word of each YSDKApi log line, i.e. the call name.
			calls.add(item.msg.split(" ")[0]);
		}
		// `containsAll` ignores order and extra calls. `onNewIntent` is expected to reach YSDK as
		// `handleIntent`.
		assertTrue(calls.toString(), calls.containsAll(List.of("onCreate", "onResume", "onRestart", "onPause",
				"onStop", "onDestroy", "onActivityResult", "handleIntent")));
	}
}
