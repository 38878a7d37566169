/*
 * Drives MainActivity and WarmhomeUtils.autoLogin under Robolectric against the backend that
 * TestSupport.startBackend starts. Before each test, requests still running from earlier tests are
 * finished and the shared user and token in WarmhomeContants are cleared. Each test then saves an
 * account and checks one of three things: the sign-in result, the user stored in the local
 * database, or that every tab still loads its content after the activity is recreated.
 */
package com.meltenex.warmhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.UserServicesImpl;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.view.main.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		TestSupport.finishPendingRequests(); // earlier tests' answers read the user that is cleared next
		// Clearing the static user and token makes each test sign in afresh; the later waits on
		// userInfo becoming non-null depend on this.
		WarmhomeContants.userInfo = null;
		WarmhomeContants.token = "";
	}

	@Test
	public void mainActivitySignsInWithTheSavedAccount() {
		TestSupport.saveAccount(TestSupport.RESIDENT, TestSupport.PASSWORD);
		// MainActivity signs in by itself from the saved account; the wait below ends when the
		// shared user is set.
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitFor(() -> WarmhomeContants.userInfo != null);

		assertEquals("01", WarmhomeContants.userInfo.getCheckType());
		assertFalse(WarmhomeContants.token.isEmpty());
		Context context = RuntimeEnvironment.getApplication();
		// The signed-in user must also be readable back, by login name, from the local database
		// warmhome_01.db.
		assertNotNull(new UserServicesImpl().loadUserinfo(context, "warmhome_01.db", null, 3, TestSupport.RESIDENT));
	}

	@Test
	public void autoLoginRefusesAnUnknownAccountOrWrongPassword() {
		// Both an unknown login name and a wrong password must make autoLogin answer false; an
		// uncalled callback would instead time out the wait.
		for (String[] account : new String[][] { { "13900000000", TestSupport.PASSWORD },
				{ TestSupport.RESIDENT, "wrong" } }) {
			TestSupport.saveAccount(account[0], account[1]);
			AtomicReference<Boolean> answer = new AtomicReference<>();
			WarmhomeUtils.autoLogin(RuntimeEnvironment.getApplication(), answer::set);
			TestSupport.waitFor(() -> answer.get() != null);
			assertFalse(answer.get());
		}
	}

	/** The one fragment view that the tab container shows. */
	private static View shownTab(MainActivity main) {
		ViewGroup content = (ViewGroup) main.findViewById(R.id.main_content);
		View shown = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				// A second visible child fails at once, so a recreate that leaves an old
				// fragment's view shown is caught.
				assertNull("two tabs shown", shown);
				shown = content.getChildAt(i);
			}
		}
		assertNotNull("no tab shown", shown);
		return shown;
	}

	@Test
	public void everyTabWorksAfterARecreate() {
		TestSupport.saveAccount(TestSupport.RESIDENT, TestSupport.PASSWORD);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// After startup the property tab is the selected one.
		TestSupport.waitFor(() -> controller.get().findViewById(R.id.tab_wy).isSelected());
		// Selecting every tab from 4 down to 0 creates all five fragments and leaves tab 0
		// selected before the recreate.
		for (int tab = 4; tab >= 0; tab--) {
			controller.get().selectTab(tab);
		}
		// Waits until the loading dialog is gone, meaning the tabs' requests have come back.
		TestSupport.waitFor(TestSupport::idle);

		// The controller now holds a new MainActivity instance, so the old reference must not be
		// used after this.
		controller.recreate(); // as a rotation does
		MainActivity main = controller.get();
		TestSupport.waitFor(() -> main.findViewById(R.id.tab_wy).isSelected());
		main.findViewById(R.id.tab_shop).performClick();
		// Each tab is waited on for content it fills from the backend: here the shop name, then a
		// loaded URL, a non-empty list and the user's name.
		TestSupport.waitFor(() -> "暖家花园邻里购".equals(TestSupport.text(shownTab(main), R.id.tv_shopname)));
		main.findViewById(R.id.tab_sqg).performClick();
		TestSupport.waitFor(() -> shadowOf((WebView) shownTab(main).findViewById(R.id.wv_notice_detail)).getLastLoadedUrl() != null);
		main.findViewById(R.id.tab_wlt).performClick();
		TestSupport.waitFor(() -> ((AdapterView<?>) shownTab(main).findViewById(R.id.wlt_main_listView)).getCount() > 0);
		main.findViewById(R.id.tab_user).performClick();
		TestSupport.waitFor(() -> "王明".equals(TestSupport.text(shownTab(main), R.id.tv_username)));
		main.findViewById(R.id.tab_wy).performClick();
		// The property tab's grid shows eight entries.
		assertEquals(8, ((AdapterView<?>) shownTab(main).findViewById(R.id.gv_wuyemanager)).getCount());
	}
}
