/*
 * Robolectric tests of the shop tab in MainActivity, run against the backend started by
 * TestSupport.startBackend, with the resident signed in before each test. openShop builds
 * MainActivity, opens the shop tab and waits for the first 15 products. The tests then swipe to
 * page, tap catalogs, add and remove products, call the shop, and follow the cart and order
 * screens. The state they share and check is the stored cart string "count|amount|id,qty;…" in the
 * "warmHome_cart" preferences under CART_KEY. CART_KEY, tap and cart are package-visible so that
 * SQGSearchActivityTest uses the same key and helpers.
 */
package com.meltenex.warmhome.view.shequgou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.TestSupport;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.view.main.MainActivity;
import com.meltenex.warmhome.view.shequgou.order.OrderSubmitActivity;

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

/** The shop tab in MainActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingFragmentTest {

	/**
	 * The community code prefix joined to the resident's account, the key under which the
	 * resident's cart is stored.
	 */
	static final String CART_KEY = "C001_" + TestSupport.RESIDENT;
	/**
	 * Each call to openShop builds a new MainActivity and stores it here, so the helpers always
	 * read the latest one.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		TestSupport.saveAccount(TestSupport.RESIDENT, TestSupport.PASSWORD);
	}

	/** Starts the program and shows the shop tab with the first page of its first catalog. */
	private void openShop() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities(); // the permission request that MainActivity opens for the door lock
		TestSupport.waitFor(() -> main.findViewById(R.id.tab_shop).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.tab_shop).performClick();
		// A first page holds 15 products.
		waitForProducts(15);
	}

	private ListView list(int id) {
		return (ListView) main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void waitForProducts(int count) {
		// A page counts as loaded only when the adapter exists, its count is exactly the expected
		// one, and no loading dialog is showing.
		TestSupport.waitFor(() -> list(R.id.lv_skus).getAdapter() != null && list(R.id.lv_skus).getAdapter().getCount() == count
				&& loadingGone());
	}

	private static boolean loadingGone() {
		// No dialog ever shown also counts as gone.
		return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
	}

	/** Taps the add (or minus) button of product row, then lets its fly-to-cart animation end. */
	static void tap(ListView list, int row, int button) {
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
		// Advancing the main looper by 300 ms lets the posted animation work run before the next
		// tap or assertion.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	static String cart() {
		// This returns null when nothing is stored and "" after the cart is emptied, and the tests
		// check for both.
		return RuntimeEnvironment.getApplication().getSharedPreferences("warmHome_cart", Context.MODE_PRIVATE)
				.getString(CART_KEY, null);
	}

	/** Scrolls the products to their end and swipes up there. */
	private void swipeUpAtEnd() {
		ListView lv = list(R.id.lv_skus);
		// The pull-up only counts at the end of the list, so the last row is selected and the
		// helper waits until it is visible.
		lv.setSelection(lv.getCount() - 1);
		TestSupport.waitFor(() -> { // the last row laid out and shown
			// Each poll advances the looper by 100 ms so the layout pass that places the last row
			// can run.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return lv.getLastVisiblePosition() == lv.getCount() - 1;
		});
		long t = SystemClock.uptimeMillis();
		// The swipe is sent to the list itself: down at y 200, moving to 150, lifting at 100, an
		// upward swipe of 100 pixels.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 150, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 100, 0));
	}

	@Test
	public void closedShopShowsOnlyThePlaceholder() {
		AtomicReference<Boolean> signedIn = new AtomicReference<>();
		WarmhomeUtils.autoLogin(RuntimeEnvironment.getApplication(), signedIn::set);
		// The callback's value is null until autoLogin reports, and only after that is
		// salesGoodsFlag checked.
		TestSupport.waitFor(() -> signedIn.get() != null);
		assertEquals("Y", WarmhomeContants.salesGoodsFlag);
		// The flag is set to "N" after the check so this fragment sees a closed shop. It is hosted
		// in a plain FragmentActivity, not MainActivity.
		WarmhomeContants.salesGoodsFlag = "N";
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ShoppingFragment fragment = new ShoppingFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Running the transaction now creates the fragment's views before requestData is called.
		host.getSupportFragmentManager().executePendingTransactions();
		fragment.requestData();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		assertEquals(View.VISIBLE, host.findViewById(R.id.iv_nollg).getVisibility());
		assertEquals("", ((TextView) host.findViewById(R.id.tv_shopname)).getText().toString());
		// A closed shop shows only the placeholder and never opens a loading dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void shopTabShowsTheShopItsCatalogsAndPagesOfProducts() {
		openShop();
		assertEquals(View.GONE, main.findViewById(R.id.iv_nollg).getVisibility());
		assertEquals("暖家花园邻里购", text(R.id.tv_shopname));
		assertEquals("营业时间：08:00-21:30", text(R.id.tv_openTime));
		assertEquals("30分钟", text(R.id.tv_deliveryAmount));
		assertTrue(text(R.id.tv_shopDesc).startsWith("小区东门邻里超市"));
		// There are four catalogs. The one at index 3 is the promotion used in later tests.
		assertEquals(4, list(R.id.lv_catalogs).getAdapter().getCount());
		assertEquals("红富士苹果", ((TextView) list(R.id.lv_skus).getAdapter().getView(0, null, null).findViewById(R.id.tv_name)).getText().toString());

		// the end of page 1 loads page 2 (17 products in all); then there is no more
		swipeUpAtEnd();
		waitForProducts(17);
		swipeUpAtEnd();
		// After 17 products there is no further page, so the swipe only shows a toast and the
		// count stays the same.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(17, list(R.id.lv_skus).getAdapter().getCount());

		// pull down reloads from page 1
		((ShoppingFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("tab1")).onHeaderRefresh(null);
		waitForProducts(15);
	}

	@Test
	public void tappingACatalogMarksItAndLoadsItsProductsOrThePromotion() {
		openShop();
		ListView catalogs = list(R.id.lv_catalogs);
		// Both the position and the id are 1. The view is null because only the item-click
		// listener matters here.
		catalogs.performItemClick(null, 1, 1);
		waitForProducts(3);
		// Fresh views from the adapter show the selection, with only the tapped catalog marked.
		assertTrue(catalogs.getAdapter().getView(1, null, catalogs).isSelected());
		assertTrue(!catalogs.getAdapter().getView(0, null, catalogs).isSelected());
		assertEquals("西红柿", ((TextView) list(R.id.lv_skus).getAdapter().getView(0, null, null).findViewById(R.id.tv_name)).getText().toString());

		// the promotion, not started yet: a countdown when it starts today, else its start time
		catalogs.performItemClick(null, 3, 3);
		waitForProducts(2);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_hdmc).getVisibility());
		assertEquals("周末特惠", text(R.id.tv_activity_name));
		// today is true when the moment 90 minutes from now has the same date as now, as formatted
		// by long2birthday. It decides which of the two branches below is asserted.
		boolean today = WarmhomeUtils.long2birthday(System.currentTimeMillis() + 90 * 60000)
				.equals(WarmhomeUtils.long2birthday(System.currentTimeMillis()));
		if (today) {
			assertEquals("距开始", text(R.id.tv_startTime_inOneDay));
			assertEquals(View.VISIBLE, main.findViewById(R.id.ll_hadtime).getVisibility());
			// The hour field may read 00 or 01 depending on the time left.
			assertTrue(text(R.id.tv_start_hour).matches("0[01]"));
			// the countdown runs out: the promotion is loaded again (and counts down again)
			ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);
			assertEquals("活动已开始", text(R.id.tv_startTime));
			TestSupport.waitFor(() -> main.findViewById(R.id.ll_hadtime).getVisibility() == View.VISIBLE);
		} else {
			assertTrue(text(R.id.tv_startTime).endsWith(" 开始"));
		}
	}

	@Test
	public void addAndRemoveCheckStockLimitsAndThePromotionAndKeepTheCart() {
		openShop();
		ListView skus = list(R.id.lv_skus);
		// 西瓜: 8 in stock, 2 an order
		for (int i = 0; i < 3; i++) {
			tap(skus, 4, R.id.iv_add);
		}
		// The third tap on row 4 (西瓜) goes past the limit of 2 per order and is refused with a
		// toast.
		assertEquals("每单限购2件", ShadowToast.getTextOfLatestToast());
		tap(skus, 0, R.id.iv_add);
		assertEquals("3", text(R.id.tv_shoppingCar_count));
		// One apple plus two watermelons is 3 items, and 6.5 + 2 × 25.0 = 56.5.
		assertEquals("3|56.5|S101,1;S105,2;", cart());
		tap(skus, 4, R.id.iv_minus);
		// One watermelon fewer: 56.5 - 25.0 = 31.5.
		assertEquals("2|31.5|S101,1;S105,1;", cart());
		tap(skus, 4, R.id.iv_minus);
		assertEquals("1|6.5|S101,1;", cart());

		// 黄瓜: 3 in stock, no limit; 土豆 sold out
		list(R.id.lv_catalogs).performItemClick(null, 1, 1);
		waitForProducts(3);
		for (int i = 0; i < 4; i++) {
			tap(skus, 1, R.id.iv_add);
		}
		// The fourth tap on 黄瓜 goes past its stock of 3.
		assertEquals("库存不足，不能再添加了", ShadowToast.getTextOfLatestToast());
		View soldOut = skus.getAdapter().getView(2, null, skus);
		// A sold-out row hides the add button and shows the iv_none view instead.
		assertEquals(View.GONE, soldOut.findViewById(R.id.iv_add).getVisibility());
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.iv_none).getVisibility());

		// the promotion has not started: nothing can be added
		list(R.id.lv_catalogs).performItemClick(null, 3, 3);
		waitForProducts(2);
		tap(skus, 0, R.id.iv_add);
		assertEquals("活动还未开始，请稍后再来", ShadowToast.getTextOfLatestToast());
		// 3 × 2.8 + 6.5 = 14.9. The cucumbers are listed before the apple, and the refused
		// promotion tap changed nothing.
		assertEquals("4|14.9|S202,3;S101,1;", cart());

		// the cart outlives the program
		main.finish();
		openShop();
		assertEquals("4", text(R.id.tv_shoppingCar_count));
		assertEquals("1", ((TextView) list(R.id.lv_skus).getAdapter().getView(0, null, null).findViewById(R.id.tv_count)).getText().toString());
	}

	@Test
	public void anUnreadableStoredCartIsEmptied() {
		RuntimeEnvironment.getApplication().getSharedPreferences("warmHome_cart", Context.MODE_PRIVATE).edit()
				.putString(CART_KEY, "two|6.5|S101;").commit();
		openShop();
		assertEquals("0", text(R.id.tv_shoppingCar_count));
		assertEquals("", cart());
	}

	@Test
	public void callTheShop() {
		openShop();
		// consumerTel is a static field, set directly. An empty number gives a toast instead of
		// the dial dialog.
		ShoppingFragment.consumerTel = "";
		main.findViewById(R.id.iv_phone).performClick();
		assertEquals("商家暂未提供电话", ShadowToast.getTextOfLatestToast());

		ShoppingFragment.consumerTel = "0571-88881234";
		main.findViewById(R.id.iv_phone).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打商家电话？", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
		// Confirming the dialog starts ACTION_DIAL with the number as a tel: URI.
		dialog.findViewById(R.id.btn_dialog_sure).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88881234", dial.getDataString());
	}

	@Test
	public void cartButtonOpensTheCartAndAnOrderEmptiesIt() {
		openShop();
		tap(list(R.id.lv_skus), 0, R.id.iv_add);
		// under the shop's minimum amount the cart screen does not settle
		main.findViewById(R.id.rl_shopping_shoppingCar).performClick();
		// The cart screen is built from the intent MainActivity started for result.
		Activity small = Robolectric.buildActivity(ShoppingCartActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		TestSupport.waitFor(() -> ((ListView) small.findViewById(R.id.lv_cart_items)).getCount() == 1);
		small.findViewById(R.id.bt_submit).performClick();
		assertEquals("20.00元起送", ShadowToast.getTextOfLatestToast());
		// Below the minimum, the cart screen starts no order.
		assertNull(shadowOf(small).getNextStartedActivityForResult());

		for (int i = 0; i < 3; i++) {
			// Three more taps make 4 apples, and 4 × 6.50 = 26.00 clears the 20.00 minimum.
			tap(list(R.id.lv_skus), 0, R.id.iv_add);
		}
		main.findViewById(R.id.rl_shopping_shoppingCar).performClick();
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ShoppingCartActivity.class.getName(), open.getComponent().getClassName());

		// the cart screen shows the stored cart; settle opens the order, whose confirmation comes back to the tab
		Activity cart = Robolectric.buildActivity(ShoppingCartActivity.class, open).setup().get();
		TestSupport.waitFor(() -> ((ListView) cart.findViewById(R.id.lv_cart_items)).getCount() == 1);
		assertEquals("合计：4 / ￥26.00", ((TextView) cart.findViewById(R.id.tv_total)).getText().toString());
		cart.findViewById(R.id.bt_submit).performClick();
		Intent order = shadowOf(cart).getNextStartedActivityForResult().intent;
		Activity submit = Robolectric.buildActivity(OrderSubmitActivity.class, order).setup().get();
		// The order screen's info starts with the 30-minute delivery time and the payment methods.
		assertTrue(((TextView) submit.findViewById(R.id.tv_info)).getText().toString().startsWith("约30分钟送达\n支付方式：货到付款,在线支付"));
		submit.findViewById(R.id.bt_submit).performClick();
		assertTrue(submit.isFinishing());
		// Each screen's result is passed back by hand, from the order screen to the cart screen
		// and then to MainActivity, which must then show an empty cart.
		shadowOf(cart).receiveResult(order, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
		assertTrue(cart.isFinishing());
		shadowOf(main).receiveResult(open, shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
		assertEquals("0", text(R.id.tv_shoppingCar_count));
		assertEquals("", cart());
	}

	@Test
	public void productTapOpensItsDetail() {
		openShop();
		list(R.id.lv_skus).performItemClick(null, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
		// The product at position 1 is S102, and its id is passed as the productId extra.
		assertEquals("S102", open.getStringExtra("productId"));
		Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, open).setup().get();
		// The detail text arrives later, so the test waits until it starts with the product name
		// and its size.
		TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_detail)).getText().toString().startsWith("海南香蕉\n规格：500g"));
	}
}
