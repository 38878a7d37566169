package com.meltenex.warmhome;

import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.stub.Backend;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the backend stand-in, the saved account and waiting for the UI thread. */
public class TestSupport {

	public static final String RESIDENT = "13800000001";
	public static final String VISITOR = "13800000005";
	public static final String PASSWORD = "123456";

	public static void startBackend() throws Exception {
		Backend.ensureStarted();
	}

	/** Saves the account as the signed-in one, as the sign-in screen does. */
	public static void saveAccount(String loginName, String password) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(WarmhomeUtils.PREFS, Context.MODE_PRIVATE).edit()
				.putString(WarmhomeUtils.PREF_LOGINNAME, loginName)
				.putString(WarmhomeUtils.PREF_PASSWORD, password).commit();
	}

	/** Runs the UI thread's messages until condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
