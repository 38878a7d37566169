/*
 * Shows one product's details: it posts the "productId" extra to the SKU-status query, and the
 * handler fills one text view from the first product in the reply. It shows a toast if no product
 * comes back. The handler field is created before onCreate runs, so it exists when it is passed to
 * the request.
 */
package com.meltenex.warmhome.view.shequgou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.impl.LLGQuerySkusParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A product's detail (extra "productId"): name, spec, price, stock and order limit, from its current status. */
public class ProductDetailActivity extends BaseActivity {

	private TextView tv_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_detail);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_shopping_productDetail);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		HashMap<String, String> pMap = new HashMap<String, String>();
		// The query takes a comma-joined id list under "skuIds" (the cart sends several); a single
		// id makes a list of one.
		pMap.put("skuIds", getIntent().getStringExtra("productId"));
		HttpRequestUtils.postRequest(WarmhomeContants.querySkuStatus, pMap, new LLGQuerySkusParser(), handler, this);
	}

	/**
	 * Field initialisers run before onCreate, so this no-argument Handler is bound to the thread
	 * that builds the activity, and its replies run there.
	 */
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			ArrayList<HashMap<String, String>> skus = rMap == null ? null : (ArrayList<HashMap<String, String>>) rMap.get("dataList");
			if (skus == null || skus.isEmpty()) {
				// An empty reply whose code is not "001" shows the server's "msg"; a null map, or
				// "001" with no products, shows the generic failure text.
				WarmhomeUtils.toast(ProductDetailActivity.this, rMap != null && !"001".equals(rMap.get("code"))
						? rMap.get("msg").toString() : getString(R.string.string_text_toast_failRequest));
				return;
			}
			HashMap<String, String> hm = skus.get(0);
			String limit = hm.get("orderLimit");
			// The blank-limit check sends "-" in place of an empty orderLimit, so the format
			// string always gets five filled values.
			tv_detail.setText(getString(R.string.string_shopping_detail, hm.get("name"), hm.get("spec"),
					WarmhomeUtils.getDouble2Num(hm.get("salePrice")), hm.get("stock"), WarmhomeUtils.isEmpty(limit) ? "-" : limit));
		}
	};
}
