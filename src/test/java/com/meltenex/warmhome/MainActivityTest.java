package com.meltenex.warmhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;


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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		WarmhomeContants.userInfo = null;
		WarmhomeContants.token = "";
	}

	@Test
	public void mainActivitySignsInWithTheSavedAccount() {
		TestSupport.saveAccount(TestSupport.RESIDENT, TestSupport.PASSWORD);
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitFor(() -> WarmhomeContants.userInfo != null);

		assertEquals("01", WarmhomeContants.userInfo.getCheckType());
		assertFalse(WarmhomeContants.token.isEmpty());
		Context context = RuntimeEnvironment.getApplication();
		assertNotNull(new UserServicesImpl().loadUserinfo(context, "warmhome_01.db", null, 3, TestSupport.RESIDENT));
	}

	@Test
	public void autoLoginRefusesAnUnknownAccountOrWrongPassword() {
		for (String[] account : new String[][] { { "13900000000", TestSupport.PASSWORD },
				{ TestSupport.RESIDENT, "wrong" } }) {
			TestSupport.saveAccount(account[0], account[1]);
			AtomicReference<Boolean> answer = new AtomicReference<>();
			WarmhomeUtils.autoLogin(RuntimeEnvironment.getApplication(), answer::set);
			TestSupport.waitFor(() -> answer.get() != null);
			assertFalse(answer.get());
		}
	}
}
