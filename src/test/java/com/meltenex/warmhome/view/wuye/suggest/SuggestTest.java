/*
 * Drives the complaint and feedback screens through Robolectric against the backend started before
 * each test, signing in as a resident or a visitor and tapping through the list, the new-entry
 * form, the type, staff and place pickers, the detail screen and the appraisal screen as a user
 * would. Screens are chained with TestSupport's next and back, and waitFor guards every assert
 * that depends on a network answer. The helpers find list rows by their brief text, and openDetail
 * taps such a row and returns the detail screen it starts. Some tests instead post forms straight
 * to endpoints or call parsers and services directly, to pin down paging and null answers.
 */
package com.meltenex.warmhome.view.wuye.suggest;

import static com.meltenex.warmhome.TestSupport.signIn;
import static com.meltenex.warmhome.TestSupport.post;
import static com.meltenex.warmhome.TestSupport.idle;
import static com.meltenex.warmhome.TestSupport.next;
import static com.meltenex.warmhome.TestSupport.back;
import static com.meltenex.warmhome.TestSupport.click;
import static com.meltenex.warmhome.TestSupport.find;
import static com.meltenex.warmhome.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.SuggestServicesImpl;
import com.meltenex.warmhome.common.module.myview.MyImageView;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.MyParser;
import com.meltenex.warmhome.parser.impl.CommonParser;
import com.meltenex.warmhome.parser.impl.DepartmentlistParser;
import com.meltenex.warmhome.parser.impl.NewReport4AddressListParser;
import com.meltenex.warmhome.parser.impl.ReportDetailCommunicateListParser;
import com.meltenex.warmhome.parser.impl.SuggestDetailParser;
import com.meltenex.warmhome.parser.impl.SuggestDetailParser2;
import com.meltenex.warmhome.parser.impl.SuggestListParser;
import com.meltenex.warmhome.view.common.BigPicActivity;
import com.meltenex.warmhome.view.main.ReportAreaTypeActivity;
import com.meltenex.warmhome.view.wuye.report.AppraiseReportActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The complaint and suggestion screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuggestTest {

	@Before
	public void setUp() throws Exception {
		// Every test needs the backend, so it is started here before each one rather than in a
		// single test.
		TestSupport.startBackend();
		WarmhomeContants.APPSTART = 1;
	}

	@Test
	public void listShowsTheResidentsComplaintsAndFeedbackFromTheServer() {
		signIn(TestSupport.RESIDENT);
		SuggestMainActivity main = openList();
		View complaint = rowView(main, row(main, "维修师傅上门迟到两小时"));
		assertEquals("已提交", text(complaint, R.id.report_main_status));
		// The complaint row carries type code 03 and the street-light feedback row carries 02, as
		// the server stored them.
		assertEquals("03", text(complaint, R.id.complainType));
		assertEquals("02", text(rowView(main, row(main, "2号楼门前路灯不亮")), R.id.complainType));
		// rl_czyd stays hidden for a resident; the paging test waits for it to become visible when
		// signed in as a visitor.
		assertEquals(View.GONE, main.findViewById(R.id.rl_czyd).getVisibility());
	}

	@Test
	public void aNewComplaintAboutAPickedStaffMemberAppearsInTheListAndItsDetail() throws Exception {
		signIn(TestSupport.RESIDENT);
		SuggestMainActivity main = openList();
		main.onFooterRefresh(null); // a pull-up first: coming back must still reload the first page
		main.findViewById(R.id.newReportOrSuggest).performClick();
		SuggestNewActivity form = next(main, SuggestNewActivity.class);
		// The form opens with the signed-in resident's phone number already filled in.
		assertEquals("13800000001", text(form.getWindow().getDecorView(), R.id.userinfo1));
		// Submitting empty checks the type first; the staff member is only asked for once a type
		// is chosen.
		form.findViewById(R.id.reportSubmit).performClick();
		assertEquals("请先选择投诉类型", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.suggest_type).performClick();
		ReportAreaTypeActivity types = next(form, ReportAreaTypeActivity.class);
		ListView column = (ListView) types.findViewById(R.id.listView1);
		TestSupport.waitFor(() -> column.getAdapter().getCount() > 0);
		click(column, find(column, R.id.leftcode, "100000"));
		// back hands the picker's result to the form, which is what makes the second submit get
		// past the type check.
		back(form, types);
		form.findViewById(R.id.reportSubmit).performClick();
		assertEquals("请先选择投诉人员", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.suggest_yuangong).performClick();
		DepartmentListActivity staff = next(form, DepartmentListActivity.class);
		ListView departs = (ListView) staff.findViewById(R.id.deparetlistview);
		// Three departments must load before the first one's row can be built.
		TestSupport.waitFor(() -> departs.getAdapter().getCount() == 3);
		// The staff of a department sit in a GridView inside its list row, so the row is built
		// directly to reach that grid.
		GridView grid = (GridView) departs.getAdapter().getView(0, null, departs).findViewById(R.id.gv_department);
		click(grid, find(grid, R.id.complianEmployId, "E0102"));
		back(form, staff);
		assertEquals("张磊", text(form.getWindow().getDecorView(), R.id.suggest_yuangong));

		// nanoTime makes the description unique, so the row lookup below finds this run's
		// complaint and not one that an earlier test left in the backend's memory.
		String detail = "前台态度差 " + System.nanoTime();
		((TextView) form.findViewById(R.id.report_new_describe)).setText(detail);
		// The JPEG is handed to the form as an activity result, skipping the album screen; pic1
		// becoming visible shows the picture was attached.
		form.onActivityResult(1004, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
		assertEquals(View.VISIBLE, form.findViewById(R.id.pic1).getVisibility());
		form.findViewById(R.id.pic1).performClick();
		BigPicActivity viewer = next(form, BigPicActivity.class);
		assertNotNull(((ImageView) viewer.findViewById(R.id.iv_bigpic)).getDrawable());
		shadowOf(form).getNextStartedActivityForResult(); // back from the viewer
		form.findViewById(R.id.reportSubmit).performClick();
		// Submitting posts in the background, so the test waits for the form to close before
		// reading the toast.
		TestSupport.waitFor(form::isFinishing);
		assertEquals("投诉成功！", ShadowToast.getTextOfLatestToast());

		back(main, form);
		// Coming back reloads the first page, and the new complaint must then be row 0, the newest
		// first.
		TestSupport.waitFor(() -> row(main, detail) == 0);
		ListView list = (ListView) main.findViewById(R.id.report_main_listView);
		click(list, 0);
		SuggestDetailActivity shown = next(main, SuggestDetailActivity.class);
		View screen = shown.getWindow().getDecorView();
		TestSupport.waitFor(() -> detail.equals(text(screen, R.id.eventDetail)));
		assertEquals("张磊", text(screen, R.id.zhiyuanname));
		assertEquals("工作人员", text(screen, R.id.type));
		MyImageView pic = (MyImageView) shown.findViewById(R.id.imageView1);
		// The attached picture is fetched after the text, so its drawable is awaited separately.
		TestSupport.waitFor(() -> pic.getDrawable() != null);
	}

	@Test
	public void aFeedbackDetailShowsItsPlaceAndAllItsReplies() {
		signIn(TestSupport.RESIDENT);
		SuggestDetailActivity shown = openDetail(openList(), "2号楼门前路灯不亮");
		View screen = shown.getWindow().getDecorView();
		// The place loads asynchronously; once it shows, the rest of the detail has arrived too.
		TestSupport.waitFor(() -> "2号楼".equals(text(screen, R.id.address)));
		assertEquals("路灯照明", text(screen, R.id.type));
		// Feedback offers no appraisal, unlike the complaint in the next test.
		assertEquals(View.GONE, shown.findViewById(R.id.appraise).getVisibility());
		ListView replies = (ListView) shown.findViewById(R.id.lv_communicatelist);
		assertEquals(1, replies.getAdapter().getCount());
		shown.findViewById(R.id.ll_morecommunicate).performClick();
		// One reply shows at first; tapping the more-replies bar shows all three and switches its
		// label to hiding them.
		TestSupport.waitFor(() -> replies.getAdapter().getCount() == 3);
		assertEquals("隐藏更多回复", text(screen, R.id.tv_morecommunicate));
	}

	@Test
	public void anAppraisalChangesTheComplaintsStatus() {
		signIn(TestSupport.RESIDENT);
		SuggestMainActivity main = openList();
		SuggestDetailActivity shown = openDetail(main, "夜班保安在岗时睡觉");
		// The appraise button appears only after the detail has loaded and allows an appraisal.
		TestSupport.waitFor(() -> shown.findViewById(R.id.appraise).getVisibility() == View.VISIBLE);
		assertEquals("陈勇", text(shown.getWindow().getDecorView(), R.id.zhiyuanname));
		shown.findViewById(R.id.appraise).performClick();
		AppraiseReportActivity appraise = next(shown, AppraiseReportActivity.class);
		RadioButton good = (RadioButton) appraise.findViewById(R.id.appraise2);
		// The radio labels are filled in from loaded data, so checking one before that would check
		// an unlabelled button.
		TestSupport.waitFor(() -> "满意".equals(good.getText().toString()));
		good.setChecked(true);
		((TextView) appraise.findViewById(R.id.appraise_desc)).setText("已经改正");
		appraise.findViewById(R.id.appraise_sure).performClick();
		TestSupport.waitFor(appraise::isFinishing);

		back(shown, appraise);
		// Returning from the appraisal closes the detail screen as well.
		assertTrue(shown.isFinishing());
		back(main, shown);
		// The list row's status changes to appraised only after the list has reloaded from the
		// server.
		TestSupport.waitFor(() -> "已评价".equals(text(rowView(main, row(main, "夜班保安在岗时睡觉")), R.id.report_main_status)));
	}

	@Test
	public void thePickersReturnTheTappedTypeAndPlace() {
		signIn(TestSupport.RESIDENT);
		SuggestNewActivity form = Robolectric.buildActivity(SuggestNewActivity.class).setup().get();
		form.findViewById(R.id.suggest_type).performClick();
		ReportAreaTypeActivity types = next(form, ReportAreaTypeActivity.class);
		ListView types1 = (ListView) types.findViewById(R.id.listView1);
		TestSupport.waitFor(() -> types1.getAdapter().getCount() > 0);
		// Choosing a top-level type fills the second column with its subtypes.
		click(types1, find(types1, R.id.leftvalue, "公共设施"));
		ListView types2 = (ListView) types.findViewById(R.id.listView2);
		click(types2, find(types2, R.id.leftvalue, "路灯照明"));
		back(form, types);
		assertEquals("路灯照明", text(form.getWindow().getDecorView(), R.id.suggest_type));

		// After a public-facility type, the same button opens the place picker instead of the
		// staff list.
		form.findViewById(R.id.suggest_yuangong).performClick();
		ReportAddressChooseActivity places = next(form, ReportAddressChooseActivity.class);
		ListView areas = (ListView) places.findViewById(R.id.listView1);
		TestSupport.waitFor(() -> areas.getAdapter().getCount() == 3);
		click(areas, find(areas, R.id.leftvalue, "楼栋"));
		ListView buildings = (ListView) places.findViewById(R.id.listView2);
		click(buildings, find(buildings, R.id.leftvalue, "1号楼"));
		ListView units = (ListView) places.findViewById(R.id.listView3);
		click(units, find(units, R.id.leftvalue, "1号楼2单元"));
		// The result intent carries the unit's code and the kind of place before back delivers it
		// to the form.
		assertEquals("B1U2", shadowOf(places).getResultIntent().getStringExtra("code"));
		assertEquals("unitId", shadowOf(places).getResultIntent().getStringExtra("type"));
		back(form, places);
		assertEquals("1号楼2单元", text(form.getWindow().getDecorView(), R.id.suggest_yuangong));

		((TextView) form.findViewById(R.id.report_new_describe)).setText("楼道灯坏了");
		form.findViewById(R.id.reportSubmit).performClick();
		TestSupport.waitFor(form::isFinishing);
		// A place-based entry is submitted as feedback, so its toast differs from the complaint
		// one.
		assertEquals("反馈建议成功！", ShadowToast.getTextOfLatestToast());
	}

	/** A list longer than a page: 15 rows, then each pull-up fetches the older ones after moreTime. */
	@Test
	public void theListPagesOlderRecordsFromTheServerByMoreTime() {
		signIn(TestSupport.VISITOR);
		SuggestMainActivity main = openList();
		// rl_czyd becomes visible for a visitor once the list has loaded.
		TestSupport.waitFor(() -> main.findViewById(R.id.rl_czyd).getVisibility() == View.VISIBLE);
		for (int i = 0; i < 20; i++) {
			HashMap<String, String> form = new HashMap<>();
			form.put("complainDetail", "第" + i + "条");
			form.put("complianEmployId", "E0101");
			// Twenty entries are created straight through the endpoint, each of which must answer
			// createResult 0.
			assertEquals(0, post("complain/createCustomerCoplainEmployee", form, new CommonParser()).get("createResult"));
		}
		ListView list = (ListView) main.findViewById(R.id.report_main_listView);
		main.onHeaderRefresh(null);
		// A pull-down loads the first page: 15 of the 20 rows.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 15);
		main.onFooterRefresh(null);
		// One pull-up adds the 5 older rows, 15 + 5 = 20.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 20);
		main.onFooterRefresh(null);
		// A third pull-up finds nothing older; the loop below still reads exactly rows 0 to 19.
		TestSupport.waitFor(TestSupport::idle);
		HashSet<String> shown = new HashSet<>();
		for (int i = 0; i < 20; i++) {
			shown.add(text(rowView(main, i), R.id.report_main_brief));
		}
		// Twenty distinct briefs show that no row was fetched twice across the pages.
		assertEquals(20, shown.size());
	}

	@Test
	public void aPullUpAfterAFailedPullDownAddsNoRowTwice() {
		signIn(TestSupport.RESIDENT);
		SuggestMainActivity main = openList();
		ListView list = (ListView) main.findViewById(R.id.report_main_listView);
		int count = list.getAdapter().getCount();
		// This token is not among the backend's sessions, so the call finds no user and the
		// pull-down fails.
		WarmhomeContants.token = "expired";
		main.onHeaderRefresh(null);
		TestSupport.waitFor(TestSupport::idle);
		assertEquals("请求网络失败！", ShadowToast.getTextOfLatestToast());
		main.onFooterRefresh(null);
		TestSupport.waitFor(TestSupport::idle);
		// The failed pull-down must leave the paging state as it was, so the pull-up adds nothing
		// beyond the rows already shown.
		assertEquals(count, list.getAdapter().getCount());
	}

	@Test
	public void aLoadMoreWithNoStoredMoreTimeAnswersThatNothingMoreIsThere() {
		signIn(TestSupport.RESIDENT);
		AtomicReference<Object> answer = new AtomicReference<>();
		// Called straight after sign-in, before any list has been loaded, so no moreTime has been
		// stored; the answer arrives through the Handler as msg.obj.
		new SuggestServicesImpl().requestNetSuggestList(RuntimeEnvironment.getApplication(),
				new android.os.Handler(msg -> { answer.set(msg.obj); return true; }), 1);
		TestSupport.waitFor(() -> answer.get() != null);
		// With nothing to page from, the service answers a total of zero instead of asking the
		// server.
		assertEquals(0, ((Map<?, ?>) answer.get()).get("matchTotal"));
	}

	@Test
	public void theTypePickerShowsItsCachedDictionaryWhenTheVersionIsUnchanged() {
		signIn(TestSupport.RESIDENT);
		// The first opening stores the dictionary; the second must show the same four entries with
		// the stored value unchanged.
		for (int i = 0; i < 2; i++) {
			ReportAreaTypeActivity types = Robolectric.buildActivity(ReportAreaTypeActivity.class,
					new Intent().putExtra("type", "10001")).setup().get();
			ListView column = (ListView) types.findViewById(R.id.listView1);
			TestSupport.waitFor(() -> column.getAdapter().getCount() == 4);
			assertEquals("1", types.getSharedPreferences("warmHome", Context.MODE_PRIVATE).getString("dic_10001_C001", null));
		}
	}

	@Test
	public void theParsersAnswerNullForAnErrorOrAMissingField() throws Exception {
		MyParser[] parsers = { new SuggestListParser(), new SuggestDetailParser(), new SuggestDetailParser2(),
				new DepartmentlistParser(), new NewReport4AddressListParser(), new ReportDetailCommunicateListParser() };
		for (MyParser parser : parsers) {
			// Each of the six parsers answers null for the error envelope, whatever else the reply
			// holds.
			assertNull(parser.parser(new JSONObject("{\"error\":1,\"message\":\"x\"}")));
		}
		// A well-formed list whose only entry lacks fields the parser reads is rejected as a
		// whole.
		assertNull(new SuggestListParser().parser(new JSONObject("{\"error\":0,\"data\":{\"matchTotal\":1,\"matchList\":"
				+ "[{\"flowInstanceId\":1,\"createTime\":\"2025-01-01 10:00:00\",\"updateTime\":\"2025-01-01 10:00:00\","
				+ "\"complainDetail\":\"a\",\"selfStatusCode\":\"01\",\"selfStatusDesc\":\"b\"}]}}")));
		signIn(TestSupport.RESIDENT);
		HashMap<String, String> form = new HashMap<>();
		form.put("flowInstanceId", "999999");
		// An unknown flowInstanceId makes the detail endpoint answer with an error, which the
		// parser turns into null.
		assertNull(post("complain/viewSelfComplainDetail", form, new SuggestDetailParser2()));
		form.put("complainDetail", "x");
		form.put("complianEmployId", "nobody");
		// An unknown employee id makes the creation fail, so the common parser answers null as
		// well.
		assertNull(post("complain/createCustomerCoplainEmployee", form, new CommonParser()));
	}

	/** Without a network the staff picker shows the departments that an earlier visit stored. */
	@Test
	public void theStaffPickerShowsItsCachedStaffWithoutANetwork() {
		signIn(TestSupport.RESIDENT);
		ListView online = (ListView) Robolectric.buildActivity(DepartmentListActivity.class).setup().get().findViewById(R.id.deparetlistview);
		TestSupport.waitFor(() -> online.getAdapter().getCount() == 3);
		// Clearing the active network makes the next screen believe it is offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView offline = (ListView) Robolectric.buildActivity(DepartmentListActivity.class).setup().get().findViewById(R.id.deparetlistview);
		// No waitFor here: the three departments must come from what the first visit stored, shown
		// at once.
		assertEquals(3, offline.getAdapter().getCount());
	}

	/** Backing out of the camera after an earlier shot attaches no picture: the earlier one stays the only one. */
	@Test
	public void aCancelledCameraShotAttachesNoPicture() throws Exception {
		signIn(TestSupport.RESIDENT);
		SuggestNewActivity form = Robolectric.buildActivity(SuggestNewActivity.class).setup().get();
		// The first round takes a picture; the second backs out of the camera.
		for (int result : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
			form.findViewById(R.id.pic4).performClick();
			// Item 0 of the source dialog starts the camera.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			if (result == Activity.RESULT_OK) {
				// The copy must be in the capture file before the result arrives, since the form
				// reads the picture from that file.
				Files.copy(jpeg().toPath(), WarmhomeUtils.myCaptureFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, result, null);
		}
		assertEquals(View.VISIBLE, form.findViewById(R.id.pic1).getVisibility());
		// pic2 hidden shows the cancelled shot added no second picture.
		assertEquals(View.GONE, form.findViewById(R.id.pic2).getVisibility());
	}

	// ---- helpers ----

	private static SuggestMainActivity openList() {
		SuggestMainActivity main = Robolectric.buildActivity(SuggestMainActivity.class,
				new Intent().putExtra("title", "投诉建议")).setup().get();
		// The list loads from the network, so callers get it only after the load has settled.
		TestSupport.waitFor(TestSupport::idle);
		return main;
	}

	private static SuggestDetailActivity openDetail(SuggestMainActivity main, String text) {
		ListView list = (ListView) main.findViewById(R.id.report_main_listView);
		click(list, row(main, text));
		return next(main, SuggestDetailActivity.class);
	}

	/**
	 * The position of the row whose brief is exactly that text.
	 */
	private static int row(SuggestMainActivity main, String text) {
		return find((ListView) main.findViewById(R.id.report_main_listView), R.id.report_main_brief, text);
	}

	private static View rowView(SuggestMainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.report_main_listView);
		// The row is built fresh from the adapter, so its views hold the current data even if the
		// row is off screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** A small JPEG in the app's cache folder, as the album would hand it. */
	private static File jpeg() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40 by 30 bitmap at quality 90 gives a real JPEG that the form and the viewer can
			// decode.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

}
