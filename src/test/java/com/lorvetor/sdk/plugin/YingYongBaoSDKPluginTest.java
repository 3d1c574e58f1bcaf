/*
 * Drives the app-store plug-in through XwSDK against the replacement server, reading the YSDKApi
 * and GDTAction calls back from ShadowLog under those tags. Assertions cover the listener answers
 * recorded in got, log lines, stored values, and the dialogs and activities the plug-in opens.
 * Helpers wait in two ways: by moving the main looper's clock (await, idleFor) or without moving
 * it (settle), so timed flows can be checked before and after their delays.
 */
package com.lorvetor.sdk.plugin;

import static com.lorvetor.sdk.plugin.YSdkHelper.KEY_YSDK_ACCESS_TOKEN;
import static com.lorvetor.sdk.plugin.YSdkHelper.KEY_YSDK_OPENID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvetor.sdk.SdkTestCase;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.SDKConfig;
import com.lorvetor.sdk.bridge.SplashActivity;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.ui.activity.OnlineControlActivity;
import com.tallerel.sdk.ui.activity.PayActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

/**
 * The app-store plug-in's jobs, run from XwSDK as the adapter runs them; the test is the game's
 * listener and records each answer in got.
 */
public class YingYongBaoSDKPluginTest extends SdkTestCase
		implements OnLoginListener, OnPayListener, OnLogoutListener, OnExitListener {
	/**
	 * Storage key of the comma-separated list of orders still awaiting server confirmation, read
	 * back through AbsSDKPlugin.getStringFromSdcard.
	 */
	private static final String QUEUE = "key_ysdk_need_validate_order_list";
	/**
	 * Each listener callback appends one string, so tests compare text such as "login 123" or
	 * "payfail msg" and use the list's size to tell that a new answer arrived.
	 */
	private final List<String> got = new ArrayList<String>();
	private Activity game;

	/**
	 * Stores the user id after the 6-character prefix "login ", which loginWx strips off again.
	 */
	public void onLoginSuccess(Bundle b) {
		got.add("login " + b.getString("key_user_id"));
	}

	public void onLoginFailed(String reason) {
		got.add("fail " + reason);
	}

	public void onPaySuccess(Bundle b) {
		got.add("paid");
	}

	public void onPayFailed(String msg) {
		got.add("payfail " + msg);
	}

	public void onPayCancel() {
		got.add("cancel");
	}

	public void onLogout(Bundle b) {
		got.add("logout");
	}

	public void onSdkExit() {
		got.add("exit");
	}

	/**
	 * XwSDK.onCreate with a fresh game activity; relaunch clears sPlugin first so that this yields
	 * a new plug-in.
	 */
	private void start() {
		game = gameActivity();
		XwSDK.onCreate(game);
	}

	/**
	 * Given a Class, it looks up a static field on that class; otherwise it looks on the object's
	 * runtime class. getDeclaredField does not search superclasses, so the field must be declared
	 * right on that class.
	 */
	private static Field field(Object owner, String name) throws Exception {
		Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Overwrites a raw JSON string field of the shared SDKConfig, such as sdkParams or extra, so
	 * the plug-in's later reads see the new setting.
	 */
	private static void config(String name, String json) throws Exception {
		SDKConfig config = SDKConfig.get(RuntimeEnvironment.getApplication());
		field(config, name).set(config, json);
	}

	/**
	 * XwSDK's private static plug-in instance, read by reflection.
	 */
	private static AbsSDKPlugin plugin() throws Exception {
		return (AbsSDKPlugin) field(XwSDK.class, "sPlugin").get(null);
	}

	/**
	 * All messages under the tag joined with newlines, so a whole sequence is compared as one
	 * string; an empty string when nothing was logged.
	 */
	private static String log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).collect(Collectors.joining("\n"));
	}

	private static long count(String tag, String prefix) {
		return ShadowLog.getLogsForTag(tag).stream().filter(i -> i.msg.startsWith(prefix)).count();
	}

	/** Runs the main looper without moving its clock until the condition holds. */
	private static void settle(BooleanSupplier condition) throws Exception {
		// Up to 500 rounds of 10 ms, about 5 s of real time; idle runs only tasks already due, so
		// delayed posts stay pending.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Moves the main looper's clock on, then lets any answer started meanwhile arrive. */
	private static void idleFor(long millis) throws Exception {
		// The 200 ms sleep lets worker threads post their answers, which the second idle then
		// delivers without moving the clock again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Dialog shown(Class<?> type) throws Exception {
		// Waits until the newest dialog is of the type and showing, moving the clock as await
		// does.
		await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks the child at that index of the dialog's root content layout; in LoginSelectDialog
	 * index 0 is WeChat (see loginWx), and in AutoLoginDialog index 1 switches account.
	 */
	private static void tap(Dialog dialog, int child) {
		((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(child)
				.performClick();
	}

	/** Waits for the next answer to the listener. */
	private String next(Runnable call) throws Exception {
		// The size is taken before the call, so an answer delivered during call.run still counts
		// as new.
		int n = got.size();
		call.run();
		await(() -> got.size() > n);
		return got.get(got.size() - 1);
	}

	/** Logs in, taps WeChat in the platform choice; the user id. */
	private String loginWx() throws Exception {
		XwSDK.login(game, this);
		Dialog choice = shown(LoginSelectDialog.class);
		// substring(6) drops "login " to leave the user id.
		return next(() -> tap(choice, 0)).substring(6);
	}

	/**
	 * Price 6 reaches YSDK recharge as value=6, and reaches the TalleRel pay screen and GDT's
	 * PURCHASE as 600, as the pay tests assert.
	 */
	private static PayInfo order(String orderId) {
		PayInfo p = new PayInfo();
		p.setPrice(6);
		p.setOrderId(orderId);
		p.setServerId("s1");
		return p;
	}

	private String pay(String orderId) throws Exception {
		return next(() -> XwSDK.pay(game, order(orderId), this));
	}

	/** The next started activity of the type, skipping others. */
	private Intent started(Class<?> type) {
		// Consumes started intents one by one until one names the type; intents for other
		// activities are discarded, and null means none is queued.
		Intent i;
		while ((i = shadowOf(game).getNextStartedActivity()) != null
				&& !i.getComponent().getClassName().equals(type.getName())) {
		}
		return i;
	}

	/** Waits for the next start of an activity of the type; its intent. */
	private Intent awaitStart(Class<?> type) throws Exception {
		// The one-element array keeps a match across condition calls, because started consumes
		// intents and must not be asked again once one has matched.
		Intent[] found = new Intent[1];
		await(() -> found[0] != null || (found[0] = started(type)) != null);
		return found[0];
	}

	/** Pays an order that goes to the TalleRel pay screen; the order that screen is given. */
	private com.tallerel.sdk.api.PayInfo talleRelPay(String orderId) throws Exception {
		XwSDK.pay(game, order(orderId), this);
		// The TalleRel order travels as the parcelable extra payinfo of the PayActivity intent.
		return awaitStart(PayActivity.class).getParcelableExtra("payinfo");
	}

	@Test
	public void gdtIsInitialisedOnlyWithBothParams() throws Exception {
		// With READ_PHONE_STATE granted, launches go straight to GDT init instead of asking for
		// the permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// null keeps the default config, which logs init and START_APP; each sdkParams value
		// carries only one of UserActionSetID and AppSecretKey, and either must leave GDT
		// uninitialised, so nothing is logged.
		for (String params : new String[] { null, "{\"UserActionSetID\":\"1\"}", "{\"AppSecretKey\":\"k\"}" }) {
			ShadowLog.clear();
			if (params != null) {
				config("sdkParams", params);
			}
			relaunch();
			assertEquals(params == null ? "init 1110001\nlogAction START_APP" : "", log("GDTAction"));
		}
	}

	/** A new launch of the game: a new plug-in, resumed. */
	private void relaunch() throws Exception {
		// Clearing sPlugin makes onCreate build a new plug-in, as a cold launch would.
		field(XwSDK.class, "sPlugin").set(null, null);
		start();
		XwSDK.onResume(game);
	}

	@Test
	public void startAppOnceALaunchOnTheFirstAndTheNextDayElseTheSettingsPageOnce() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		start();
		// A second resume in the same launch must not log START_APP again.
		XwSDK.onResume(game);
		XwSDK.onResume(game);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Backdating the first start by one day makes the next launch a next-day launch, logged
		// with length_of_stay 1 and claim_type 4.
		AbsSDKPlugin.putLongToSp("xw_first_start", yesterday.getTimeInMillis());
		relaunch();
		assertEquals("init 1110001\nlogAction START_APP\ninit 1110001\nlogAction START_APP {\"length_of_stay\":1,\"claim_type\":4}",
				log("GDTAction"));

		// With the permission denied, the launch asks for it; the result fed back below refuses it
		// (-1 is PERMISSION_DENIED), which leads to the toast and the app-details settings page.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		relaunch();
		settle(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] { Manifest.permission.READ_PHONE_STATE })
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { -1 }));
		settle(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
		// A further resume must not open the settings page again, and the denied launch logs no
		// START_APP, leaving two from the three launches.
		XwSDK.onResume(game);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		assertEquals(2, count("GDTAction", "logAction START_APP"));
	}

	@Test
	public void loginFollowsTheServerSwitchAndKeepsItWithoutAnAnswer() throws Exception {
		start();
		server.setSwitch(true);
		XwSDK.login(game, this);
		// A second login while the first is pending must not give a second answer, which is
		// checked after moving the clock on by 1 s.
		XwSDK.login(game, this);
		await(() -> !got.isEmpty());
		idleFor(1000);
		assertEquals(1, got.size());
		assertTrue(got.get(0).matches("login \\d+"));
		assertTrue(UserManager.getCurrentUser().getUsername().startsWith("guest_"));
		// A new guest has no real name, so the anti-addiction screen follows the login.
		awaitStart(OnlineControlActivity.class);

		// With the server down, the next login fails with the network message; a new server, whose
		// switch is not set here, then leads login to the platform choice.
		server.stop();
		assertEquals("fail 网络异常，请稍后重试", next(() -> XwSDK.login(game, this)));

		server = SdkServer.start(18321);
		XwSDK.login(game, this);
		shown(LoginSelectDialog.class);
	}

	@Test
	public void loginThroughThePlatformChoiceThenWithTheSavedAccount() throws Exception {
		start();
		String uid = loginWx();
		assertEquals(uid, plugin().getCurrentUser().getUserId());
		// The first login of this account is reported once as a REGISTER action.
		await(() -> count("GDTAction", "logAction REGISTER") == 1);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(AbsSDKPlugin.getStringFromSp(KEY_YSDK_OPENID, "").isEmpty());

		XwSDK.login(game, this);
		shown(AutoLoginDialog.class);
		// After 3.3 s of clock the saved-account login has still not answered; await then moves
		// the clock on until it does.
		idleFor(3300);
		assertEquals(1, got.size());
		await(() -> got.size() == 2);
		assertEquals("login " + uid, got.get(1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The saved account is reused: YSDK login runs only once across both logins, and REGISTER
		// is not repeated.
		assertEquals(1, count("YSDKApi", "login"));
		assertEquals(1, count("GDTAction", "logAction REGISTER"));
	}

	@Test
	public void earlyLoginWaitsTwoSecondsAndSwitchingAccountOpensTheChoice() throws Exception {
		start();
		// A saved openid and access token send login down the saved-account path.
		AbsSDKPlugin.putStringToSp(KEY_YSDK_OPENID, "o1");
		AbsSDKPlugin.putStringToSp(KEY_YSDK_ACCESS_TOKEN, "t1");
		// Each login right after start shows a progress dialog that closes again; the please-wait
		// toast is checked below.
		for (int i = 0; i < 2; i++) {
			XwSDK.login(game, this);
			Dialog progress = ShadowDialog.getLatestDialog();
			settle(() -> !progress.isShowing());
		}
		assertEquals("正在登录，请稍候...", ShadowToast.getTextOfLatestToast());
		// The auto-login dialog comes only after 2 s of clock: it is absent at 1.9 s and present
		// at 2.1 s.
		idleFor(1900);
		assertFalse(ShadowDialog.getLatestDialog() instanceof AutoLoginDialog);
		idleFor(200);
		Dialog auto = ShadowDialog.getLatestDialog();
		assertTrue(auto instanceof AutoLoginDialog);

		// Switching account logs out of YSDK, clears the saved openid to an empty string and opens
		// the platform choice; no login answer comes even after 4 more seconds.
		tap(auto, 1);
		assertTrue(log("YSDKApi").contains("logout"));
		assertEquals("", AbsSDKPlugin.getStringFromSp(KEY_YSDK_OPENID, null));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginSelectDialog);
		idleFor(4000);
		assertTrue(got.isEmpty());
	}

	@Test
	public void platformSettingLogsInDirectly() throws Exception {
		start();
		// ysdk_platform 1 asks for QQ login directly; with QQ marked as not installed, only a
		// toast results.
		config("extra", "{\"ysdk_platform\":1}");
		YSDKApi.setPlatformInstalled(ePlatform.QQ, false);
		XwSDK.login(game, this);
		await(() -> "还没安装手机QQ哦".equals(ShadowToast.getTextOfLatestToast()));

		// ysdk_platform 2 goes straight to WeChat login without ever showing the platform choice.
		config("extra", "{\"ysdk_platform\":2}");
		assertTrue(next(() -> XwSDK.login(game, this)).startsWith("login "));
		assertTrue(log("YSDKApi").contains("login WX"));
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoginSelectDialog));
	}

	@Test
	public void refusedTokensAreClearedAndTheChoiceReopens() throws Exception {
		start();
		// An openid without an access token is refused, the stored openid is cleared to an empty
		// string, and the choice reopens.
		AbsSDKPlugin.putStringToSp(KEY_YSDK_OPENID, "o1");
		assertEquals("fail 登录校验失败：access token为空", next(() -> XwSDK.login(game, this)));
		assertEquals("", AbsSDKPlugin.getStringFromSp(KEY_YSDK_OPENID, null));
		shown(LoginSelectDialog.class);
	}

	@Test
	public void signInWhileLoggedInIsReportedAndEachFailureFlagGivesItsMessage() throws Exception {
		start();
		loginWx();
		// A platform sign-in while already logged in is reported to the server with logintype 1
		// and the saved openid as uniquekey.
		YSDKApi.login(ePlatform.QQ);
		await(() -> server.getLoginReports().size() == 1);
		JSONObject report = new JSONObject(server.getLoginReports().get(0));
		assertEquals(1, report.getInt("logintype"));
		assertEquals(report.getString("uniquekey"), AbsSDKPlugin.getStringFromSp(KEY_YSDK_OPENID, null));

		// Pairs of a YSDK login flag and the failure message the game receives; only 3100, the
		// expired login, also clears the saved openid.
		String[] flags = { "1001", "用户取消授权，请重试", "1002", "QQ登录失败，请重试", "1003", "QQ登录异常，请重试",
				"1004", "手机未安装手Q，请安装后重试", "1005", "手机手Q版本太低，请升级后重试", "2000", "手机未安装微信，请安装后重试",
				"2001", "手机微信版本太低，请升级后重试", "2002", "用户取消授权，请重试", "2003", "用户拒绝了授权，请重试",
				"2004", "微信登录失败，请重试", "3101", "您的账号没有进行实名认证，请实名认证后重试", "9", "登录失败，请重试",
				"3100", "您尚未登录或者之前的登录已过期，请重试" };
		for (int i = 0; i < flags.length; i += 2) {
			YSDKApi.setLoginFlag(Integer.parseInt(flags[i]));
			assertEquals("fail " + flags[i + 1], next(() -> YSDKApi.login(ePlatform.WX)));
			assertEquals(flags[i].equals("3100"), AbsSDKPlugin.getStringFromSp(KEY_YSDK_OPENID, "").isEmpty());
		}
	}

	@Test
	public void payGoesToYsdkOrToTalleRelBySwitchAndOfficialFlag() throws Exception {
		start();
		loginWx();
		// Called on the plug-in directly rather than through XwSDK; it counts toward the five
		// COMPLETE_ORDER actions (o-0 to o-4) but not toward recharge, whose count is one after
		// o-1.
		plugin().pay(game, order("o-0"));
		// Without setRechargePaid the recharge answers cancel; the log shows the server id as
		// zone, the price as value and the order id as ext.
		assertEquals("cancel", pay("o-1"));
		assertEquals(1, count("YSDKApi", "recharge"));
		assertTrue(log("YSDKApi").contains("recharge zone=s1 value=6 ext=o-1"));

		// The official flag alone still pays through YSDK; after a login on a linked account (a
		// tr_ user), orders go to the TalleRel pay screen with channel type 1 and money 600.
		server.setOfficial(true);
		assertEquals("cancel", pay("o-2"));
		server.setLinkedAccount(true);
		next(() -> XwSDK.login(game, this));
		assertTrue(UserManager.getCurrentUser().getUsername().startsWith("tr_"));
		awaitStart(OnlineControlActivity.class);
		com.tallerel.sdk.api.PayInfo rmb = talleRelPay("o-3");
		assertEquals(1, rmb.getChannelType());
		assertEquals(600, rmb.getMoney());

		// With the switch on, the channel type becomes 0, and YSDK recharge stays at two (o-1 and
		// o-2).
		server.setSwitch(true);
		next(() -> XwSDK.login(game, this));
		awaitStart(OnlineControlActivity.class);
		assertEquals(0, talleRelPay("o-4").getChannelType());
		assertEquals(5, count("GDTAction", "logAction COMPLETE_ORDER"));
		assertEquals(2, count("YSDKApi", "recharge"));
	}

	@Test
	public void paidRechargeIsCheckedAndUnconfirmedOrdersWaitForTheNextLogin() throws Exception {
		start();
		loginWx();
		YSDKApi.setRechargePaid(true);
		// The server confirms o-1, so the pay succeeds, GDT logs a PURCHASE of 600, and nothing is
		// queued.
		server.markPaid("o-1");
		assertEquals("paid", pay("o-1"));
		assertTrue(log("GDTAction").contains("logAction PURCHASE {\"value\":600}"));
		assertNull(AbsSDKPlugin.getStringFromSdcard(QUEUE));

		// Unconfirmed orders fail with the not-received message and both join the queue in order;
		// once o-2 is confirmed, the next login's validation leaves only o-3.
		assertEquals("payfail 查询未到账", pay("o-2"));
		assertEquals("payfail 查询未到账", pay("o-3"));
		String[] queued = AbsSDKPlugin.getStringFromSdcard(QUEUE).split(",");
		assertEquals(2, queued.length);
		server.markPaid("o-2");
		next(() -> XwSDK.login(game, this));
		await(() -> queued[1].equals(AbsSDKPlugin.getStringFromSdcard(QUEUE)));
	}

	@Test
	public void eachPayStateAndFlagGivesItsResult() throws Exception {
		start();
		loginWx();
		assertEquals("cancel", pay("o-1"));
		// The private helper field lets the test call OnPayNotify directly, so each PayRet is
		// judged without a real recharge.
		YSdkHelper helper = (YSdkHelper) field(plugin(), "mYSdkHelper").get(plugin());
		// Rows are ret, payState and flag, and messages pair with them by index, with null meaning
		// cancel. For example, ret 1 with flag 4001 gives cancel, flag 4002 gives the
		// parameter-error message, and flag 7 gives the generic error.
		int[][] rets = { { 0, 2, 0 }, { 0, -1, 0 }, { 1, 0, -1 }, { 1, 0, 3100 }, { 1, 0, 4001 }, { 1, 0, 4002 }, { 1, 0, 7 } };
		String[] messages = { "支付失败", "支付结果未知", "支付异常", "登陆态过期，请重新登陆", null, "支付失败，参数错误", "支付异常" };
		for (int i = 0; i < rets.length; i++) {
			PayRet ret = new PayRet();
			ret.ret = rets[i][0];
			ret.payState = rets[i][1];
			ret.flag = rets[i][2];
			assertEquals(messages[i] == null ? "cancel" : "payfail " + messages[i], next(() -> helper.OnPayNotify(ret)));
		}
	}

	@Test
	public void logoutExitAndEnterGameFollowTheSwitch() throws Exception {
		start();
		String uid = loginWx();
		RoleInfo role = new RoleInfo();
		role.setRoleId("r1");
		// onEnterGame reports the role to the server under the logged-in user's id.
		XwSDK.onEnterGame(role);
		await(() -> server.getRole(uid) != null);
		// With the switch off, exit answers at once, and logout logs out of YSDK and clears the
		// saved openid.
		assertEquals("exit", next(() -> XwSDK.exitSdk(game, role, this)));
		assertEquals("logout", next(() -> XwSDK.logout(game, this)));
		assertFalse(AbsSDKPlugin.isLogin());
		assertEquals("", AbsSDKPlugin.getStringFromSp(KEY_YSDK_OPENID, null));
		assertEquals(1, count("YSDKApi", "logout"));

		// With the switch on, login gives a guest, exit shows a confirmation dialog instead of
		// answering, and logout leaves the YSDK logout count at one.
		server.setSwitch(true);
		String guest = next(() -> XwSDK.login(game, this)).substring(6);
		awaitStart(OnlineControlActivity.class);
		XwSDK.onEnterGame(role);
		await(() -> server.getRole(guest) != null);
		XwSDK.exitSdk(game, role, this);
		assertEquals("确定要退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("logout", next(() -> XwSDK.logout(game, this)));
		assertEquals(1, count("YSDKApi", "logout"));
	}

	@Test
	public void splashRunsOnceAndRelaunchesHandTheirIntentOn() throws Exception {
		// The splash shows a single ImageView, finishes by itself and then starts the configured
		// main activity.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
		assertFalse(splash.isFinishing());
		await(splash::isFinishing);
		assertEquals(SDKConfig.get(splash).getMainActivity(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// A second splash launch finishes at once and starts nothing, yet its intent still reaches
		// handleIntent (two calls, one with act=wake), while onCreate runs only once.
		Activity again = Robolectric.buildActivity(SplashActivity.class, new Intent("wake")).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(1, count("YSDKApi", "onCreate"));
		assertEquals(2, count("YSDKApi", "handleIntent"));
		assertTrue(log("YSDKApi").contains("act=wake"));
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
