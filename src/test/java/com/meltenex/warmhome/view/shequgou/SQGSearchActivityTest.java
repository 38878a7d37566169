/*
 * Robolectric tests of the product search screen, reached from MainActivity's shop tab and run
 * against the backend started by TestSupport.startBackend. openSearch saves the account and can
 * seed the stored cart under "C001_" plus the account in the "warmHome_cart" preferences. It then
 * opens the shop tab, clicks search, and builds SQGSearchActivity from the intent MainActivity
 * started, keeping both the controller and the activity in fields. The tests type keywords, page
 * through results, change the cart from the result list or the cart panel, and settle. They check
 * the totals shown and the stored cart string "count|amount|id,qty;…" through the tap and cart
 * helpers shared with ShoppingFragmentTest.
 */
package com.meltenex.warmhome.view.shequgou;

import static com.meltenex.warmhome.view.shequgou.ShoppingFragmentTest.cart;
import static com.meltenex.warmhome.view.shequgou.ShoppingFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.view.main.MainActivity;
import com.meltenex.warmhome.view.shequgou.order.OrderSubmitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product search, its cart panel and settling, opened from the shop tab. */
@RunWith(RobolectricTestRunner.class)
public class SQGSearchActivityTest {

	/**
	 * Kept so a test can drive the search activity's lifecycle, for example pausing, stopping,
	 * restarting and resuming it.
	 */
	private ActivityController<SQGSearchActivity> controller;
	private SQGSearchActivity search;

	@Before
	public void setUp() throws Exception {
		// Every test needs the backend before openSearch signs in and loads the shop.
		TestSupport.startBackend();
	}

	/** Signs in as account with the stored cart (or none), opens the shop tab and its search. */
	private void openSearch(String account, String storedCart) {
		TestSupport.saveAccount(account, TestSupport.PASSWORD);
		if (storedCart != null) {
			// The key pairs the community code with the account. For the resident it equals
			// ShoppingFragmentTest.CART_KEY, which cart() reads.
			RuntimeEnvironment.getApplication().getSharedPreferences("warmHome_cart", Context.MODE_PRIVATE).edit()
					.putString("C001_" + account, storedCart).commit();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clearing this lets the next started-activity lookups see only what the search click
		// starts.
		shadowOf(main).clearNextStartedActivities(); // the permission request that MainActivity opens for the door lock
		TestSupport.waitFor(() -> main.findViewById(R.id.tab_shop).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.tab_shop).performClick();
		TestSupport.waitFor(() -> ((ListView) main.findViewById(R.id.lv_skus)).getCount() > 0);
		main.findViewById(R.id.iv_search).performClick();
		// The search click is recorded as a start for result. That entry is taken and dropped, and
		// the activity is built from the intent in the started-activity queue.
		shadowOf(main).getNextStartedActivityForResult();
		Intent open = shadowOf(main).getNextStartedActivity();
		// setup() runs create, start and resume, so the views exist when the tests look them up.
		controller = Robolectric.buildActivity(SQGSearchActivity.class, open).setup();
		search = controller.get();
	}

	private ListView list(int id) {
		return (ListView) search.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) search.findViewById(id)).getText().toString();
	}

	private void search(String keyword, int results) {
		((EditText) search.findViewById(R.id.et_content)).setText(keyword);
		search.findViewById(R.id.iv_search).performClick();
		// The wait ends only when the list holds exactly the expected number of rows, so a stale
		// list from an earlier keyword cannot satisfy it.
		TestSupport.waitFor(() -> list(R.id.lv_skus).getCount() == results);
	}

	private String row(ListView list, int position, int id) {
		// A row is built fresh through the adapter with no convert view, so its text can be read
		// whether or not that row is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void searchPagesAndAddsToTheCart() {
		openSearch(TestSupport.RESIDENT, null);
		search.findViewById(R.id.iv_search).performClick();
		// Searching with no keyword only shows a toast.
		assertEquals("请输入要搜索的商品", ShadowToast.getTextOfLatestToast());

		// "水果" matches the fruit catalog: 17 products, on two pages
		search("水果", 15);
		// Calling onFooterRefresh directly loads the next page, which brings the 15 rows up to 17.
		search.onFooterRefresh(null);
		TestSupport.waitFor(() -> list(R.id.lv_skus).getCount() == 17);
		search.onFooterRefresh(null);
		// A third page has nothing in it, so only the no-more-data toast appears.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// a new keyword starts again from its first page
		search("苹果", 1);
		assertEquals("红富士苹果", row(list(R.id.lv_skus), 0, R.id.tv_name));

		tap(list(R.id.lv_skus), 0, R.id.iv_add);
		tap(list(R.id.lv_skus), 0, R.id.iv_add);
		assertEquals("2", text(R.id.tv_shopcart_count));
		// Two apples at 6.50 each make 13.00.
		assertEquals("13.00", text(R.id.tv_shopcart_saleamount));
		tap(list(R.id.lv_skus), 0, R.id.iv_minus);
		// After one minus, the stored cart holds 1 item worth 6.5, all of it one S101.
		assertEquals("1|6.5|S101,1;", cart());
	}

	@Test
	public void cartPanelShowsLiveStatusDeletesAndClears() {
		// 5 苹果, 4 黄瓜 (3 in stock), 1 土豆 (sold out)
		openSearch(TestSupport.RESIDENT, "10|45.6|S101,5;S202,4;S203,1;");
		search.findViewById(R.id.rl_shoppingcart).performClick();
		TestSupport.waitFor(() -> list(R.id.lv_cart).getCount() == 3);
		ListView cart = list(R.id.lv_cart);
		// in stock first, then short of stock, then unavailable; totals of the available ones
		assertEquals("红富士苹果", row(cart, 0, R.id.tv_name));
		assertEquals("库存仅剩3", row(cart, 1, R.id.tv_state));
		assertEquals("已失效", row(cart, 2, R.id.tv_state));
		assertEquals("9", text(R.id.tv_shopcart_count));
		// The sold-out potato is left out of the totals. That gives 9 items, and 45.6 minus the
		// potato's 1.9 is 43.70.
		assertEquals("43.70", text(R.id.tv_shopcart_saleamount));

		// the panel's add checks the stock as the list's does; its minus lowers the totals
		cart.getAdapter().getView(1, null, cart).findViewById(R.id.iv_add4cart).performClick();
		assertEquals("库存不足，不能再添加了", ShadowToast.getTextOfLatestToast());
		cart.getAdapter().getView(0, null, cart).findViewById(R.id.iv_minus4cart).performClick();
		assertEquals("8", text(R.id.tv_shopcart_count));
		// One apple fewer: 9 - 1 = 8 items and 43.70 - 6.50 = 37.20.
		assertEquals("37.20", text(R.id.tv_shopcart_saleamount));

		cart.getAdapter().getView(1, null, cart).findViewById(R.id.tv_delete).performClick();
		assertEquals(2, cart.getCount());
		assertEquals("4", text(R.id.tv_shopcart_count));
		// Deleting the four cucumbers gives 8 - 4 = 4 items and 37.20 - 11.20 = 26.00.
		assertEquals("26.00", text(R.id.tv_shopcart_saleamount));
		cart.getAdapter().getView(1, null, cart).findViewById(R.id.tv_delete).performClick();
		// Row 1 is now the unavailable potato. Deleting it leaves the count at 4, because it was
		// never counted, and only S101 remains stored.
		assertEquals("4", text(R.id.tv_shopcart_count));
		assertEquals("4|26.0|S101,4;", cart());

		search.findViewById(R.id.tv_clear).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定清空购物车吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		// The clear takes effect only after the dialog's confirm button. Afterwards the stored
		// cart is an empty string, not a missing key.
		dialog.findViewById(R.id.bt_sure).performClick();
		assertEquals("0", text(R.id.tv_shopcart_count));
		assertEquals("", cart());
	}

	@Test
	public void settleChecksTheCartThenOpensTheOrder() {
		openSearch(TestSupport.RESIDENT, null);
		search.findViewById(R.id.bt_search_sure).performClick();
		// Settling an empty cart stops at a toast.
		assertEquals("您还没有选购商品", ShadowToast.getTextOfLatestToast());

		search("苹果", 1);
		tap(list(R.id.lv_skus), 0, R.id.iv_add);
		search.findViewById(R.id.bt_search_sure).performClick();
		// One apple at 6.50 is below the shop's 20.00 minimum, so the settle is refused.
		assertEquals("20.00元起送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void returningShowsTheCartChangedMeanwhile() {
		openSearch(TestSupport.RESIDENT, "4|26.0|S101,4;");
		controller.pause().stop();
		// another screen leaves one 苹果 in the stored cart
		RuntimeEnvironment.getApplication().getSharedPreferences("warmHome_cart", Context.MODE_PRIVATE).edit()
				.putString(ShoppingFragmentTest.CART_KEY, "1|6.5|S101,1;").commit();
		// Returning to the screen must re-read the stored cart. Without that, the totals would
		// still show the four apples from before the stop.
		controller.restart().resume();
		assertEquals("1", text(R.id.tv_shopcart_count));
		assertEquals("6.50", text(R.id.tv_shopcart_saleamount));
		search.findViewById(R.id.bt_search_sure).performClick();
		assertEquals("20.00元起送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settleRefusesMoreThanTheStockAndAVisitor() {
		openSearch(TestSupport.RESIDENT, "9|25.9|S101,2;S202,5;");
		search.findViewById(R.id.bt_search_sure).performClick();
		// The stock check waits for the backend: two apples are fine, but five cucumbers exceed a
		// stock of 3.
		TestSupport.waitFor(() -> "有商品库存不足，请修改数量后再结算".equals(ShadowToast.getTextOfLatestToast()));
		// A refused settle starts no order screen.
		assertNull(shadowOf(search).getNextStartedActivity());

		// a visitor is stopped first, before the cart is looked at
		openSearch(TestSupport.VISITOR, null);
		// The toast record is reset, so the null check that follows only sees what this click
		// produced.
		ShadowToast.reset();
		search.findViewById(R.id.bt_search_sure).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().contains("访客"));
	}

	@Test
	public void settledOrderEmptiesTheCart() {
		openSearch(TestSupport.RESIDENT, "4|26.0|S101,4;");
		search.findViewById(R.id.bt_search_sure).performClick();
		// The settle runs its checks before it starts the order screen, so the test waits. peek
		// leaves the entry in place for the get on the next line.
		TestSupport.waitFor(() -> shadowOf(search).peekNextStartedActivityForResult() != null);
		Intent open = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(OrderSubmitActivity.class.getName(), open.getComponent().getClassName());
		// The delivery time passed to the order screen matches the shop's 30 minutes.
		assertEquals(30, open.getIntExtra("deliveryMinute", 0));
		// the search is usable again when the order screen returns
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals(false, loading != null && loading.isShowing());

		// A result that carries ordered=true must empty both the displayed totals and the stored
		// cart.
		shadowOf(search).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("ordered", true));
		assertEquals("0", text(R.id.tv_shopcart_count));
		assertEquals("", cart());
	}
}
