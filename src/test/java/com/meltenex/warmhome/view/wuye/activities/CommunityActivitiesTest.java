package com.meltenex.warmhome.view.wuye.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.common.WarmhomeContants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The community activities page: signed in first, the token and user type in its address, its title, going back. */
@RunWith(RobolectricTestRunner.class)
public class CommunityActivitiesTest {

	@Test
	public void thePageLoadsWithTheTokenAfterSigningInAndGoesBackThroughItsHistory() throws Exception {
		TestSupport.startBackend();
		TestSupport.saveAccount(TestSupport.RESIDENT, TestSupport.PASSWORD);
		WarmhomeContants.token = "";
		String uri = "http://www.app.example:7777/activity/?access_token=";
		CommunityActivitiesMainActivity2 page = Robolectric.buildActivity(CommunityActivitiesMainActivity2.class,
				new Intent().putExtra("uri", uri)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv_notice_detail);
		ShadowWebView shadow = shadowOf(web);
		TestSupport.waitFor(() -> shadow.getLastLoadedUrl() != null);
		assertFalse(WarmhomeContants.token.isEmpty());
		assertEquals(uri + WarmhomeContants.token + "&userType=01", shadow.getLastLoadedUrl());

		shadow.getWebChromeClient().onReceivedTitle(web, "春季社区活动");
		assertEquals("春季社区活动", ((TextView) page.findViewById(R.id.title)).getText().toString());
		shadow.setCanGoBack(true);
		page.findViewById(R.id.back).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadow.setCanGoBack(false);
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}
}
