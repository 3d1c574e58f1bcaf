/*
 * Checks the local queue of orders awaiting server confirmation: saved orders join a
 * comma-separated list in external storage, and each validation pass drops only those the
 * replacement server reports as paid.
 */
package com.lorvetor.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvetor.sdk.SdkTestCase;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;

import org.junit.Test;

public class PlatformOrderValidateHelperTest extends SdkTestCase {

	@Test
	public void queuedOrderLeavesQueueOnceServerConfirmsIt() throws Exception {
		XwSDK.onCreate(gameActivity());
		PlatformOrderValidateHelper.saveOrderContent("S1", "u1");
		PlatformOrderValidateHelper.saveOrderContent("S2", "u1");

		// With nothing marked paid, the pass keeps both orders, in the order they were saved.
		PlatformOrderValidateHelper.localOrderValidate();
		assertEquals("S1,S2", AbsSDKPlugin.getStringFromSdcard("key_ysdk_need_validate_order_list"));

		server.markPaid("S1");
		PlatformOrderValidateHelper.localOrderValidate();
		assertEquals("S2", AbsSDKPlugin.getStringFromSdcard("key_ysdk_need_validate_order_list"));
		// The confirmed order's own stored entry goes along with its queue slot, while S2 stays
		// unconfirmed.
		assertNull(AbsSDKPlugin.getStringFromSdcard("S1"));
		assertTrue(PlatformOrderValidateHelper.orderValidate("S1", "u1"));
		assertFalse(PlatformOrderValidateHelper.orderValidate("S2", "u1"));
	}
}
