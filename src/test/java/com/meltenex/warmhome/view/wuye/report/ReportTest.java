/*
 * Tests the repair screens against the backend that TestSupport starts. ReportMainActivity lists
 * repairs, SuggestNewActivity files a new one with a two-level type picked in
 * ReportAreaTypeActivity, and SuggestDetailActivity and AppraiseReportActivity show and rate one.
 * It also covers the guide overlay on an empty list, paging and a kept cache when a reload fails,
 * and the parsers' null answers. The tests share the static WarmhomeContants fields APPSTART,
 * REPORTHINT and token; openList builds the list and waits until TestSupport reports idle.
 */
package com.meltenex.warmhome.view.wuye.report;

import static com.meltenex.warmhome.TestSupport.signIn;
import static com.meltenex.warmhome.TestSupport.post;
import static com.meltenex.warmhome.TestSupport.idle;
import static com.meltenex.warmhome.TestSupport.next;
import static com.meltenex.warmhome.TestSupport.back;
import static com.meltenex.warmhome.TestSupport.click;
import static com.meltenex.warmhome.TestSupport.find;
import static com.meltenex.warmhome.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.parser.impl.CommonParser;
import com.meltenex.warmhome.parser.impl.ReportDetailParser;
import com.meltenex.warmhome.parser.impl.ReportListParser;
import com.meltenex.warmhome.view.main.ReportAreaTypeActivity;
import com.meltenex.warmhome.view.wuye.suggest.SuggestDetailActivity;
import com.meltenex.warmhome.view.wuye.suggest.SuggestNewActivity;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The repair screens against the backend stand-in; the helpers serve the bill tests too. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		WarmhomeContants.APPSTART = 1;
	}

	@Test
	public void aNewRepairShowsInTheListAndOpensItsDetail() {
		signIn(TestSupport.RESIDENT);
		ReportMainActivity main = openList();
		assertEquals("处理中", text(rowView(main, row(main, "厨房水管接头漏水")), R.id.report_main_status));
		main.onFooterRefresh(null); // a pull-up first: coming back must still reload the first page
		main.findViewById(R.id.newReportOrSuggest).performClick();
		SuggestNewActivity form = next(main, SuggestNewActivity.class);
		form.findViewById(R.id.suggest_type).performClick();
		ReportAreaTypeActivity types = next(form, ReportAreaTypeActivity.class);
		assertEquals("报修类型选择", ((TextView) types.findViewById(R.id.title)).getText().toString());
		ListView types1 = (ListView) types.findViewById(R.id.listView1);
		// The first-level types load from the server, so the test waits for all three.
		TestSupport.waitFor(() -> types1.getAdapter().getCount() == 3);
		click(types1, find(types1, R.id.leftvalue, "水电维修"));
		ListView types2 = (ListView) types.findViewById(R.id.listView2);
		// Clicking a first-level type fills the second list.
		click(types2, find(types2, R.id.leftvalue, "水管漏水"));
		back(form, types);
		// The time suffix makes the text unique, so the row found later is this repair and not an
		// older one.
		String detail = "卫生间水管爆裂 " + System.nanoTime();
		((TextView) form.findViewById(R.id.report_new_describe)).setText(detail);
		form.findViewById(R.id.reportSubmit).performClick();
		TestSupport.waitFor(form::isFinishing);

		back(main, form);
		// Coming back reloads the first page, and the newest repair shows first.
		TestSupport.waitFor(() -> row(main, detail) == 0);
		assertEquals("已提交", text(rowView(main, 0), R.id.report_main_status));
		click((ListView) main.findViewById(R.id.report_main_listView), 0);
		SuggestDetailActivity shown = next(main, SuggestDetailActivity.class);
		View screen = shown.getWindow().getDecorView();
		TestSupport.waitFor(() -> detail.equals(text(screen, R.id.eventDetail)));
		// The detail shows the second-level type that was picked.
		assertEquals("水管漏水", text(screen, R.id.type));
	}

	@Test
	public void anAppraisedRepairComesBackWithItsNewStatus() {
		signIn(TestSupport.RESIDENT);
		ReportMainActivity main = openList();
		click((ListView) main.findViewById(R.id.report_main_listView), row(main, "入户门锁打不开"));
		SuggestDetailActivity shown = next(main, SuggestDetailActivity.class);
		// The appraise button shows only once the detail has loaded, with its fee.
		TestSupport.waitFor(() -> shown.findViewById(R.id.appraise).getVisibility() == View.VISIBLE);
		assertEquals("50.00", text(shown.getWindow().getDecorView(), R.id.tv_payFee));
		shown.findViewById(R.id.appraise).performClick();
		AppraiseReportActivity appraise = next(shown, AppraiseReportActivity.class);
		// The repair passes class type 01 to the appraisal.
		assertEquals("01", appraise.getIntent().getStringExtra("classType"));
		// Waits for the appraisal options from the server before confirming.
		TestSupport.waitFor(() -> "非常满意".equals(text(appraise.getWindow().getDecorView(), R.id.appraise1)));
		appraise.findViewById(R.id.appraise_sure).performClick();
		TestSupport.waitFor(appraise::isFinishing);
		back(shown, appraise);
		back(main, shown);
		// The list reloads on return and shows the new status for that repair.
		TestSupport.waitFor(() -> "已评价".equals(text(rowView(main, row(main, "入户门锁打不开")), R.id.report_main_status)));
	}

	/** The guide on an empty list; then a list longer than a page, paged from the server by moreTime and cached. */
	@Test
	public void theListShowsTheGuideWhenEmptyThenPagesByMoreTimeAndKeepsItsCache() {
		signIn(TestSupport.VISITOR);
		// With this flag on and an empty list, the guide overlay shows.
		WarmhomeContants.REPORTHINT = true;
		ReportMainActivity main = openList();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_czyd).getVisibility());
		main.findViewById(R.id.iv_czyd).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.rl_czyd).getVisibility());
		// Tapping the guide hides it and starts a screen for result with type 10012.
		assertEquals("10012", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("type"));
		// Posts twenty reports straight to the server, each of which must answer createResult 0.
		for (int i = 0; i < 20; i++) {
			HashMap<String, String> form = new HashMap<>();
			form.put("eventDetail", "第" + i + "条");
			form.put("matterType", "120301");
			assertEquals(0, post("matter/createPublicCustomerMatter", form, new CommonParser()).get("createResult"));
		}
		ListView list = (ListView) main.findViewById(R.id.report_main_listView);
		main.onHeaderRefresh(null);
		// A pull-down loads the first page of 15.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 15);
		main.onFooterRefresh(null);
		// A pull-up loads the remaining five; a further pull-up brings nothing more.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 20);
		main.onFooterRefresh(null);
		TestSupport.waitFor(TestSupport::idle);
		HashSet<String> shown = new HashSet<>();
		for (int i = 0; i < 20; i++) {
			shown.add(text(rowView(main, i), R.id.report_main_brief));
		}
		// Twenty distinct texts prove paging by moreTime neither repeated nor skipped a repair.
		assertEquals(20, shown.size());

		WarmhomeContants.token = "expired";
		ReportMainActivity again = openList();
		assertEquals("请求网络失败！", ShadowToast.getTextOfLatestToast());
		// With a session the server refuses, the reload fails with a toast, and the list shows the
		// 15 cached from the first page.
		assertEquals(15, ((ListView) again.findViewById(R.id.report_main_listView)).getAdapter().getCount());
	}

	@Test
	public void theParsersAnswerNullForAnErrorOrAMissingField() throws Exception {
		assertNull(new ReportListParser().parser(new JSONObject("{\"error\":1,\"message\":\"x\"}")));
		// A list entry lacking a field the parser needs gives null.
		assertNull(new ReportListParser().parser(new JSONObject("{\"error\":0,\"data\":{\"matchTotal\":1,\"matchList\":"
				+ "[{\"flowInstanceId\":1,\"createTime\":\"2025-01-01 10:00:00\",\"eventDetail\":\"a\"}]}}")));
		signIn(TestSupport.RESIDENT);
		HashMap<String, String> form = new HashMap<>();
		form.put("flowInstanceId", "999999");
		// The server has no repair with this id, so post answers null.
		assertNull(post("matter/viewSelfMatterDetail", form, new ReportDetailParser()));
	}

	// ---- helpers ----

	private static ReportMainActivity openList() {
		ReportMainActivity main = Robolectric.buildActivity(ReportMainActivity.class,
				new Intent().putExtra("title", "报事报修")).setup().get();
		TestSupport.waitFor(TestSupport::idle);
		return main;
	}

	private static int row(ReportMainActivity main, String text) {
		// Position of the row whose brief matches text, searched through find.
		return find((ListView) main.findViewById(R.id.report_main_listView), R.id.report_main_brief, text);
	}

	private static View rowView(ReportMainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.report_main_listView);
		// Builds a fresh row for the position through the adapter.
		return list.getAdapter().getView(position, null, list);
	}

}
