package com.lorvetor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.SDKConfig;
import com.lorvetor.sdk.core.ContextProvider;
import com.lorvetor.sdk.plugin.YSdkHelper;
import com.lorvetor.sdk.plugin.YingYongBaoSplashPlugin;
import com.tallerel.sdk.common.core.SdkCore;
import com.tallerel.sdk.common.user.UserManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServer;

/**
 * Starts the replacement server on the settings' port and clears the SDKs' static state, which
 * Robolectric keeps from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	protected SdkServer server;

	@Before
	public void startServer() throws Exception {
		// Every static non-final field goes back to its default. Objects become null. A primitive
		// takes the zero value read from a new one-element array of its type (0, false, '\0').
		// Final statics keep their values.
		for (Class<?> c : new Class<?>[] { XwSDK.class, AbsSDKPlugin.class, SDKConfig.class, ContextProvider.class,
				YSdkHelper.class, YingYongBaoSplashPlugin.class, SdkCore.class, UserManager.class, YSDKApi.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, f.getType().isPrimitive() ? Array.get(Array.newInstance(f.getType(), 1), 0) : null);
				}
			}
		}
		// QQ counts as installed unless a test turns it off.
		YSDKApi.setPlatformInstalled(ePlatform.QQ, true);
		server = SdkServer.start(18321);
	}

	/** Lets the SDKs' workers (plain threads) finish first, so none runs into the next test's state. */
	@After
	public void stopServer() throws InterruptedException {
		// Threads created without a name are named "Thread-N", which is how the workers are picked
		// out. Each one gets at most a second.
		for (Thread worker : Thread.getAllStackTraces().keySet()) {
			if (worker.getName().startsWith("Thread-")) {
				worker.join(1000);
			}
		}
		server.stop();
	}

	/** A game activity, handed to the SDK as the Chameleon host does. */
	protected Activity gameActivity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper, its clock moving on, until the condition holds. */
	protected void await(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds, so 50 seconds of looper time, before failing.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The real sleep lets worker threads post their answers between rounds.
			Thread.sleep(10);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not reached");
		}
	}
}
