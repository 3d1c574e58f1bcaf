/*
 * Tests the anti-addiction screens one by one: the prompt opened from a server control response,
 * the real-name entry form, and the forced-offline screen. The prompt helper builds the intent by
 * hand and drives the lifecycle step by step, so it can check right after `create()` that
 * `super.onCreate` ran. Real-name tests log in a guest first. The `submit` helper waits for the
 * toast each submission shows, and the test then reads that toast. Outcomes are read from button
 * visibility and text, started intents, the stored user, the server's records and the app's
 * broadcasts.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallerel.sdk.TalleRelTestCase;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.util.ResourceIds;
import com.tallerel.sdk.net.protocol.model.OnlineControlInfo;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The anti-addiction prompt, the real-name entry and the forced offline screen.
 */
public class AntiAddictionTest extends TalleRelTestCase {

	/** Shows the prompt; as Android does, fails when onCreate did not call through to super.onCreate. */
	private OnlineControlActivity prompt(Integer type) throws Exception {
		// With a null type the intent carries no response extra at all, which covers the prompt's
		// missing-extra case.
		Intent intent = new Intent(game, OnlineControlActivity.class);
		if (type != null) {
			// The tip is passed with HTML markup; the tests expect only the plain text "tip" to be
			// shown.
			intent.putExtra("key_onlinecontrolresponse", new OnlineControlInfo.ControlResponse(type, "<b>tip</b>", "fcm"));
		}
		ActivityController<OnlineControlActivity> prompt = Robolectric.buildActivity(OnlineControlActivity.class, intent).create();
		// Android's Activity sets `mCalled` when `super.onCreate` runs. It is read right after
		// `create()`, before later lifecycle steps could set it again.
		Field called = Activity.class.getDeclaredField("mCalled");
		called.setAccessible(true);
		assertTrue("super.onCreate", called.getBoolean(prompt.get()));
		// Starts, post-creates, resumes and shows the prompt, so its views are laid out before the
		// test reads them.
		return prompt.start().postCreate(null).resume().visible().get();
	}

	/**
	 * Gives the button's text if it is visible and null if not, matching the null cells of the
	 * expected table.
	 */
	private String button(Activity activity, int id) {
		Button button = activity.findViewById(id);
		return button.getVisibility() == View.VISIBLE ? button.getText().toString() : null;
	}

	@Test
	public void promptButtonsAndBackFollowTheType() throws Exception {
		// Without a response, or with type 0, the prompt finishes itself at once.
		assertTrue(prompt(null).isFinishing());
		assertTrue(prompt(0).isFinishing());
		// Row `type - 1` holds the expected {cancel, ok} button texts for that type; null means
		// that button is hidden.
		String[][] expected = { { "暂不填写", "填写身份验证" }, { "下线休息", "填写身份验证" }, { null, "知道了" }, { null, "下线休息" } };
		for (int type = 1; type <= 4; type++) {
			OnlineControlActivity prompt = prompt(type);
			assertEquals("tip", ((TextView) prompt.findViewById(ResourceIds.ViewIds.tipText)).getText().toString());
			assertEquals(expected[type - 1][0], button(prompt, ResourceIds.ViewIds.dialogCancel));
			assertEquals(expected[type - 1][1], button(prompt, ResourceIds.ViewIds.dialogOk));
			// `pressBack` must give true only for types 1 and 3. Elsewhere a false result goes
			// with a screen that stays open.
			assertEquals("type " + type, type == 1 || type == 3, pressBack(prompt));
		}
		OnlineControlActivity prompt = prompt(2);
		// OK on a type-2 prompt opens the real-name entry, passing type 2 as `key_fcm_type`, and
		// closes the prompt.
		prompt.findViewById(ResourceIds.ViewIds.dialogOk).performClick();
		Intent entry = shadowOf(prompt).getNextStartedActivity();
		assertEquals(OnlineControlIdentityActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals(2, entry.getIntExtra("key_fcm_type", 0));
		assertTrue(prompt.isFinishing());
	}

	/**
	 * Launches the entry form with the given type as `key_fcm_type`.
	 */
	private OnlineControlIdentityActivity entry(int type) {
		return start(OnlineControlIdentityActivity.class,
				new Intent(game, OnlineControlIdentityActivity.class).putExtra("key_fcm_type", type));
	}

	private void submit(Activity entry, String name, String idCard) throws Exception {
		((EditText) entry.findViewById(ResourceIds.ViewIds.nameInput)).setText(name);
		((EditText) entry.findViewById(ResourceIds.ViewIds.idCardInput)).setText(idCard);
		// Toasts are reset first so the await waits for this submission's own toast and not an
		// earlier one. Every submission made through this helper must show a toast.
		ShadowToast.reset();
		entry.findViewById(ResourceIds.ViewIds.submitButton).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void realNameEntryChecksInputAndSavesTheVerifiedName() throws Exception {
		UserInfo user = loginGuest();
		// Type 2 hides the close button, and type 1 hides the exit button.
		assertEquals(View.GONE, entry(2).findViewById(ResourceIds.ViewIds.closeButton).getVisibility());
		OnlineControlIdentityActivity entry = entry(1);
		assertEquals(View.GONE, entry.findViewById(ResourceIds.ViewIds.exitButton).getVisibility());
		// Each invalid input gets its own toast: empty name, empty ID number, then a malformed
		// number. The form stays open through all three.
		submit(entry, "", "11010519491231002X");
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		submit(entry, "张三", "");
		assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());
		submit(entry, "张三", "110105194913310021");
		assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(entry.isFinishing());

		// A valid submission closes the form, stores identity status 1 on the current user,
		// records the real name on the server under the username, and sends the user-info-changed
		// broadcast first.
		submit(entry, "张三", "11010519491231002X");
		assertTrue(entry.isFinishing());
		assertEquals(1, UserManager.getCurrentUser().getIdentityStatus());
		assertTrue(server.hasRealName(user.getUsername()));
		assertEquals("com.tallerel.sdk.USER_INFO_CHANGED",
				shadowOf(game.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void minorIsForcedOfflineWithTheServersTip() throws Exception {
		loginGuest();
		OnlineControlIdentityActivity entry = entry(1);
		// The test name marks this ID as a minor's. The form then opens the forced-offline screen
		// with a tip mentioning being under 18.
		submit(entry, "小明", "110105201501010018");
		Intent offline = shadowOf(entry).getNextStartedActivity();
		assertEquals(OfflineForceActivity.class.getName(), offline.getComponent().getClassName());
		assertTrue(offline.getStringExtra("key_offline_tip").contains("未满18周岁"));
	}

	@Test
	public void forcedOfflineShowsTipSwallowsBackAndEndsEverything() {
		// A second activity is started so the test can show that confirming ends every activity,
		// not just this screen.
		Activity other = start(Activity.class, new Intent());
		OfflineForceActivity offline = start(OfflineForceActivity.class,
				new Intent(game, OfflineForceActivity.class).putExtra("key_offline_tip", "请<b>下线</b>休息"));
		// The bold markup in the tip is rendered, leaving plain text.
		assertEquals("请下线休息", ((TextView) offline.findViewById(ResourceIds.ViewIds.tipText)).getText().toString());
		// Back is swallowed, so only the OK button ends the session.
		assertFalse(pressBack(offline));
		offline.findViewById(ResourceIds.ViewIds.dialogOk).performClick();
		assertTrue(offline.isFinishing());
		assertTrue(other.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
