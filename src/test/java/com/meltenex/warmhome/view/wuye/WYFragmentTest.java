/*
 * Drives the property home tab, WYFragment, in Robolectric against the backend that TestSupport
 * starts. It checks that the module grid and list show the server's titles and that taps start the
 * right screens with the right extras. It also checks that visitors and unfinished registrations
 * get a dialog instead, that adverts turn and the dot follows the page, and that refreshes write
 * the per-user SharedPreferences caches, sign in again and survive failures. The helpers openMain
 * and hostFragment sign in and then wait until the fragment's ifFirstLoad flag drops, which marks
 * a finished load. The tests share the static WarmhomeContants fields token, userInfo and
 * LASTREQUESTTIME, so setUp empties the token before each test.
 */
package com.meltenex.warmhome.view.wuye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.adapter.HomeFirstPageModuleListAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.myview.PullToRefreshView;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.WYModuleListModel;
import com.meltenex.warmhome.parser.impl.WYAdvertListParser;
import com.meltenex.warmhome.view.main.MainActivity;
import com.meltenex.warmhome.view.usercenter.SystemSetActivity;
import com.meltenex.warmhome.view.wuye.notice.NoticeDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The property tab (MainActivity's home tab) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WYFragmentTest {

	/**
	 * Prefix of the cache key: the tests append the account, so the resident's entries live under
	 * KEY + TestSupport.RESIDENT in each cache file.
	 */
	private static final String KEY = "data_02_C001_";

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// The token is a static field, so without this a test would start with the session of the
		// one before it.
		WarmhomeContants.token = "";
	}

	@Test
	public void theHomeTabShowsTheServersModulesAndATapOpensTheModulesScreenWithItsExtras() {
		MainActivity main = openMain(TestSupport.RESIDENT);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_wuyemanager);
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.showList);
		// titles joins the rows in adapter order, so this checks both which eight grid modules
		// came from the server and their order.
		assertEquals("投诉建议,报事报修,费用明细,社区活动,租房,访客管理,停车缴费,服务", titles(grid));
		assertEquals("社区公告,社区新闻,家政服务,业主指南", titles(list));

		// Each pair is a module title and the screen class relative to the view.wuye package; the
		// loop checks the started component and that the title extra echoes the tapped title.
		String[][] screens = { { "投诉建议", "suggest.SuggestMainActivity" }, { "报事报修", "report.ReportMainActivity" },
				{ "费用明细", "bill.BillDetailActivity" }, { "租房", "zufang.ZufangMainActivity" },
				{ "访客管理", "visitor.VisitorManagerActivity" }, { "社区公告", "notice.NoticeListActivity" } };
		for (String[] screen : screens) {
			Intent intent = tap(main, screen[0]);
			assertEquals("com.meltenex.warmhome.view.wuye." + screen[1], intent.getComponent().getClassName());
			assertEquals(screen[0], intent.getStringExtra("title"));
		}
		// The address ends at an empty access_token value; CommunityActivitiesMainActivity2
		// appends the token itself when it loads the page.
		assertEquals("http://www.app.example:7777/activity/?access_token=", tap(main, "社区活动").getStringExtra("uri"));
		assertEquals("com.meltenex.warmhome.view.wuye.news.NewsListActivity", tap(main, "社区新闻").getComponent().getClassName());
		assertEquals("com.meltenex.warmhome.view.fuwu.FWActivity", tap(main, "服务").getComponent().getClassName());
		// The owner guide opens the built-in browser in the ABOUTUS mode, with its address and
		// title as extras.
		Intent web = tap(main, "业主指南");
		assertEquals(NoticeDetailActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(SystemSetActivity.ABOUTUS, web.getStringExtra("type"));
		assertEquals("http://www.app.example:7777/guide/", web.getStringExtra("url"));
		assertEquals("业主指南", web.getStringExtra("title"));
		// This module starts no screen, so tap answers null; the module shows a toast instead.
		assertNull(tap(main, "停车缴费"));
		assertEquals("此功能正在完善中...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTapOnAnAdvertWithALinkOpensTheBuiltInBrowserWithTheSession() {
		MainActivity main = openMain(TestSupport.RESIDENT);
		ViewPager pager = (ViewPager) main.findViewById(R.id.tabpager_advert);
		// On a fresh tab the page on screen is the first advert, whose link is the spring activity
		// page.
		shownPage(pager).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("COMMUNITYACTIVITIES", intent.getStringExtra("type"));
		assertEquals("http://www.app.example:7777/activity/spring", intent.getStringExtra("url"));
		// Building the browser from the captured intent runs its load, which appends the session
		// token and userType=01 to the advert's address.
		NoticeDetailActivity browser = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
		WebView page = (WebView) browser.findViewById(R.id.wv_notice_detail);
		assertEquals("http://www.app.example:7777/activity/spring?access_token=" + WarmhomeContants.token + "&userType=01",
				shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aVisitorOrAnUnfinishedRegistrationGetsTheDialogInsteadOfTheResidentsScreens() {
		MainActivity main = openMain(TestSupport.VISITOR);
		// tap answers null because the tab opens a dialog instead of starting a screen.
		assertNull(tap(main, "报事报修"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.checkType_title_Visitor), ((TextView) dialog.findViewById(R.id.tv_content)).getText());
		// Cancel only closes the dialog; MainActivity stays open.
		dialog.findViewById(R.id.bt_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(tap(main, "投诉建议"));
		// Confirm finishes MainActivity and sends the visitor to registration.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
		assertTrue(main.isFinishing());
		assertEquals("com.meltenex.warmhome.view.usercenter.RegisterUserInfoActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		MainActivity incomplete = openMain(TestSupport.RESIDENT);
		// The check type is read at tap time, so changing it after the tab loaded is enough to
		// mark the registration unfinished.
		WarmhomeContants.userInfo.setCheckType("04");
		assertNull(tap(incomplete, "费用明细"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(incomplete).getNextStartedActivityForResult();
		assertEquals("com.meltenex.warmhome.view.usercenter.CompleteUserInfoActivity", started.intent.getComponent().getClassName());
		// A start for result from a fragment carries the fragment's index in the upper 16 bits of
		// the request code, so the mask recovers the fragment's own code, 1008.
		assertEquals(1008, started.requestCode & 0xffff);
	}

	// ---- the rules ----

	@Test
	public void advertsTurnAfterEachOnesDurationAndTheDotFollowsThePage() {
		WYFragment fragment = hostFragment();
		ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.tabpager_advert);
		LinearLayout dots = (LinearLayout) fragment.getView().findViewById(R.id.ll_diandian);
		// durations 8 s, 4 s and none (5 s), and after the last one the first again
		int[][] turns = { { 0, 0 }, { 8, 1 }, { 4, 2 }, { 5, 0 }, { 8, 1 } };
		for (int[] turn : turns) {
			// Each step idles to 100 ms short of the advert's duration and asserts the page has
			// not turned yet, then idles the last 100 ms; for { 8, 1 } that is 7900 ms still off
			// page 1, then page 1.
			ShadowLooper.idleMainLooper(turn[0] * 1000 - 100, TimeUnit.MILLISECONDS);
			if (turn[0] > 0) {
				assertNotEquals(turn[1], pager.getCurrentItem());
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			}
			assertEquals(turn[1], pager.getCurrentItem());
			// The dot index counts only visible dots, so it lines up with the pager position.
			assertEquals(turn[1], selectedDot(dots));
		}
	}

	@Test
	public void theRefreshWritesTheCachesThatTheTabReadsUnderTheUsersKey() {
		WYFragment fragment = hostFragment();
		Context context = RuntimeEnvironment.getApplication();
		String key = KEY + TestSupport.RESIDENT;
		for (String file : new String[] { "warmHome_firstPageModule", "warmHome_belowModule", "warmHome_firstPageAdvert" }) {
			// The load in hostFragment must have written each of the three caches under the
			// resident's key.
			assertTrue(file, context.getSharedPreferences(file, Context.MODE_PRIVATE).contains(key));
		}
		String adverts = context.getSharedPreferences("warmHome_firstPageAdvert", Context.MODE_PRIVATE).getString(key, "");
		// The cached advert reply parses back into the three adverts that the timing test turns
		// through.
		assertEquals(3, new WYAdvertListParser().parser2(adverts).size());

		// a cached reply under the user's key is what the tab shows
		String cached = "{\"error\":0,\"data\":{\"matchList\":[{\"moduleTitle\":\"缓存模块\",\"link\":\"10004\"}]}}";
		// commit writes synchronously, so the local load on the next line already reads the new
		// reply.
		context.getSharedPreferences("warmHome_firstPageModule", Context.MODE_PRIVATE).edit().putString(key, cached).commit();
		fragment.loadFirstPageModuleFromLocal();
		// Only the one cached module shows, which proves the tab reads the cache under this exact
		// key.
		assertEquals("缓存模块", titles((AdapterView<?>) fragment.getView().findViewById(R.id.gv_wuyemanager)));
	}

	@Test
	public void aPullDownSignsInAgainWhenTheTokenIsMissingOrOldAndKeepsTheCacheOnFailure() {
		WYFragment fragment = hostFragment();
		String token = WarmhomeContants.token;
		// A fresh token is reused: the refresh must not sign in again.
		refresh(fragment);
		assertEquals(token, WarmhomeContants.token);
		// Moving the last request time back 91 minutes makes the session count as old, so this
		// refresh signs in again and gets a different token.
		WarmhomeContants.LASTREQUESTTIME -= 91 * 60 * 1000;
		refresh(fragment);
		assertNotEquals(token, WarmhomeContants.token);
		// An empty token also forces a sign-in, which must yield a non-empty token.
		WarmhomeContants.token = "";
		token = refresh(fragment);
		assertFalse(token.isEmpty());

		// a session that the server does not know: the refresh fails, writes nothing and the tab keeps what it shows
		WarmhomeContants.token = "expired";
		Context context = fragment.getActivity();
		// The below-module cache is emptied first so the next assertion proves the failed request
		// wrote nothing.
		context.getSharedPreferences("warmHome_belowModule", Context.MODE_PRIVATE).edit().clear().commit();
		AtomicReference<Boolean> answer = new AtomicReference<>();
		WarmhomeUtils.requestBelowModuleList(context, answer::set, "02");
		TestSupport.waitFor(() -> answer.get() != null);
		// The callback gets false when the server refuses the session.
		assertFalse(answer.get());
		assertTrue(context.getSharedPreferences("warmHome_belowModule", Context.MODE_PRIVATE).getAll().isEmpty());
		// The grid still holds the eight modules from the first load.
		assertEquals(8, ((AdapterView<?>) fragment.getView().findViewById(R.id.gv_wuyemanager)).getAdapter().getCount());

		// a refused sign-in (the password changed elsewhere): the header closes, as after any reply
		TestSupport.saveAccount(TestSupport.RESIDENT, "changed");
		WarmhomeContants.token = "";
		PullToRefreshView pull = (PullToRefreshView) fragment.getView().findViewById(R.id.main_pull_refresh_view);
		// The header's text view is the first child of the pull view's first child, the header
		// layout.
		TextView header = (TextView) ((ViewGroup) pull.getChildAt(0)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Down at y 100, a first move just past the touch slop so the view starts taking the drag,
		// then a move twice the header's height further so the pull passes the refresh point; with
		// a slop of s the first move is at 101 + s.
		int[] ys = { 100, 101 + ViewConfiguration.get(context).getScaledTouchSlop(), 106 + 2 * pull.getChildAt(0).getLayoutParams().height };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// Math.min gives the up event the y of the last move; event times are 1 ms apart.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100, ys[Math.min(i, 2)], 0));
		}
		assertEquals("正在刷新…", header.getText().toString());
		// The header falls back to its pull text even though the sign-in failed.
		TestSupport.waitFor(() -> "下拉刷新".equals(header.getText().toString()));
	}

	/** A pull down of the tab, until the tab is reloaded; the token then. */
	private static String refresh(WYFragment fragment) {
		// Setting the flag and waiting for the fragment to clear it is how the helper knows the
		// reload finished.
		fragment.ifFirstLoad = true;
		fragment.onHeaderRefresh(null);
		TestSupport.waitFor(() -> !fragment.ifFirstLoad);
		return WarmhomeContants.token;
	}

	// ---- helpers ----

	/** MainActivity signed in as account, with the home tab loaded from the server. */
	private static MainActivity openMain(String account) {
		TestSupport.saveAccount(account, TestSupport.PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities(); // the permission request that MainActivity opens for the door lock
		// Waits for the tab0 fragment to exist and to finish its first load from the server.
		TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab0") != null
				&& !((WYFragment) main.getSupportFragmentManager().findFragmentByTag("tab0")).ifFirstLoad);
		return main;
	}

	/** WYFragment alone in an activity, after a sign-in as the resident, loaded from the server. */
	private static WYFragment hostFragment() {
		TestSupport.saveAccount(TestSupport.RESIDENT, TestSupport.PASSWORD);
		AtomicReference<Boolean> signedIn = new AtomicReference<>();
		// Signs in before the fragment exists so its first load already carries a token; the
		// callback's Boolean is non-null once the sign-in has answered.
		WarmhomeUtils.autoLogin(RuntimeEnvironment.getApplication(), signedIn::set);
		TestSupport.waitFor(() -> signedIn.get() != null);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		WYFragment fragment = new WYFragment();
		// android.R.id.content places the fragment in the activity's root view; ifFirstLoad drops
		// once its first load has finished.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		TestSupport.waitFor(() -> !fragment.ifFirstLoad);
		return fragment;
	}

	/** Taps the module titled title (grid or list): the screen that it started, or null. */
	private static Intent tap(MainActivity main, String title) {
		// Searches the grid first, then the list, and taps the first row whose title matches.
		for (int id : new int[] { R.id.gv_wuyemanager, R.id.showList }) {
			AdapterView<?> view = (AdapterView<?>) main.findViewById(id);
			for (int i = 0; i < view.getAdapter().getCount(); i++) {
				View row = view.getAdapter().getView(i, null, view);
				if (title.equals(((TextView) row.findViewById(R.id.moduleTitle)).getText().toString())) {
					// The position also serves as the item id.
					view.performItemClick(row, i, i);
					// Null when the tap started nothing, as when a dialog or toast shows instead.
					return shadowOf(main).getNextStartedActivity();
				}
			}
		}
		// A missing title fails the test rather than answering null, which would look like a tap
		// that opened nothing.
		throw new AssertionError("no module " + title);
	}

	private static String titles(AdapterView<?> view) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			titles.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.moduleTitle)).getText());
		}
		return titles.toString();
	}

	/** The pager's page on screen. */
	private static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The child whose left edge equals the pager's scroll offset is the page on screen.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The index of the one selected dot among the shown ones. */
	private static int selectedDot(LinearLayout dots) {
		// The selected dot is the one whose background has the same ConstantState as the top_dian1
		// drawable.
		Object selected = dots.getContext().getDrawable(R.drawable.top_dian1).getConstantState();
		int index = -1;
		int shown = 0;
		for (int i = 0; i < dots.getChildCount(); i++) {
			View dot = dots.getChildAt(i);
			if (dot.getVisibility() == View.VISIBLE) {
				if (dot.getBackground().getConstantState() == selected) {
					// Fails if a second dot also looks selected.
					assertEquals(-1, index);
					index = shown;
				}
				shown++;
			}
		}
		// Stays -1 when no visible dot is selected.
		return index;
	}

	@Test
	public void thePagedModuleGridShowsOnlyTheNewListsPagesAfterANewList() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager);
		// The adapter runs on its own in a bare ViewPager, without the fragment.
		HomeFirstPageModuleListAdapter adapter = new HomeFirstPageModuleListAdapter(activity, null);
		adapter.setDatas(modules("a", 9));
		pager.setAdapter(adapter);
		String[] lists = { "b", "c", "d" };
		int[] sizes = { 9, 17, 9 }; // the same page count, one page more, one fewer than the page shown
		for (int i = 0; i < lists.length; i++) {
			adapter.setDatas(modules(lists[i], sizes[i]));
			pager.setCurrentItem(2);
			ShadowLooper.idleMainLooper();
			// Nine modules make two pages and seventeen make three.
			assertEquals(sizes[i] > 9 ? 3 : 2, adapter.getCount());
			// After the layout pass only two page views may be attached, whatever the page count.
			assertEquals(2, pager.getChildCount());
			for (int j = 0; j < pager.getChildCount(); j++) {
				// Each attached page must show titles of the new list, so no page of the old list
				// survives the change.
				assertTrue(titles((AdapterView<?>) pager.getChildAt(j)).startsWith(lists[i]));
			}
		}
	}

	private static List<WYModuleListModel> modules(String prefix, int count) {
		List<WYModuleListModel> modules = new ArrayList<>();
		// Titles are prefix plus index, as b0 to b8 for b with nine modules.
		for (int i = 0; i < count; i++) {
			WYModuleListModel module = new WYModuleListModel();
			module.setModuleTitle(prefix + i);
			modules.add(module);
		}
		return modules;
	}
}
