package com.meltenex.warmhome;

import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.parser.MyParser;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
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

	/** Waits for the requests still on their way (an earlier test's) and runs their answers on the UI thread. */
	public static void finishPendingRequests() {
		String requestThread = HttpRequestUtils.class.getName() + "$";
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(requestThread)));
		ShadowLooper.idleMainLooper();
	}

	/** Whether the loading dialog is closed (the screen's request came back). */
	public static boolean idle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing();
	}

	/** The screen that from started last, created as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the result of the finished screen child back to from. */
	public static void back(Activity from, Activity child) {
		assertTrue(child.isFinishing());
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	public static void click(AdapterView<?> view, int position) {
		assertTrue(position >= 0);
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** The position of the row whose TextView id shows text, or -1. */
	public static int find(AdapterView<?> view, int id, String text) {
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (text.equals(text(view.getAdapter().getView(i, null, view), id))) return i;
		}
		return -1;
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static void signIn(String account) {
		TestSupport.saveAccount(account, TestSupport.PASSWORD);
		AtomicReference<Boolean> ok = new AtomicReference<>();
		WarmhomeUtils.autoLogin(RuntimeEnvironment.getApplication(), ok::set);
		TestSupport.waitFor(() -> ok.get() != null);
		assertTrue(ok.get());
	}

	/** A backend call through the program's HttpRequestUtils; the parser's map (null on an error answer). */
	public static Map<String, Object> post(String path, HashMap<String, String> form, MyParser parser) {
		AtomicReference<Object[]> answer = new AtomicReference<>();
		HttpRequestUtils.postRequest(WarmhomeContants.SERVER + path, form, parser,
				new android.os.Handler(msg -> { answer.set(new Object[] { msg.obj }); return true; }),
				RuntimeEnvironment.getApplication());
		TestSupport.waitFor(() -> answer.get() != null);
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) answer.get()[0];
		return map;
	}
}
