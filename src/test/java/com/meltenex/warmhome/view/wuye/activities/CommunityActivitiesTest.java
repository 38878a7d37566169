/*
 * Tests CommunityActivitiesMainActivity2, the community activities page, which is built from a uri
 * extra. With an empty token it signs in first, then loads the address with the token and
 * userType=01 appended. The title the page reports goes to the title bar, and back walks the web
 * history before it finishes the screen. Its file chooser starts an image pick and hands back the
 * picked Uri, or null when the gallery entry has no file path.
 */
package com.meltenex.warmhome.view.wuye.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.common.WarmhomeContants;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowWebView;

/** The community activities page: signed in first, the token and user type in its address, its title, going back, a picture for the page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityActivitiesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		TestSupport.saveAccount(TestSupport.RESIDENT, TestSupport.PASSWORD);
		// The emptied token makes the page sign in before it loads anything.
		WarmhomeContants.token = "";
	}

	@Test
	public void thePageLoadsWithTheTokenAfterSigningInAndGoesBackThroughItsHistory() throws Exception {
		String uri = "http://www.app.example:7777/activity/?access_token=";
		CommunityActivitiesMainActivity2 page = Robolectric.buildActivity(CommunityActivitiesMainActivity2.class,
				new Intent().putExtra("uri", uri)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv_notice_detail);
		ShadowWebView shadow = shadowOf(web);
		// The load happens only after the sign-in answers, so the test waits for it.
		TestSupport.waitFor(() -> shadow.getLastLoadedUrl() != null);
		assertFalse(WarmhomeContants.token.isEmpty());
		assertEquals(uri + WarmhomeContants.token + "&userType=01", shadow.getLastLoadedUrl());

		// Calling the chrome client directly plays the page reporting its title.
		shadow.getWebChromeClient().onReceivedTitle(web, "春季社区活动");
		assertEquals("春季社区活动", ((TextView) page.findViewById(R.id.title)).getText().toString());
		// With history, back calls goBack once and keeps the screen open; without it, back
		// finishes the screen.
		shadow.setCanGoBack(true);
		page.findViewById(R.id.back).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadow.setCanGoBack(false);
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void thePagesFileChooserGetsThePickedPictureOrNothingWhenThePickHasNoPath() {
		CommunityActivitiesMainActivity2 page = Robolectric.buildActivity(CommunityActivitiesMainActivity2.class,
				new Intent().putExtra("uri", "http://www.app.example:7777/activity/?access_token=")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv_notice_detail);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		AtomicReference<Uri[]> picked = new AtomicReference<>();
		// True means the page took over the chooser and started a pick for result.
		assertTrue(chrome.onShowFileChooser(web, picked::set, null));
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/activity.jpg")));
		// A file Uri reaches the callback unchanged.
		assertEquals("file:///sdcard/activity.jpg", picked.get()[0].toString());

		// a gallery entry with no file path: the pick ends as a cancelled one does
		Uri entry = Uri.parse("content://media/external/images/media/7");
		RoboCursor noPath = new RoboCursor();
		noPath.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		noPath.setResults(new Object[][] { { null } });
		// The content resolver answers this cursor for the entry, and its only row has a null DATA
		// column.
		shadowOf(page.getContentResolver()).setCursor(entry, noPath);
		assertTrue(chrome.onShowFileChooser(web, picked::set, null));
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(entry));
		// The callback got null, which replaced the earlier pick.
		assertNull(picked.get());
	}
}
