package com.meltenex.warmhome.view.shequgou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.impl.LLGQuerySkusParser;
import com.meltenex.warmhome.view.shequgou.order.OrderSubmitActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cart screen: the stored cart's products with their current price and status, and its total.
 * Settle opens the order screen when that total reaches the shop's minimum amount; once it has
 * ordered (a result with data) this screen returns that result and closes.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_cart_items;
	private TextView tv_total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_cart_order);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_shopping_cart);
		findViewById(R.id.tv_info).setVisibility(View.GONE);
		lv_cart_items = (ListView) findViewById(R.id.lv_cart_items);
		tv_total = (TextView) findViewById(R.id.tv_total);
		TextView submit = (TextView) findViewById(R.id.bt_submit);
		submit.setText(R.string.string_shopping_settle);
		submit.setOnClickListener(this);
		showCart(this, lv_cart_items, tv_total);
	}

	@Override
	public void onClick(View v) {
		if (storedCart(this).isEmpty()) {
			WarmhomeUtils.toast(this, WarmhomeUtils.getResourcesString(this, R.string.string_shopping_notShoppingProduct));
			return;
		}
		// the same minimum as the search screen's settle, for the total of the available products shown
		Double least = Double.valueOf(ShoppingFragment.deliveryAmount);
		if (tv_total.getTag() == null || (Double) tv_total.getTag() < least) {
			WarmhomeUtils.toast(this, WarmhomeUtils.getDouble2Num(least + "")
					+ WarmhomeUtils.getResourcesString(this, R.string.string_shopping_sendPriceRemind));
			return;
		}
		Intent it = new Intent(this, OrderSubmitActivity.class);
		it.putExtra("deliveryMinute", ShoppingFragment.deliveryMinute);
		startActivityForResult(it, ShoppingFragment.REQUEST4SUBMITORDER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ShoppingFragment.REQUEST4SUBMITORDER && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/** The stored cart ("totalCount|totalPrice|id,count;id,count;"): id -> count, in its order. */
	public static LinkedHashMap<String, String> storedCart(Context context) {
		LinkedHashMap<String, String> cart = new LinkedHashMap<String, String>();
		String data = context.getSharedPreferences("warmHome_cart", Context.MODE_PRIVATE).getString(
				WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName(), "");
		String[] parts = data.split("\\|");
		if (parts.length > 2) {
			for (String s : parts[2].split(";")) {
				String[] idCount = s.split(",");
				cart.put(idCount[0], idCount[1]);
			}
		}
		return cart;
	}

	/**
	 * Shows each product of the stored cart in list ("name x count  price"), with its state when it
	 * is off the shelf or sold out, and in total the number and price of the available ones, from the
	 * products' current status.
	 */
	public static void showCart(final Context context, final ListView list, final TextView total) {
		final LinkedHashMap<String, String> cart = storedCart(context);
		total.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_total) + "0 / "
				+ WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign) + "0.00");
		if (cart.isEmpty()) {
			return;
		}
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("skuIds", android.text.TextUtils.join(",", cart.keySet()));
		HttpRequestUtils.postRequest(WarmhomeContants.querySkuStatus, pMap, new LLGQuerySkusParser(), new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (rMap == null || !"001".equals(rMap.get("code"))) {
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
					return;
				}
				String rmb = WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign);
				ArrayList<String> lines = new ArrayList<String>();
				int count = 0;
				double price = 0;
				for (HashMap<String, String> hm : (ArrayList<HashMap<String, String>>) rMap.get("dataList")) {
					int n = Integer.parseInt(cart.get(hm.get("id")));
					String line = hm.get("name") + " x" + n + "  " + rmb + WarmhomeUtils.getDouble2Num(hm.get("salePrice"));
					if ("1".equals(hm.get("shelved")) && !"3".equals(hm.get("stockStatus"))) {
						count += n;
						price += n * Double.parseDouble(hm.get("salePrice"));
					} else {
						line += "  " + WarmhomeUtils.getResourcesString(context, R.string.string_shopping_productInvalid);
					}
					lines.add(line);
				}
				list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, lines));
				total.setTag(price);
				total.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_total) + count + " / " + rmb
						+ new DecimalFormat("0.00").format(price));
			}
		}, context);
	}
}
