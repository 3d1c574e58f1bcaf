/*
 * Checks four small utilities: resource ids resolved by name, raw-resource and asset text reading,
 * toasts requested from a worker thread, and URL encoding.
 */
package com.lorvetor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.lorvetor.sdk.R;
import com.lorvetor.sdk.SdkTestCase;
import com.lorvetor.sdk.core.ContextProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UtilTest extends SdkTestCase {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void resourceIdsResolveTheShippedNamesAndZeroForOthers() {
		// Set first, since the lookups below need a context; shipped names must equal the R ids,
		// and names not shipped give 0.
		ResourceIds.setContext(app);
		assertEquals(R.id.tallerel_btn_pay, ResourceIds.Id.btnPay);
		assertEquals(R.layout.tallerel_common_dialog, ResourceIds.Layout.commonDialog);
		assertEquals(R.style.TalleRelSdkDialog, ResourceIds.Style.sdkDialogStyle);
		assertEquals(0, ResourceIds.Id.etUsername);
		assertEquals(0, ResourceIds.Layout.activityDebugPay);
		assertEquals(0, ResourceIds.Style.dividerStyle);
	}

	@Test
	public void resourceReaderReadsRawTextAndAssetsWithLinesJoined() {
		assertEquals("1.0.0", ResourceReader.readRawText(app, R.raw.tallerel_version));
		// Only the start of the asset text is compared.
		assertTrue(ResourceReader.readAssetText(app, "lorvetor_sdk_config.json").startsWith("{\t\"app_id\": 10001,\t\"app_key\""));
	}

	@Test
	public void toastHelperShowsToastsFromAnyThread() throws Exception {
		ContextProvider.setContext(app);
		// The toast is requested off the main thread; idling the main looper afterwards delivers
		// it, showing that it was posted there.
		Thread worker = new Thread(() -> ToastHelper.showLongToast("hello"));
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void urlEncoderEncodesSpacesAsPercent20AndEmptyAsEmpty() {
		// A space becomes %20 rather than +, and & and = are percent-encoded; null and empty input
		// both give an empty string.
		assertEquals("a%20b%26c%3Dd", UrlEncoder.urlEncode("a b&c=d"));
		assertEquals("", UrlEncoder.urlEncode(""));
		assertEquals("", UrlEncoder.urlEncode(null));
	}
}
