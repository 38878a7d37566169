package com.meltenex.warmhome.view.shequgou.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.view.shequgou.ShoppingCartActivity;
import com.meltenex.warmhome.view.shequgou.ShoppingFragment;

/**
 * The order screen: the delivery time it is handed ("deliveryMinute"), the shop's pay modes, hours,
 * delivery amount and notice, and the stored cart with its total. Confirming returns a result with
 * data (the cart is then ordered) and closes.
 */
public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_cart_order);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_shopping_submitOrder);
		int deliveryMinute = getIntent().getIntExtra("deliveryMinute", 0);
		((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.string_shopping_orderInfo, deliveryMinute,
				ShoppingFragment.payModes, ShoppingFragment.openTime, ShoppingFragment.closeTime,
				WarmhomeUtils.getDouble2Num(ShoppingFragment.deliveryAmount), ShoppingFragment.consumerNotice));
		TextView submit = (TextView) findViewById(R.id.bt_submit);
		submit.setText(R.string.string_shopping_confirmOrder);
		submit.setOnClickListener(this);
		ShoppingCartActivity.showCart(this, (ListView) findViewById(R.id.lv_cart_items), (TextView) findViewById(R.id.tv_total));
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_OK, new Intent().putExtra("ordered", true));
		finish();
	}
}
