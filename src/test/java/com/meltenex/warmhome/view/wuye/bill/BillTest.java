/*
 * Tests the bill screens, signed in as the resident, against the backend that TestSupport starts.
 * BillDetailActivity shows the default house's totals, and clicking a fee row expands or collapses
 * its detail. Tapping the room opens the house list, and picking a house without a bill switches
 * to the no-data view. theHouseChoice swaps the user's house models and reads which room the
 * screen picks. BillDetailsActivity shows one month, taking roomId, date and openFee extras, and
 * BillDetailParser answers null on an error or a missing field.
 */
package com.meltenex.warmhome.view.wuye.bill;

import static com.meltenex.warmhome.TestSupport.back;
import static com.meltenex.warmhome.TestSupport.click;
import static com.meltenex.warmhome.TestSupport.find;
import static com.meltenex.warmhome.TestSupport.next;
import static com.meltenex.warmhome.TestSupport.signIn;
import static com.meltenex.warmhome.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.model.HouseModel;
import com.meltenex.warmhome.parser.impl.BillDetailParser;
import com.meltenex.warmhome.view.usercenter.MyhouseListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The bill screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// Every test needs the resident's session and user info, which the bill screens read.
		signIn(TestSupport.RESIDENT);
	}

	@Test
	public void theDefaultHousesBillThenAnotherHouseWithoutOne() {
		BillDetailActivity bill = open();
		View screen = bill.getWindow().getDecorView();
		assertEquals("1号楼1单元101", text(screen, R.id.tv_room));
		assertEquals("495.40", text(screen, R.id.tv_receivableCount));
		assertEquals("120.00", text(screen, R.id.tv_prestore));
		assertEquals("往期欠费1个月", text(screen, R.id.tv_termBeforeDesc));
		assertEquals("183.60", text(screen, R.id.tv_termBeforeMoney));
		ListView fees = (ListView) bill.findViewById(R.id.lv_termFeeList);
		// find answers the position of the row whose fee name is the water fee.
		int water = find(fees, R.id.tv_termFee_name, "水费");
		assertEquals("￥35.00", text(fees.getAdapter().getView(water, null, fees), R.id.tv_termFee_money));
		// Two clicks on the same row: the first expands the detail, the second collapses it; the
		// usage text is there either way.
		for (int expanded : new int[] { View.VISIBLE, View.GONE }) {
			click(fees, water);
			// The row is built again after each click because the adapter rebuilds it from its own
			// state.
			View row = fees.getAdapter().getView(water, null, fees);
			assertEquals(expanded, row.findViewById(R.id.tv_termFee_detail).getVisibility());
			assertTrue(text(row, R.id.tv_termFee_detail).contains("用量 10 吨"));
		}

		bill.findViewById(R.id.tv_room).performClick();
		MyhouseListActivity houses = next(bill, MyhouseListActivity.class);
		ListView list = (ListView) houses.findViewById(R.id.lv_myhouse);
		// The resident has two houses.
		assertEquals(2, list.getAdapter().getCount());
		click(list, find(list, android.R.id.text1, "2号楼1单元202"));
		back(bill, houses);
		// The bill screen reloads for the chosen house, which has no bill: the no-data layout
		// shows and the fee list is hidden.
		TestSupport.waitFor(() -> bill.findViewById(R.id.rl_notData).getVisibility() == View.VISIBLE);
		assertEquals("2号楼1单元202", text(screen, R.id.tv_room));
		assertEquals(View.GONE, fees.getVisibility());
	}

	/** One house is used unless it can't be; of several, the first usable default one; else a toast. */
	@Test
	public void theHouseChoice() {
		// A lone house with status 02 gives no room and the toast; a default house with status 04
		// beside a usable non-default one gives no room either; of two usable houses the default
		// one wins; a lone usable non-default house is used.
		assertEquals("", room(house("H101", "Y", "02")));
		assertEquals("请先选择可用的房屋", ShadowToast.getTextOfLatestToast());
		assertEquals("", room(house("H101", "Y", "04"), house("H202", "N", "01")));
		assertEquals("2号楼1单元202", room(house("H101", "N", "01"), house("H202", "Y", "01")));
		assertEquals("1号楼1单元101", room(house("H101", "N", "01")));
	}

	@Test
	public void oneMonthsChargesExpandOnlyMeteredFeesWhenOpenFeeIsY() {
		// With openFee Y only metered fees, such as water, expand.
		BillDetailsActivity month = month("H101", "2025-02", "Y");
		View screen = month.getWindow().getDecorView();
		assertEquals("2025-02月账单明细", text(screen, R.id.title));
		assertEquals("￥225.60", text(screen, R.id.tv_billDetails_thisPeriodChargeTotalContent));
		assertEquals("￥183.60", text(screen, R.id.tv_billDetails_thisPeriodNoPaymentTotalContent));
		ListView list = (ListView) month.findViewById(R.id.lv_billDetails_thisPeriodChargeList);
		assertEquals(2, list.getAdapter().getCount());
		// The first charge shows its overdue fine and does not react to clicks, as it is not
		// metered.
		assertEquals("3.60", text(list.getAdapter().getView(0, null, list), R.id.tv_billDetails_overdueFine));
		assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.ll_billDetails_topLayout).isClickable());
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_billDetails_topLayout).performClick();
		View water = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, water.findViewById(R.id.tv_billDetails_meterParams).getVisibility());
		assertTrue(text(water, R.id.tv_billDetails_meterParams).contains("用量 12 吨"));

		ListView closed = (ListView) month("H101", "2025-02", "N").findViewById(R.id.lv_billDetails_thisPeriodChargeList);
		// With openFee N even the water row cannot expand.
		assertFalse(closed.getAdapter().getView(1, null, closed).findViewById(R.id.ll_billDetails_topLayout).isClickable());
		// The server does not know room H999, and its error message shows as a toast.
		month("H999", "2025-02", "Y");
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theParserAnswersNullForAnErrorOrAMissingField() throws Exception {
		// A non-zero error gives null.
		assertNull(new BillDetailParser().parser(new JSONObject("{\"error\":1,\"message\":\"x\"}")));
		// A reply whose data lacks fields the parser needs also gives null.
		assertNull(new BillDetailParser().parser(new JSONObject("{\"error\":0,\"data\":{\"hasResult\":1,\"prestore\":\"1\"}}")));
	}

	// ---- helpers ----

	private static BillDetailActivity open() {
		BillDetailActivity bill = Robolectric.buildActivity(BillDetailActivity.class,
				new Intent().putExtra("title", "费用明细")).setup().get();
		TestSupport.waitFor(TestSupport::idle);
		return bill;
	}

	private static BillDetailsActivity month(String roomId, String date, String openFee) {
		BillDetailsActivity month = Robolectric.buildActivity(BillDetailsActivity.class, new Intent()
				.putExtra("roomId", roomId).putExtra("date", date).putExtra("openFee", openFee)).setup().get();
		TestSupport.waitFor(TestSupport::idle);
		return month;
	}

	/** The room that the bill screen chooses from these houses of the user's community. */
	private static String room(HouseModel... houses) {
		HashMap<String, Object> community = new HashMap<>();
		// The houses go under the user's own community id so the screen finds them as the user's.
		community.put("communityId", WarmhomeContants.userInfo.getCommunityId());
		community.put("list", new ArrayList<>(Arrays.asList(houses)));
		List<HashMap<String, Object>> models = new ArrayList<>();
		models.add(community);
		WarmhomeContants.userInfo.setHouseModels(models);
		// Each call builds a new bill screen that chooses from the models set just above.
		return text(open().getWindow().getDecorView(), R.id.tv_room);
	}

	private static HouseModel house(String id, String isDefault, String certificateStatus) {
		HouseModel house = new HouseModel();
		house.setHouseId(id);
		// H101 gets the building 1 room 101 detail and any other id room 202.
		house.setHouseDetail("H101".equals(id) ? "1号楼1单元101" : "2号楼1单元202");
		house.setIsDefault(isDefault);
		house.setCertificateStatus(certificateStatus);
		return house;
	}
}
