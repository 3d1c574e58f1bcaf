/*
 * Tests the TalleRel pay dialog opened through `TalleRelSDK.pay`. `openPay` issues an order of 650
 * fen for the given channel type and starts the dialog from the intent the call launched. The
 * listener's last outcome lands in `result`. Tests cover what the dialog shows, the stored last
 * pay channel, behaviour without pay channels, unpaid and paid outcomes, and the gates set by the
 * phone-binding and real-name modes. Those gates open further screens for a result, which the test
 * answers through `answer`.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallerel.sdk.TalleRelTestCase;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.PayInfo;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.helper.BindPhoneActivity;
import com.tallerel.sdk.common.util.ConfigManager;
import com.tallerel.sdk.common.util.ResourceIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The pay dialog: what it shows, the payment step's answers, closing, and the gating by the
 * settings' phone-binding and real-name modes.
 */
public class PayActivityTest extends TalleRelTestCase {
	/**
	 * Last outcome reported by the pay listener. It is null until a callback fires, and each later
	 * callback overwrites it.
	 */
	private String result;

	/**
	 * Money is in fen: 650 is shown as "6.50元". Channel type 0 shows the channel chooser and 1
	 * hides it.
	 */
	private PayActivity openPay(int channelType) throws Exception {
		PayInfo payInfo = new PayInfo();
		payInfo.setOrderId("order-7");
		payInfo.setMoney(650);
		payInfo.setChannelType(channelType);
		TalleRelSDK.pay(game, payInfo, new OnPayListener() {
			@Override
			public void onPaySuccess(String orderId) {
				result = "success " + orderId;
			}

			@Override
			public void onPayFailed(String errorMsg) {
				result = "failed";
			}

			@Override
			public void onPayCancel() {
				result = "cancel";
			}
		});
		// The dialog is launched from the intent that `TalleRelSDK.pay` started, not from one
		// built here.
		return start(PayActivity.class, started(PayActivity.class).intent);
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheOrderAndPreselectsTheLastChannel() throws Exception {
		String username = loginGuest().getUsername();
		PayActivity pay = openPay(0);
		assertEquals(username, text(pay, ResourceIds.ViewIds.usernameText));
		assertEquals("Lorvetor Game", text(pay, ResourceIds.ViewIds.appNameText));
		assertEquals("6.50元", text(pay, ResourceIds.ViewIds.amountText));
		assertEquals(View.VISIBLE, pay.findViewById(ResourceIds.ViewIds.channelTypeView).getVisibility());
		// With no last pay type stored, WeChat is preselected.
		assertTrue(pay.findViewById(ResourceIds.ViewIds.wechatOption).isSelected());

		// 32 is the value stored after an Alipay payment, as the paid test shows, so Alipay is
		// preselected here.
		ConfigManager.getInstance().setLastPayType(32);
		pay = openPay(1);
		assertEquals(View.GONE, pay.findViewById(ResourceIds.ViewIds.channelTypeView).getVisibility());
		assertTrue(pay.findViewById(ResourceIds.ViewIds.alipayOption).isSelected());
		// The service link opens a view intent on the configured service address from the
		// application context.
		pay.findViewById(ResourceIds.ViewIds.serviceLink).performClick();
		assertEquals("http://localhost:18321/service", shadowOf(game.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutChannelsPayOpensTheServiceDialog() throws Exception {
		// With both channels switched off in the settings, the WeChat option is hidden and the pay
		// button says there is no pay method. Tapping it opens the customer-service help dialog
		// instead. This test needs no login.
		setting("wx_pay_enable", false);
		setting("alipay_enable", false);
		PayActivity pay = openPay(0);
		assertEquals(pay.getString(ResourceIds.StringIds.noPayMethod), text(pay, ResourceIds.ViewIds.payButton));
		assertEquals(View.GONE, pay.findViewById(ResourceIds.ViewIds.wechatOption).getVisibility());
		pay.findViewById(ResourceIds.ViewIds.payButton).performClick();
		assertEquals("客服帮助", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void unpaidOrderShowsTheMessageAndClosingWhilePayingIsRefused() throws Exception {
		loginGuest();
		PayActivity pay = openPay(0);
		// While the payment step runs, back is refused and the close button only shows a "paying,
		// please wait" toast.
		pay.findViewById(ResourceIds.ViewIds.payButton).performClick();
		assertFalse(pressBack(pay));
		pay.findViewById(ResourceIds.ViewIds.closeButton).performClick();
		assertEquals("正在支付中，请稍候...", toast());
		assertFalse(pay.isFinishing());

		// The order was never marked paid, so finishing the step shows "支付未完成" and leaves the last
		// pay type at 0. Only afterwards can back close the dialog, reporting cancel.
		completePayStep(pay);
		assertEquals("支付未完成", toast());
		await(() -> server.getStats().contains("8"));
		assertEquals(0, ConfigManager.getInstance().getLastPayType());
		assertTrue(pressBack(pay));
		assertEquals("cancel", result);
	}

	@Test
	public void paidOrderShowsTheResultAndReportsSuccessOnce() throws Exception {
		loginGuest();
		// The order is marked paid first, and Alipay is chosen before paying.
		server.markPaid("order-7");
		PayActivity pay = openPay(0);
		pay.findViewById(ResourceIds.ViewIds.alipayOption).performClick();
		pay.findViewById(ResourceIds.ViewIds.payButton).performClick();
		completePayStep(pay);
		// The result dialog's message is "订单号：" followed by the order id. The success callback
		// must carry the id cut from it.
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Takes the pending toast; its text is not checked.
		toast();
		assertEquals("success " + message.substring("订单号：".length()), result);
		assertTrue(pay.isFinishing());
		// The Alipay choice is saved as last pay type 32 only after the payment succeeds.
		assertEquals(32, ConfigManager.getInstance().getLastPayType());
	}

	/**
	 * Delivers a result for a screen the pay dialog started for a result, as if that screen had
	 * ended with `resultCode`.
	 */
	private void answer(PayActivity pay, ShadowActivity.IntentForResult request, int resultCode) {
		shadowOf(pay).receiveResult(request.intent, resultCode, null);
	}

	@Test
	public void requiredPhoneAndRealNameGateThePayDialog() throws Exception {
		loginGuest();
		setting("bind_phone_mode", 2);
		setting("identity_mode", 2);
		PayActivity pay = openPay(0);
		View root = ((android.view.ViewGroup) pay.findViewById(ResourceIds.ViewIds.dialogContent)).getChildAt(0);
		assertEquals(View.GONE, root.getVisibility());
		ShadowActivity.IntentForResult bind = started(BindPhoneActivity.class);
		BindPhoneActivity binding = start(BindPhoneActivity.class, bind.intent);
		EditText phone = (EditText) ((android.view.ViewGroup) binding.findViewById(ResourceIds.ViewIds.dialogContent)).getChildAt(0);
		// A 5-digit number is refused with the 11-digit toast; an 11-digit number closes the
		// binding screen.
		phone.setText("12345");
		Button ok = binding.findViewById(ResourceIds.ViewIds.dialogOk);
		ok.performClick();
		assertEquals("请输入11位手机号码", toast());
		phone.setText("13800138000");
		ok.performClick();
		assertTrue(binding.isFinishing());
		answer(pay, bind, Activity.RESULT_OK);

		ShadowActivity.IntentForResult identity = started(OnlineControlIdentityActivity.class);
		assertEquals(2, identity.intent.getIntExtra("key_fcm_type", 0));
		// Cancelling the real-name step closes the pay dialog.
		answer(pay, identity, Activity.RESULT_CANCELED);
		assertTrue(pay.isFinishing());

		// On reopening, the real-name entry is started right away; the phone was bound earlier, so
		// that step is not repeated.
		pay = openPay(0);
		identity = started(OnlineControlIdentityActivity.class);
		OnlineControlIdentityActivity entry = start(OnlineControlIdentityActivity.class, identity.intent);
		((EditText) entry.findViewById(ResourceIds.ViewIds.nameInput)).setText("张三");
		((EditText) entry.findViewById(ResourceIds.ViewIds.idCardInput)).setText("11010519491231002X");
		entry.findViewById(ResourceIds.ViewIds.submitButton).performClick();
		await(entry::isFinishing);
		// A verified real name answered with OK shows the content and keeps the dialog open.
		answer(pay, identity, Activity.RESULT_OK);
		root = ((android.view.ViewGroup) pay.findViewById(ResourceIds.ViewIds.dialogContent)).getChildAt(0);
		assertEquals(View.VISIBLE, root.getVisibility());
		assertFalse(pay.isFinishing());
	}
}
