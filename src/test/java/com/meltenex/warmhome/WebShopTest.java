/*
 * Covers the web shop in its two hosts and the shop application form. One host is tab 2 of
 * MainActivity, an SQGFragment whose WebView loads the portal with a token; the other is
 * SQGCommonActivity, which opens a portal uri passed as an extra. The tests call the WebViewClient
 * and WebChromeClient that the screens install directly. They read the results from Robolectric
 * shadows: the last loaded URL, started intents, toasts and lines logged under the SQG tag. setUp
 * clears the shared user and token once earlier requests are finished, so each screen must get its
 * token by signing in from the saved resident account.
 */
package com.meltenex.warmhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.UserModel;
import com.meltenex.warmhome.view.main.MainActivity;
import com.meltenex.warmhome.view.shequgou.SQGCommonActivity;
import com.meltenex.warmhome.view.shequgou.SQGFragment;
import com.meltenex.warmhome.view.shequgou.ShopApplyActivity;
import com.meltenex.warmhome.view.wuye.WYFragment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The web shop tab, the shop pages in their own screen and the shop application. */
@RunWith(RobolectricTestRunner.class)
public class WebShopTest {

	/**
	 * The tab's token answer is logged under SQG with exactly this text, which the
	 * destroyed-screen test waits for.
	 */
	static final String PORTAL = "http://www.shop-portal.example:7777/?access_token=";
	/** The uri that the user centre hands SQGCommonActivity for "my orders". */
	static final String ORDERS = "http://www.shop-portal.example:7777/mobile/myHome/order?access_token=";

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		TestSupport.saveAccount(TestSupport.RESIDENT, TestSupport.PASSWORD);
		TestSupport.finishPendingRequests(); // earlier tests' answers read the user that is cleared next
		WarmhomeContants.userInfo = null;
		WarmhomeContants.token = "";
	}

	private static String lastUrl(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/**
	 * Matches the whole message; ShadowLog keeps every earlier line of the same test.
	 */
	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> msg.equals(l.msg));
	}

	/** MainActivity's web shop tab, once its portal page is loaded. */
	private MainActivity startTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 2 is selected only once the shared user is set; the wait on a loaded URL then means
		// the token came back and the page was loaded.
		TestSupport.waitFor(() -> WarmhomeContants.userInfo != null);
		main.selectTab(2);
		WebView webView = main.findViewById(R.id.wv_notice_detail);
		TestSupport.waitFor(() -> lastUrl(webView) != null);
		return main;
	}

	@Test
	public void webShopTabLoadsThePortalWithTheToken() {
		MainActivity main = startTab();
		String url = lastUrl(main.findViewById(R.id.wv_notice_detail));
		// The URL must carry a 36-character token of hex digits and dashes, followed by the
		// resident's user type 01.
		assertTrue(url, url.matches("http://www\\.shop-portal\\.example:7777/\\?access_token=[0-9a-f-]{36}&userType=01"));
	}

	@Test
	public void portalTokenThatComesAfterTheScreenIsGoneIsDropped() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitFor(() -> WarmhomeContants.userInfo != null);
		// the property tab's answers are in first, so that only the portal's token comes after the screen is gone
		TestSupport.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("tab0") != null
				&& !((WYFragment) main.get().getSupportFragmentManager().findFragmentByTag("tab0")).ifFirstLoad);
		main.get().selectTab(2); // the tab asks for the portal's token; the user leaves before it comes
		// The screen is destroyed before the token arrives; the answer must still be handled, as
		// its log line shows, without touching the destroyed screen.
		main.pause().stop().destroy();
		TestSupport.waitFor(() -> logged("SQG", PORTAL));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SQGCommonActivity.class).putExtra("uri", ORDERS);
		// The same holds for SQGCommonActivity destroyed straight after resume, with the orders
		// uri.
		Robolectric.buildActivity(SQGCommonActivity.class, intent).create().start().resume().pause().stop().destroy();
		TestSupport.waitFor(() -> logged("SQG", ORDERS));
	}

	@Test
	public void webShopTabFollowsThePageDepthGoesBackAndCloses() {
		MainActivity main = startTab();
		SQGFragment tab = (SQGFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
		WebView webView = main.findViewById(R.id.wv_notice_detail);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		String home = lastUrl(webView);

		// links deepen the page (those with t=m don't); from depth 2 the tab covers the host's bars
		client.shouldOverrideUrlLoading(webView, "http://www.shop-portal.example:7777/list?t=m");
		client.shouldOverrideUrlLoading(webView, "http://www.shop-portal.example:7777/list");
		client.onPageStarted(webView, "http://www.shop-portal.example:7777/list", null);
		assertEquals(1, tab.pageDepth);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_bottom).getVisibility());
		client.shouldOverrideUrlLoading(webView, "http://www.shop-portal.example:7777/goods?t=d");
		client.onPageStarted(webView, "http://www.shop-portal.example:7777/goods?t=d", null);
		// At depth 2 the host's top bar is hidden, the tab's own back button shows and its bar
		// starts fully transparent.
		assertEquals(View.GONE, main.findViewById(R.id.main_top).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.myback).getVisibility());
		assertEquals(0, ((ColorDrawable) main.findViewById(R.id.rl_mytop).getBackground()).getAlpha());
		client.shouldOverrideUrlLoading(webView, "http://www.shop-portal.example:7777/cart");
		client.onPageStarted(webView, "http://www.shop-portal.example:7777/cart", null);
		// A third page gives the bar the juhuangse colour and hides the bottom tab bar.
		assertEquals(main.getResources().getColor(R.color.juhuangse),
				((ColorDrawable) main.findViewById(R.id.rl_mytop).getBackground()).getColor());
		assertEquals(View.GONE, main.findViewById(R.id.main_bottom).getVisibility());

		// the back key goes back a page, the close button returns to the portal home
		shadowOf(webView).setCanGoBack(true);
		// With history available, back calls goBack once and lowers the depth from 3 to 2.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, tab.pageDepth);
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		webView.loadUrl("http://www.shop-portal.example:7777/goods?t=d"); // a page away from home
		// Close must reload the home URL recorded at the start, reset the depth to 0 and keep the
		// activity running.
		main.findViewById(R.id.iv_close).performClick();
		assertEquals(0, tab.pageDepth);
		assertEquals(home, lastUrl(webView));
		assertFalse(main.isFinishing());
	}

	@Test
	public void webShopTabDialsPicksAFileAndHandsOnPayResults() throws Exception {
		MainActivity main = startTab();
		WebView webView = main.findViewById(R.id.wv_notice_detail);

		// A tel: link is consumed and becomes an ACTION_DIAL intent with the same uri.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:02088886666"));
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02088886666", dial.getDataString());

		// A picked file uri reaches the page unchanged.
		assertEquals("file:///sdcard/shop.jpg", String.valueOf(pick(main, webView, Uri.parse("file:///sdcard/shop.jpg"))));
		// a gallery entry with no file path ends the pick as a cancelled one does, so the page can ask again
		assertNull(pick(main, webView, galleryEntry(main, MediaStore.Images.Media.DATA)));

		// Pay results arrive as broadcasts on the fragment's fTag and aliPayTag actions and are
		// passed to the page's JavaScript callbacks, with the result string quoted.
		main.sendBroadcast(new Intent(SQGFragment.fTag).putExtra("result", "0"));
		TestSupport.waitFor(() -> "javascript:wxPayCallBack(\"0\")".equals(lastUrl(webView)));
		main.sendBroadcast(new Intent(SQGFragment.aliPayTag).putExtra("result", "9000"));
		TestSupport.waitFor(() -> "javascript:aliPayCallBack(\"9000\")".equals(lastUrl(webView)));
	}

	/** Opens the page's file chooser, picks uri in the picker and returns what the page is handed. */
	private static Uri pick(Activity host, WebView webView, Uri uri) throws Exception {
		// Starts as an empty array, so if the page's callback is never called, the final read
		// fails instead of returning an old value.
		AtomicReference<Uri[]> files = new AtomicReference<>(new Uri[0]);
		// Returning true means the screen takes over the pick and must call the callback itself.
		assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, files::set, null));
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The picker's answer is delivered as RESULT_OK with uri as its data.
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// A null from the callback means the pick ended as a cancelled one.
		return files.get() == null ? null : files.get()[0];
	}

	/** A gallery entry whose lookup answers one row with column, its value null. */
	private static Uri galleryEntry(Activity host, String column) {
		Uri entry = Uri.parse("content://media/external/images/media/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(column));
		cursor.setResults(new Object[][] { { null } });
		// The content resolver answers the entry with this cursor, so looking up the path finds
		// only a null value.
		shadowOf(host.getContentResolver()).setCursor(entry, cursor);
		return entry;
	}

	private ActivityController<SQGCommonActivity> startPage(String uri) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SQGCommonActivity.class).putExtra("uri", uri);
		return Robolectric.buildActivity(SQGCommonActivity.class, intent).setup();
	}

	@Test
	public void shopPageSignsInAndOpensWithTheToken() {
		SQGCommonActivity page = startPage(ORDERS).get();
		WebView webView = page.findViewById(R.id.wv_notice_detail);
		TestSupport.waitFor(() -> lastUrl(webView) != null);
		// The page signs in by itself and appends its token value and userType=01 to the given
		// uri.
		assertEquals(ORDERS + page.value + "&userType=01", lastUrl(webView));

		// back goes through the page's history, then closes the screen
		shadowOf(webView).setCanGoBack(true);
		page.findViewById(R.id.back).performClick();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		shadowOf(webView).setCanGoBack(false);
		// With no history left, back finishes the screen instead of going back.
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
		SQGCommonActivity other = startPage(ORDERS).get();
		// A second page checks that the separate close button finishes the screen directly.
		other.findViewById(R.id.iv_sqgcomclose).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void shopPageEndsAPickWithNoFilePathAsACancelledOne() throws Exception {
		SQGCommonActivity page = startPage(ORDERS).get();
		// This lookup has only an _id column and no data column, and the pick must still end as a
		// cancelled one.
		assertNull(pick(page, page.findViewById(R.id.wv_notice_detail), galleryEntry(page, "_id")));
	}

	@Test
	public void shopPageLoadsOnlyPagesOfThePortal() {
		// The host differs from the portal's, so the page logs the refusal and loads nothing.
		SQGCommonActivity page = startPage("http://www.shop.example:7777/mobile/myHome/order?access_token=").get();
		TestSupport.waitFor(() -> logged("SQG", "uri not on shop host"));
		assertNull(lastUrl(page.findViewById(R.id.wv_notice_detail)));
	}

	@Test
	public void portalTokenIsRefusedToAnUnknownAccount() {
		UserModel stranger = new UserModel();
		stranger.setLoginName("13900000000");
		stranger.setCheckType("01");
		// Sets the shared user, token and last request time directly, as if signed in with an
		// account the backend does not know.
		WarmhomeContants.userInfo = stranger;
		WarmhomeContants.token = "t";
		WarmhomeContants.LASTREQUESTTIME = System.currentTimeMillis();
		SQGCommonActivity page = startPage(ORDERS).get();
		// The token request then answers null, logged under rMap_return, and no page is loaded.
		TestSupport.waitFor(() -> logged("rMap_return", "null"));
		assertNull(lastUrl(page.findViewById(R.id.wv_notice_detail)));
	}

	/** ShopApplyActivity after the sign-in, its fields filled with name, person and phone. */
	private ShopApplyActivity startApplication(String name, String person, String phone) {
		AtomicReference<Boolean> signedIn = new AtomicReference<>();
		WarmhomeUtils.autoLogin(RuntimeEnvironment.getApplication(), signedIn::set);
		TestSupport.waitFor(() -> signedIn.get() != null);
		ShopApplyActivity apply = Robolectric.buildActivity(ShopApplyActivity.class).setup().get();
		((EditText) apply.findViewById(R.id.et_shopApply_shopNameContent)).setText(name);
		((EditText) apply.findViewById(R.id.et_shopApply_personContent)).setText(person);
		((EditText) apply.findViewById(R.id.et_shopApply_shopPhoneContent)).setText(phone);
		return apply;
	}

	private static void submit(ShopApplyActivity apply, String toast) {
		// Toasts are reset first so that an earlier toast with the same text cannot end the wait
		// early.
		ShadowToast.reset();
		ShadowLooper.idleMainLooper(); // the submit button takes a click again once the UI thread has run
		apply.findViewById(R.id.bt_shopApply_submit).performClick();
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shopApplicationIsCheckedSubmittedAndCleared() {
		// nanoTime gives each run a fresh shop name.
		ShopApplyActivity apply = startApplication("果蔬小铺" + System.nanoTime(), "", "13800000009");
		// An empty person field is refused with the person hint as a toast.
		submit(apply, apply.getString(R.string.string_shopping_hintApplyPerson));
		EditText person = apply.findViewById(R.id.et_shopApply_personContent);
		person.setText("李四");
		submit(apply, apply.getString(R.string.string_text_submitSucceed));
		// After a successful submit the form's fields are cleared.
		assertEquals("", person.getText().toString());
		assertEquals("", ((EditText) apply.findViewById(R.id.et_shopApply_shopNameContent)).getText().toString());
	}

	@Test
	public void shopApplicationShowsTheServersMessage() {
		ShopApplyActivity apply = startApplication("果蔬小铺" + System.nanoTime(), "李四", "13800000009");
		// With an invalid token the server's own message is shown as the toast, and the form keeps
		// what was typed.
		WarmhomeContants.token = "expired";
		submit(apply, "请先登录");
		assertEquals("李四", ((EditText) apply.findViewById(R.id.et_shopApply_personContent)).getText().toString());
	}
}
