/*
 * Runs a keyword search over the community's SKUs with paged pull-to-refresh and keeps a shopping
 * cart in sync with it. The cart lives in cartModel, and each change to it is saved to
 * SharedPreferences as one delimited string. Search rows and cart entries are often the same
 * HashMap objects, so a "count" change made in one list shows in the other. Server replies arrive
 * on three Handlers: search results, cart-panel refresh and the stock check before submitting.
 * WAITING4ADD serialises every count change, and the add on the main list holds it until its
 * fly-to-cart animation ends.
 */
package com.meltenex.warmhome.view.shequgou;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.SQGSkusAdapter;
import com.meltenex.warmhome.adapter.ShoppingCartAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.module.myview.PullToRefreshView;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.UMengAnalyticsUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.CartModel;
import com.meltenex.warmhome.parser.impl.LLGQuerySkusParser;
import com.meltenex.warmhome.view.shequgou.order.OrderSubmitActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both adapters get this activity as their click listener, so row buttons arrive in onClick with
 * the row position stored as a string tag.
 */
public class SQGSearchActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_skus;
	private ListView lv_cart;
	private EditText et_content;
	private ImageView iv_search;
	private TextView tv_clear, tv_nothing;
	private SQGSkusAdapter sQGSkusAdapter;
	private ShoppingCartAdapter sQGshoppingcartAdapter;
	/**
	 * Rows of the current search; each map carries at least id, salePrice, stock, orderLimit and
	 * count, and may also be the map held in cartModel's list.
	 */
	private ArrayList<HashMap<String, String>> skusList;
	private Context context;
	/**
	 * Page count from the last successful search, rounded up: total 31 with pageSize 15 gives 3.
	 */
	private int totalPage;
	/**
	 * True makes the next search reply replace skusList; false appends it as a further page.
	 */
	private boolean ISREFRESH = true;
	/**
	 * Rounds running totals to two decimals after each add or subtract, e.g. 12.3 + 4.5 formats as
	 * "16.80".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	private Dialog clearDialog;
	private View ic_cart;
	private Animation cartInAnimation;
	private Animation cartOutAnimation;
	private TextView tv_shopcart_count;
	private TextView tv_shopcart_saleamount;

	/**
	 * Raw reply of the cart status query; emptied once shopCarSort has copied its entries.
	 */
	private ArrayList<HashMap<String, String>> skusList4Cart;
	/**
	 * Ordered list shown in the cart panel; the cart row tags are indexes into this list.
	 */
	private ArrayList<HashMap<String, String>> skusList4CartSort;
	private int screenWidth;
	// 执行动画的buyImg
	private ImageView buyImg;
	// 动画层
	private ViewGroup anim_mask_layout;// 动画层
	private Button bt_search_sure;
	private PullToRefreshView main_pull_refresh_view;
	private ImageView iv_hidden;
	ProgressBar loading_1;
	private Intent intent;
	/**
	 * One-based page sent with each search; onFooterRefresh increments it and a failed append
	 * rolls it back.
	 */
	private int pageNo = 1;
	private final int pageSize = 15;
	RelativeLayout rl_shoppingcart;
	DisplayMetrics dm;
	RelativeLayout rl_nodata;

	private CartModel cartModel = new CartModel();
	/**
	 * Set false when the cart panel is toggled and true when cartDataHandler finishes, so the
	 * clear button does nothing until the cart reply is processed.
	 */
	private boolean isDataLoaded = false;
	public String SEARCH_INPUT_EMPTY = "";

	public final static String TAG = "SQGSearchActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so BaseActivity's setup already finds the
		// content view.
		setContentView(R.layout.activity_shequgou2_search);
		super.onCreate(savedInstanceState);
		// A restored instance only calls startMain(); the stored cart is loaded and the views are
		// built only on a fresh start.
		if (savedInstanceState != null) {
			startMain();
		} else {
			this.context = this;

			SEARCH_INPUT_EMPTY = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_contentNotNull);
			// Must run before initView, because initCartView writes cartModel's totals into the
			// bottom bar.
			loadCartDataFromLocaltion();
			initView();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {

		// dm is filled here because initCartView sizes the cart panel from dm.heightPixels.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = WarmhomeUtils.getScreenWidth(context);
		rl_shoppingcart = (RelativeLayout) findViewById(R.id.rl_shoppingcart);
		rl_shoppingcart.setOnClickListener(this);
		RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) rl_shoppingcart.getLayoutParams();
		// Integer division: a 1000 px screen gives 666 px here and 333 px for the button below,
		// leaving 1 px spare.
		param1.width = screenWidth / 3 * 2;
		rl_shoppingcart.setLayoutParams(param1);

		bt_search_sure = (Button) findViewById(R.id.bt_search_sure);
		bt_search_sure.setOnClickListener(this);
		RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) bt_search_sure.getLayoutParams();
		param2.width = screenWidth / 3;
		bt_search_sure.setLayoutParams(param2);

		main_pull_refresh_view = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		main_pull_refresh_view.setShowTimeGone(false);
		// Pull-up paging stays off until a search returns a full page.
		main_pull_refresh_view.setPULLUPABLE(false);
		main_pull_refresh_view.setOnHeaderRefreshListener(this);
		main_pull_refresh_view.setOnFooterRefreshListener(this);

		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setVisibility(View.VISIBLE);

		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		iv_search.setVisibility(View.VISIBLE);

		lv_skus = (ListView) findViewById(R.id.lv_skus);
		tv_shopcart_count = (TextView) findViewById(R.id.tv_shopcart_count);
		tv_shopcart_saleamount = (TextView) findViewById(R.id.tv_shopcart_saleamount);

		initCartView();

		sQGSkusAdapter = new SQGSkusAdapter(context, this);
		lv_skus.setAdapter(sQGSkusAdapter);
		lv_skus.setOnItemClickListener(this);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_notData);
		// The empty-state view shows until a search returns at least one row.
		rl_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * Callers set pageNo and ISREFRESH first. An empty keyword only shows a toast and sends
	 * nothing. Otherwise it posts community, keyword and page to searchSkus behind a
	 * non-cancelable loading dialog, which skusDataHandler closes in every branch.
	 */
	public void requestServerData4Skus() {

		String keyword = et_content.getText().toString();
		if (WarmhomeUtils.isEmpty(keyword)) {
			WarmhomeUtils.toast(context, SEARCH_INPUT_EMPTY);
		} else {
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
			pMap.put("keyword", keyword);
			pMap.put("pageNo", pageNo + "");
			pMap.put("pageSize", pageSize + "");

			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
			WarmhomeUtils.setCancelable(false);
			HttpRequestUtils.postRequest(WarmhomeContants.searchSkus, pMap, new LLGQuerySkusParser(), skusDataHandler,
					context);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_add:
				// Tags are parsed as ints, so a tag must hold a numeric position.
				int tag_add = Integer.valueOf(v.getTag().toString());
				add4MainSkus(tag_add, v);
				break;
			case R.id.iv_minus:
				int tag_minus = Integer.valueOf(v.getTag().toString());

				minus4MainSkus(tag_minus);
				break;
			case R.id.rl_shoppingcart:
				// Disables the clear button until the cart reply toggled here has been handled.
				isDataLoaded = false;
				showCartView();
				break;
			case R.id.bt_search_sure:
				// The submit flow runs only when WarmhomeUtils.checkType passes.
				if (WarmhomeUtils.checkType(SQGSearchActivity.this)) {

					// Reads the amount from the bottom bar text. A zero amount shows the
					// empty-cart toast, and an amount below ShoppingFragment.deliveryAmount (e.g.
					// 18.50 against 20) shows the minimum-amount toast. Anything else triggers a
					// stock re-check on the server.
					Double money = Double.valueOf(tv_shopcart_saleamount.getText().toString());
					Double least = Double.valueOf(ShoppingFragment.deliveryAmount);
					if (money == 0) {
						WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context,
								R.string.string_shopping_notShoppingProduct));
					} else if (money < least) {
						WarmhomeUtils.toast(context, WarmhomeUtils.getDouble2Num(least + "")
								+ WarmhomeUtils.getResourcesString(context, R.string.string_shopping_sendPriceRemind));
					} else {
						loadSkusFromServer4SubmitOrder();
					}

				}
				break;

			case R.id.iv_search:
				UMengAnalyticsUtils.statisticsEventCount1(context, 23);
				// A new search always starts again from page 1 in replace mode.
				pageNo = 1;
				ISREFRESH = true;
				requestServerData4Skus();
				break;
			case R.id.tv_clear:
				// Taps are ignored until cartDataHandler has run, and the dialog opens only when
				// the cart holds items.
				if (!isDataLoaded) {
					break;
				}
				if (cartModel != null && cartModel.getTotalCount() > 0) {
					clearDialog();
				}
				break;
			case R.id.iv_minus4cart:
				int tag_minus4cart = Integer.valueOf(v.getTag().toString());
				minus4CartSkus(tag_minus4cart);
				break;
			case R.id.iv_add4cart:
				int tag_plus4cart = Integer.valueOf(v.getTag().toString());
				add4CartSkus(tag_plus4cart);
				break;
			case R.id.tv_delete:
				int tag_delete = Integer.valueOf(v.getTag().toString());
				deleteFromCart(tag_delete);
				break;

			default:
				break;
		}

	}

	/**
	 * Position indexes skusList directly, so a product detail screen opens with that row's id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.lv_skus:
				intent = new Intent(context, ProductDetailActivity.class);
				intent.putExtra("productId", skusList.get(position).get("id"));
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Built once on first use and reused. Confirm dismisses it and empties the cart; cancel only
	 * dismisses.
	 */
	protected void clearDialog() {
		if (clearDialog == null) {
			clearDialog = new Dialog(context, R.style.MyDialog);
			clearDialog.setContentView(R.layout.layout_dialog_choosetime);
			LinearLayout ll_exit = (LinearLayout) clearDialog.findViewById(R.id.ll_exit);
			LinearLayout ll_time = (LinearLayout) clearDialog.findViewById(R.id.ll_time);
			ll_exit.setVisibility(View.VISIBLE);
			ll_time.setVisibility(View.GONE);
			Button bt_sure = (Button) clearDialog.findViewById(R.id.bt_sure);
			Button bt_cancel = (Button) clearDialog.findViewById(R.id.bt_cancel);
			TextView tv_content = (TextView) clearDialog.findViewById(R.id.tv_content);
			tv_content.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_isMindRemind));
			bt_sure.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_clear));
			bt_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clearDialog.dismiss();
					clearCartLocationData();
				}
			});

			bt_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clearDialog.dismiss();
				}
			});
		}
		clearDialog.show();
	}

	/**
	 * Clears cartModel, the cart panel list and each search row's count ("" reads as not in cart
	 * in add4MainSkus). It zeroes the bottom bar and saves the empty cart. Used by the clear
	 * dialog and after an order submit returns.
	 */
	private void clearCartLocationData() {
		tv_clear.setTextColor(getResources().getColor(R.color.textColorGray));
		cartModel.clear();
		if (skusList4CartSort != null) {
			skusList4CartSort.clear();
		}
		if (skusList != null && skusList.size() > 0) {
			for (HashMap<String, String> map : skusList) {
				map.put("count", "");
			}
		}
		sQGSkusAdapter.notifyDataSetChanged();
		tv_shopcart_count.setText("0");
		tv_shopcart_saleamount.setText("0.00");
		saveCartData2Localtion();
		tv_nothing.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the bottom bar from cartModel, wires the cart panel widgets and hides the panel. The
	 * panel is sized to half the screen height minus 50dp: 1920 px at density 3 gives 960 − 150 =
	 * 810 px. The slide animations move height + 50dp (960 px there) in 300 ms.
	 */
	private void initCartView() {
		tv_shopcart_count.setText(cartModel.getTotalCount() + "");// 底部栏
		tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(cartModel.getTotalPrice() + ""));
		loading_1 = (ProgressBar) findViewById(R.id.loading_1);
		loading_1.setVisibility(View.GONE);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);

		lv_cart = (ListView) findViewById(R.id.lv_cart);

		sQGshoppingcartAdapter = new ShoppingCartAdapter(context, this);
		lv_cart.setAdapter(sQGshoppingcartAdapter);

		ic_cart = findViewById(R.id.ic_cart);
		ic_cart.setVisibility(View.GONE);

		iv_hidden = (ImageView) findViewById(R.id.iv_hidden);
		iv_hidden.setVisibility(View.GONE);
		// The overlay shown with the open panel closes it again through the same toggle.
		iv_hidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCartView();
			}
		});

		RelativeLayout.LayoutParams cart_lp = (RelativeLayout.LayoutParams) ic_cart.getLayoutParams();
		cart_lp.height = (dm.heightPixels / 2) - WarmhomeUtils.dip2px(context, 50);
		ic_cart.setLayoutParams(cart_lp);

		cartInAnimation = new TranslateAnimation(0, 0, cart_lp.height + WarmhomeUtils.dip2px(context, 50), 0);
		cartInAnimation.setDuration(300);
		cartOutAnimation = new TranslateAnimation(0, 0, 0, cart_lp.height + WarmhomeUtils.dip2px(context, 50));
		cartOutAnimation.setDuration(300);

	}

	/**
	 * Toggles the cart panel. Closing slides it down and empties the panel adapter. Opening with a
	 * total count below 1 just shows the empty text and greys the clear button; otherwise it
	 * fetches current SKU status for the cart.
	 */
	protected void showCartView() {
		if (ic_cart.getVisibility() == View.VISIBLE) {
			ic_cart.startAnimation(cartOutAnimation);
			ic_cart.setVisibility(View.GONE);
			iv_hidden.setVisibility(View.GONE);
			loading_1.setVisibility(View.GONE);
			sQGshoppingcartAdapter.clearDatas();
		} else {
			ic_cart.startAnimation(cartInAnimation);
			ic_cart.setVisibility(View.VISIBLE);
			iv_hidden.setVisibility(View.VISIBLE);
			if (cartModel.getTotalCount() < 1) {
				tv_nothing.setVisibility(View.VISIBLE);
				tv_clear.setTextColor(getResources().getColor(R.color.textColorGray));
			} else {
				tv_clear.setTextColor(getResources().getColor(R.color.textColorNormal));
				tv_nothing.setVisibility(View.GONE);
				loadSkusFromServer4Cart();
			}
		}
	}

	/**
	 * Sends the cart's ids as one comma list with the trailing comma cut off (ids 12 and 34 give
	 * "12,34"); the reply goes to cartDataHandler.
	 */
	private void loadSkusFromServer4Cart() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		String skuIds = "";
		for (HashMap<String, String> hm : cartModel.getSkusList()) {
			skuIds += hm.get("id") + ",";
		}
		pMap.put("skuIds", skuIds.substring(0, skuIds.length() - 1));

		loading_1.setVisibility(View.VISIBLE);
		HttpRequestUtils.postRequest(WarmhomeContants.querySkuStatus, pMap, new LLGQuerySkusParser(), cartDataHandler,
				null);
	}

	/**
	 * Returns a new list in three groups, each keeping input order. First come entries with
	 * shelved "1", stockStatus not "3" and count ≤ stock, then those with count above stock, then
	 * all the rest. An entry whose count or stock is not numeric has its exception printed and
	 * goes into no group.
	 */
	private ArrayList<HashMap<String, String>> shopCarSort(ArrayList<HashMap<String, String>> shopCarDatas) {
		ArrayList<HashMap<String, String>> shopCarSortDatas = new ArrayList<HashMap<String, String>>();
		if (shopCarDatas == null || shopCarDatas.size() == 0) {
			return shopCarSortDatas;
		}
		ArrayList<HashMap<String, String>> haveProducts = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> understockProducts = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> notProducts = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < shopCarDatas.size(); i++) {
			HashMap<String, String> hm = shopCarDatas.get(i);
			String count = hm.get("count");
			String stock = hm.get("stock");
			String shelved = hm.get("shelved");
			if ("1".equals(shelved)) {
				String stockStatus = hm.get("stockStatus");
				if ("3".equals(stockStatus)) {
					notProducts.add(hm);
				} else {
					try {
						if (Integer.parseInt(count) > Integer.parseInt(stock)) {
							understockProducts.add(hm);
						} else {
							haveProducts.add(hm);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

			} else if ("0".equals(shelved)) {
				notProducts.add(hm);
			} else {
				notProducts.add(hm);
			}
		}

		// Group order here decides the cart panel order.
		if (haveProducts != null && haveProducts.size() != 0) {
			shopCarSortDatas.addAll(haveProducts);
		}

		if (understockProducts != null && understockProducts.size() != 0) {
			shopCarSortDatas.addAll(understockProducts);
		}

		if (notProducts != null && notProducts.size() != 0) {
			shopCarSortDatas.addAll(notProducts);
		}
		return shopCarSortDatas;
	}

	/**
	 * Applies a search reply. On code "001" it recomputes totalPage and replaces or appends rows.
	 * Each new row whose id is in the cart takes that entry's place in cartModel's list and
	 * inherits its count, so both lists share one map. On any failure a refresh empties the list,
	 * while an append undoes the pageNo increment.
	 */
	Handler skusDataHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			Map<String, Object> rMap = (Map<String, Object>) msg.obj;

			if (rMap != null) {

				if (rMap.get("code") != null) {
					String code = (String) rMap.get("code");
					if ("001".equals(code)) {
						ArrayList<HashMap<String, String>> tskusList;
						int total = Integer.valueOf(rMap.get("total").toString());
						// Ceiling division: total 30 gives 2, total 31 gives 2 then 3 via the
						// remainder check.
						totalPage = total / pageSize;
						if (total % pageSize > 0) {
							totalPage++;
						}
						tskusList = (ArrayList<HashMap<String, String>>) rMap.get("dataList");
						if (ISREFRESH) {
							skusList = tskusList;
							sQGSkusAdapter.setDatas(skusList);
							// Pull-up turns on only when this page is full (15 or more rows).
							if (skusList.size() > pageSize - 1) {
								main_pull_refresh_view.setPULLUPABLE(true);
							} else {
								main_pull_refresh_view.setPULLUPABLE(false);
							}
							if (skusList.size() > 0) {
								rl_nodata.setVisibility(View.GONE);
							} else {
								rl_nodata.setVisibility(View.VISIBLE);
							}
						} else {
							skusList.addAll(tskusList);
						}
						if (cartModel.getSkusList().size() > 0) {
							for (HashMap<String, String> hm : tskusList) {
								String id = hm.get("id");
								for (HashMap<String, String> hm2 : cartModel.getSkusList()) {
									if (id.equals(hm2.get("id"))) {
										// The cart slot now holds the search row map itself, so
										// later count edits on the row also change the cart.
										cartModel.getSkusList().set(cartModel.getSkusList().indexOf(hm2), hm);
										hm.put("count", hm2.get("count"));
										break;
									}
								}
							}
							// Saved again because the cart entries were swapped for the new row
							// maps.
							saveCartData2Localtion();
						}

						sQGSkusAdapter.notifyDataSetChanged();

						WarmhomeUtils.setViewGroupHeight(lv_skus, SQGSearchActivity.this);

						WarmhomeUtils.cancelDialog();
					} else {
						LogUtil.w(TAG, rMap.get("msg").toString());
						// A failed refresh clears the list; a failed append undoes the increment
						// made in onFooterRefresh.
						if (ISREFRESH) {
							sQGSkusAdapter.clearDatas();
						} else {
							pageNo--;
						}
						WarmhomeUtils.toast(context, rMap.get("msg").toString());
						WarmhomeUtils.cancelDialog();
					}
				} else {
					LogUtil.w(TAG, "服务器返回code为空");
					if (ISREFRESH) {
						sQGSkusAdapter.clearDatas();
					} else {
						pageNo--;
					}
					WarmhomeUtils.toast(context,
							WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));

					WarmhomeUtils.cancelDialog();
				}
			} else {
				LogUtil.w(TAG, "服务器无响应");
				if (ISREFRESH) {
					sQGSkusAdapter.clearDatas();
				} else {
					pageNo--;
				}
				WarmhomeUtils.toast(context,
						WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));

				WarmhomeUtils.cancelDialog();
			}
		}
	};

	/**
	 * Reads the key "<communityId>_<loginName>" in the format
	 * "totalCount|totalPrice|id,count;id,count;". "3|25.5|12,2;34,1;" gives count 3, price 25.5
	 * and entries {12:2} and {34:1}. Entries are appended, so callers clear cartModel first.
	 */
	private void loadCartDataFromLocaltion() {
		SharedPreferences warmHome = context.getSharedPreferences("warmHome_cart", Context.MODE_PRIVATE);
		String data = warmHome.getString(WarmhomeContants.userInfo.getCommunityId() + "_"
				+ WarmhomeContants.userInfo.getLoginName(), null);
		if ( WarmhomeUtils.isEmpty(data)) {
			return;
		}
		String[] cartData = data.split("\\|");
		cartModel.setTotalCount(Integer.valueOf(cartData[0]));
		cartModel.setTotalPrice(Double.valueOf(cartData[1]));
		// Java's split drops trailing empty strings, so "3|25.5|" yields two parts and no SKU
		// entries.
		if (cartData.length <= 2) {
			return;
		}
		ArrayList<HashMap<String, String>> skusList = new ArrayList<HashMap<String, String>>();
		String skuss[] = cartData[2].split(";");
		for (String s : skuss) {
			String[] temp = s.split(",");
			HashMap<String, String> skusMap = new HashMap<String, String>();
			skusMap.put("id", temp[0]);
			skusMap.put("count", temp[1]);
			skusList.add(skusMap);
		}
		cartModel.getSkusList().addAll(skusList);
	}

	/**
	 * Writes cartModel back under the same key as the loader. An empty list stores "", which the
	 * loader treats as no cart; commit() writes before returning.
	 */
	private void saveCartData2Localtion() {
		SharedPreferences warmHome = context.getSharedPreferences("warmHome_cart", Context.MODE_PRIVATE);
		if (cartModel == null || cartModel.getSkusList().size() == 0) {
			warmHome.edit().putString(
					WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName(), "")
					.commit();

			return;
		}
		List<HashMap<String, String>> skusList = cartModel.getSkusList();
		String skusData = "";
		for (HashMap<String, String> skusMap : skusList) {
			skusData += skusMap.get("id") + "," + skusMap.get("count") + ";";
		}
		// 拼接数据，以分隔符保存至本地
		String data = cartModel.getTotalCount() + "|" + cartModel.getTotalPrice() + "|" + skusData;
		warmHome.edit().putString(WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName(),
				data).commit();
	}

	/**
	 * Always hides the spinner and finally sets isDataLoaded. For each returned SKU it finds the
	 * cart entry by id and copies the server fields onto it. It then puts that cart map into the
	 * reply list in place of the server map, so the panel edits cartModel's own maps. Totals count
	 * only shelved "1" with stockStatus not "3": 5.00×2 and 3.50×1 give 3 items and 13.50.
	 */
	Handler cartDataHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			loading_1.setVisibility(View.GONE);
			if (rMap != null) {

				if (rMap.get("code") != null) {
					String code = (String) rMap.get("code");
					if ("001".equals(code)) {
						skusList4Cart = (ArrayList<HashMap<String, String>>) rMap.get("dataList");
						int totalCount = 0;
						Double totalPrice = 0.0;
						int count;
						double salePrice;
						for (HashMap<String, String> hm : skusList4Cart) {
							String shelved = hm.get("shelved");
							String stockStatus = hm.get("stockStatus");
							salePrice = Double.valueOf(hm.get("salePrice"));
							String id = hm.get("id");
							for (HashMap<String, String> hm2 : cartModel.getSkusList()) {
								if (id.equals(hm2.get("id"))) {
									count = Integer.valueOf(hm2.get("count"));
									if ("1".equals(shelved) && !"3".equals(stockStatus)) {
										totalCount += count;
										totalPrice = totalPrice + salePrice * count;

									}

									hm2.put("name", hm.get("name"));
									hm2.put("shelved", hm.get("shelved"));
									hm2.put("stock", hm.get("stock"));
									hm2.put("stockStatus", hm.get("stockStatus"));
									hm2.put("origPrice", hm.get("origPrice"));
									hm2.put("salePrice", hm.get("salePrice"));
									hm2.put("orderLimit", hm.get("orderLimit"));

									// Replies without a matching cart id keep the server's map,
									// which has no count.
									skusList4Cart.set(skusList4Cart.indexOf(hm), hm2);
									break;
								}
							}
						}

						tv_shopcart_count.setText(totalCount + "");
						tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(df.format(totalPrice)));
						cartModel.setTotalCount(totalCount);
						// The price is stored after df rounding so later additions start from a
						// two-decimal value.
						cartModel.setTotalPrice(Double.valueOf(df.format(totalPrice)));
						skusList4CartSort = shopCarSort(skusList4Cart);
						if (skusList4CartSort != null && skusList4CartSort.size() != 0) {
							sQGshoppingcartAdapter.setDatas(skusList4CartSort);
							sQGSkusAdapter.notifyDataSetChanged();
							sQGshoppingcartAdapter.notifyDataSetChanged();
							saveCartData2Localtion();
						}
						// shopCarSort built a new list, so emptying this reply list leaves the
						// panel data untouched.
						if (skusList4Cart != null)
							skusList4Cart.clear();

					} else {
						LogUtil.w(TAG, rMap.get("msg").toString());
					}
				} else {
					LogUtil.w(TAG, "服务器返回code为空");
				}
			} else {
				LogUtil.w(TAG, "服务器无响应");
			}
			isDataLoaded = true;
		}
	};

	/**
	 * Re-checks stock before ordering. If any cart entry with shelved "1" has a count above its
	 * returned stock, it closes the dialog, shows the out-of-stock toast and stops. Otherwise it
	 * opens OrderSubmitActivity with ShoppingFragment's request code, handled in onActivityResult.
	 * Entries not shelved as "1" do not block.
	 */
	Handler submitOrderDataHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				if (rMap.get("code") != null) {
					String code = (String) rMap.get("code");
					if ("001".equals(code)) {
						ArrayList<HashMap<String, String>> skusList = (ArrayList<HashMap<String, String>>) rMap
								.get("dataList");
						for (HashMap<String, String> hm : skusList) {
							// stock is parsed for every returned row before shelved is looked at,
							// so each row must carry a numeric stock.
							int stock = Integer.valueOf(hm.get("stock"));
							String shelved = hm.get("shelved");
							String id = hm.get("id");
							for (HashMap<String, String> hm2 : cartModel.getSkusList()) {
								if (id.equals(hm2.get("id"))) {
									int count = Integer.valueOf(hm2.get("count"));
									if ("1".equals(shelved)) {
										if (count > stock) {
											WarmhomeUtils.cancelDialog();
											WarmhomeUtils.toast(context, ShoppingFragment.TIP_OUTSTOCK4SUBMIT);
											return;
										}
									}
									break;
								}
							}
						}
						WarmhomeUtils.cancelDialog();
						Intent it = new Intent(context, OrderSubmitActivity.class);
						it.putExtra("deliveryMinute", ShoppingFragment.deliveryMinute);
						startActivityForResult(it, ShoppingFragment.REQUEST4SUBMITORDER);
					} else {
						WarmhomeUtils.cancelDialog();
						WarmhomeUtils.toast(context, rMap.get("msg").toString());
						LogUtil.w(TAG, rMap.get("msg").toString());
					}
				} else {
					LogUtil.w(TAG, "服务器返回code为空");
					WarmhomeUtils.cancelDialog();
					WarmhomeUtils.toast(context,
							WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				}
			} else {
				WarmhomeUtils.cancelDialog();
				WarmhomeUtils.toast(context,
						WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				LogUtil.w(TAG, "服务器无响应");
			}
		};

	};

	public static int REQUEST4SUBMITORDER = 1;
	/**
	 * Set at the start of each count change and cleared on every exit path. For main-list adds it
	 * stays set until the animation ends, so taps during those 300 ms are ignored.
	 */
	private boolean WAITING4ADD = false; // 主界面是否可添加商品

	/**
	 * A count of "" or "0" is a first add: count becomes "1" and the row map is put at the front
	 * of the cart list. Otherwise the new count must not exceed stock, then must not exceed a
	 * non-empty orderLimit. With count 4, stock 5 and orderLimit 4, the new count 5 passes stock
	 * but hits the limit. Totals change only when the animation ends.
	 */
	private void add4MainSkus(int position, View v) {

		if (skusList != null) {

			if (skusList.size() < 1) {
				return;
			}
		} else {
			return;
		}

		if (WAITING4ADD) {
			return;
		} else {
			WAITING4ADD = true;
		}

		HashMap<String, String> hm = skusList.get(position);
		// The currency sign string from resources is removed before parsing the price.
		Double salePrice = Double.valueOf(hm.get("salePrice").replace(
				WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign), ""));

		String count = hm.get("count");
		if (WarmhomeUtils.isEmpty(count) || "0".equals(count)) {
			hm.put("count", "1");
			cartModel.getSkusList().add(0, hm);
		} else {
			Integer stock = Integer.valueOf(hm.get("stock"));
			Integer countn = Integer.valueOf(count) + 1;
			String orderLimit = hm.get("orderLimit");
			if (countn > stock) {
				WAITING4ADD = false;
				WarmhomeUtils.toast(context, ShoppingFragment.TIP_OUTSTOCK4ADD);
				return;
			} else {

				if (!WarmhomeUtils.isEmpty(orderLimit) && countn > Integer.valueOf(orderLimit)) {
					WAITING4ADD = false;
					WarmhomeUtils.toast(
							context,
							WarmhomeUtils.getResourcesString(context, R.string.string_shopping_shoppingLimit)
									+ orderLimit
									+ WarmhomeUtils.getResourcesString(context, R.string.string_shopping_piece));
					return;
				} else {
					count = "" + countn;
				}

			}
			hm.put("count", count);

		}

		// 动画开始
		int[] start_location = new int[2];
		// The ball starts at the tapped button's window position.
		v.getLocationInWindow(start_location);
		buyImg = new ImageView(context);// buyImg是动画的图片
		buyImg.setImageResource(R.drawable.icon_move_jia);// 设置动画的资源文件
		setAnim(buyImg, start_location, salePrice);// 开始执行动画

	}

	// 动画效果设置
	private void setAnim(final View v, int[] start_location, final Double salePrice) {
		// A new overlay layer is added to the decor view for each flight and removed at its end. X
		// moves linearly to endX = 90 − startX, so the ball ends 90 px from the left edge. Y
		// accelerates to endY = countY − startY − 40. Start (900, 600) and count y 1700 give −810
		// and 1060.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);// view为小球
		int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
		tv_shopcart_count.getLocationInWindow(end_location); // shopCar

		// 计算位移
		int endX = 0 - start_location[0] + 90;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1] - 40;// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(300);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// the layer of this flight leaves the window with it
				((ViewGroup) anim_mask_layout.getParent()).removeView(anim_mask_layout);
				// The bar text is computed from the old totals plus one item, before cartModel
				// itself is updated.
				tv_shopcart_count.setText((cartModel.getTotalCount() + 1) + "");
				tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(df.format(cartModel.getTotalPrice() + salePrice)));
				sQGSkusAdapter.notifyDataSetChanged();
				cartModel.setTotalCount(cartModel.getTotalCount() + 1);

				cartModel.setTotalPrice(Double.valueOf(df.format(cartModel.getTotalPrice() + salePrice)));

				saveCartData2Localtion();
				WAITING4ADD = false;
			}
		});

	}

	// 创建动画层
	private ViewGroup createAnimLayout() {
		// A transparent full-window LinearLayout is added to the decor view for each add;
		// onAnimationEnd removes it.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);

		return animLayout;
	}

	// 将小球的动画添加到动画层
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// Places the view by left and top margins equal to the window coordinates; it returns the
		// same view.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Decrements the row's count and the totals at once, with no animation. At 0 the row leaves
	 * the cart list but keeps count "0", which add4MainSkus treats as a fresh first add.
	 */
	private void minus4MainSkus(int position) {

		if (skusList != null) {

			if (skusList.size() < 1) {
				return;
			}
		} else {
			return;
		}

		if (WAITING4ADD) {
			return;
		} else {
			WAITING4ADD = true;
		}
		HashMap<String, String> hm = skusList.get(position);
		Double salePrice = Double.valueOf(hm.get("salePrice").replace(
				WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign), ""));
		int count = Integer.valueOf(hm.get("count")) - 1;
		hm.put("count", count + "");
		tv_shopcart_count.setText((cartModel.getTotalCount() - 1) + "");
		tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(df.format(cartModel.getTotalPrice() - salePrice)));
		sQGSkusAdapter.notifyDataSetChanged();

		cartModel.setTotalCount(cartModel.getTotalCount() - 1);
		cartModel.setTotalPrice(Double.valueOf(df.format(cartModel.getTotalPrice() - salePrice)));
		if (count < 1) {
			cartModel.getSkusList().remove(hm);
		}

		saveCartData2Localtion();
		WAITING4ADD = false;
	}

	/**
	 * Same stock and orderLimit checks as the main-list add, without animation. Both adapters are
	 * refreshed because the cart map may also be a search row.
	 */
	private void add4CartSkus(int position) {

		if (WAITING4ADD) {
			return;
		} else {
			WAITING4ADD = true;
		}
		HashMap<String, String> hm = skusList4CartSort.get(position);
		Double salePrice = Double.valueOf(hm.get("salePrice").replace(
				WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign), ""));
		String count = hm.get("count");
		Integer stock = Integer.valueOf(hm.get("stock"));
		Integer countn = Integer.valueOf(count) + 1;
		if (countn > stock) {
			WAITING4ADD = false;
			WarmhomeUtils.toast(context, ShoppingFragment.TIP_OUTSTOCK4ADD);
			return;
		}
		String orderLimit = hm.get("orderLimit");
		if (!WarmhomeUtils.isEmpty(orderLimit) && countn > Integer.valueOf(orderLimit)) {
			WAITING4ADD = false;
			WarmhomeUtils.toast(context,
					WarmhomeUtils.getResourcesString(context, R.string.string_shopping_shoppingLimit) + orderLimit
							+ WarmhomeUtils.getResourcesString(context, R.string.string_shopping_piece));
			return;
		}
		count = "" + countn;
		hm.put("count", count);

		tv_shopcart_count.setText((cartModel.getTotalCount() + 1) + "");
		tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(df.format(cartModel.getTotalPrice() + salePrice)));
		sQGSkusAdapter.notifyDataSetChanged();
		sQGshoppingcartAdapter.notifyDataSetChanged();

		cartModel.setTotalCount(cartModel.getTotalCount() + 1);
		cartModel.setTotalPrice(Double.valueOf(df.format(cartModel.getTotalPrice() + salePrice)));

		saveCartData2Localtion();
		WAITING4ADD = false;
	}

	/**
	 * When the count falls below 1, the entry leaves both the panel list and the cart list; its
	 * map keeps count "0".
	 */
	private void minus4CartSkus(int position) {

		if (WAITING4ADD) {
			return;
		} else {
			WAITING4ADD = true;
		}
		HashMap<String, String> hm = skusList4CartSort.get(position);
		Double salePrice = Double.valueOf(hm.get("salePrice").replace(
				WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign), ""));
		int count = Integer.valueOf(hm.get("count")) - 1;
		hm.put("count", count + "");
		if (count < 1) {
			skusList4CartSort.remove(position);
			cartModel.getSkusList().remove(hm);
		}
		tv_shopcart_count.setText((cartModel.getTotalCount() - 1) + "");
		tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(df.format(cartModel.getTotalPrice() - salePrice)));
		sQGSkusAdapter.notifyDataSetChanged();
		sQGshoppingcartAdapter.notifyDataSetChanged();

		cartModel.setTotalCount(cartModel.getTotalCount() - 1);
		cartModel.setTotalPrice(Double.valueOf(df.format(cartModel.getTotalPrice() - salePrice)));

		saveCartData2Localtion();
		WAITING4ADD = false;
	}

	/**
	 * Removes the panel row. count is set to "" so a search row sharing this map shows nothing and
	 * the next add counts as a first add.
	 */
	private void deleteFromCart(int position) {
		HashMap<String, String> hm = skusList4CartSort.get(position);
		skusList4CartSort.remove(position);
		// Only an available product counts in the totals (see cartDataHandler).
		if ("1".equals(hm.get("shelved")) && !"3".equals(hm.get("stockStatus"))) {
			int count = Integer.valueOf(hm.get("count"));
			cartModel.setTotalCount(cartModel.getTotalCount() - count);
			cartModel.setTotalPrice(Double.valueOf(df.format(cartModel.getTotalPrice() - count * Double.valueOf(hm.get("salePrice")))));
			tv_shopcart_count.setText(cartModel.getTotalCount() + "");
			tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(df.format(cartModel.getTotalPrice())));
		}
		hm.put("count", "");
		cartModel.getSkusList().remove(hm);

		sQGshoppingcartAdapter.notifyDataSetChanged();
		// Invalidates the search list so rows redraw with the cleared count.
		sQGSkusAdapter.notifyDataSetInvalidated();

		saveCartData2Localtion();
	}

	/**
	 * Uses the same status endpoint as the cart panel but sends the reply to
	 * submitOrderDataHandler, which closes the dialog opened here.
	 */
	private void loadSkusFromServer4SubmitOrder() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		String skuIds = "";
		for (HashMap<String, String> hm : cartModel.getSkusList()) {
			skuIds += hm.get("id") + ",";
		}
		pMap.put("skuIds", skuIds.substring(0, skuIds.length() - 1));

		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_requesting), context);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(WarmhomeContants.querySkuStatus, pMap, new LLGQuerySkusParser(),
				submitOrderDataHandler, null);
	}

	/**
	 * Sets every row's count to "0" and activityStatus to "1". Rows found in the cart then take
	 * the cart entry's place and its count, which re-links the new maps from storage with the
	 * visible rows. The cart is then saved again.
	 */
	private void synchronizCartAndList(ArrayList<HashMap<String, String>> list) {
		if (list != null) {
			for (HashMap<String, String> hm : list) {
				String id = hm.get("id");
				hm.put("count", "0");
				hm.put("activityStatus", "1");
				for (HashMap<String, String> hm2 : cartModel.getSkusList()) {
					if (id.equals(hm2.get("id"))) {
						cartModel.getSkusList().set(cartModel.getSkusList().indexOf(hm2), hm);
						hm.put("count", hm2.get("count"));
						break;
					}
				}
			}
			saveCartData2Localtion();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null result with ShoppingFragment's submit request code empties the cart,
		// whatever resultCode is.
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) {
			return;
		}
		if (requestCode == ShoppingFragment.REQUEST4SUBMITORDER) {
			clearCartLocationData();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageNo = 1;
		ISREFRESH = true;

		requestServerData4Skus();

		// Called right after requestServerData4Skus returns, without waiting for skusDataHandler.
		main_pull_refresh_view.onHeaderRefreshComplete();

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Steps forward and undoes the step past the last page: with totalPage 3 and pageNo 3, 4 >
		// 3 goes back to 3 and shows the no-more-data toast.
		pageNo++;
		if (pageNo > totalPage) {
			pageNo--;
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_notMoreData));
		} else {
			ISREFRESH = false;

			requestServerData4Skus();

		}
		main_pull_refresh_view.onFooterRefreshComplete();
	}

	/**
	 * The loader appends entries, so cartModel is cleared before reading. With isSynchronizData
	 * set, the visible rows are re-linked to the reloaded cart maps.
	 */
	private void backRefreshData(boolean isSynchronizData) {
		cartModel.clear();
		loadCartDataFromLocaltion();
		tv_shopcart_count.setText(cartModel.getTotalCount() + "");// 底部栏
		tv_shopcart_saleamount.setText(WarmhomeUtils.getDouble2Num(cartModel.getTotalPrice() + ""));
		if (isSynchronizData) {
			synchronizCartAndList(skusList);
		}
		if (sQGSkusAdapter != null) {

			sQGSkusAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds cartModel from storage on every resume and realigns the bottom bar and the visible
		// rows with it.
		backRefreshData(true);
		// Analytics page tracking here is paired with the matching end calls in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

}
