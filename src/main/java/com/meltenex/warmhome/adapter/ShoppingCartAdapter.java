package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cart panel's rows: name, price and count of each product with its live status (off the shelf
 * or sold out, or fewer in stock than in the cart). The minus, add and delete buttons carry the row
 * index as their tag and go to the listener.
 */
public class ShoppingCartAdapter extends BaseAdapter {

	private final Context mContext;
	private final View.OnClickListener clickListener;
	private ArrayList<HashMap<String, String>> list;

	public ShoppingCartAdapter(Context context, View.OnClickListener clickListener) {
		this.mContext = context;
		this.clickListener = clickListener;
	}

	public void setDatas(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}

	public void clearDatas() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_shoppingcart_item, parent, false);
		}
		HashMap<String, String> hm = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(hm.get("name"));
		((TextView) convertView.findViewById(R.id.tv_salePrice)).setText(WarmhomeUtils.getResourcesString(mContext,
				R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(hm.get("salePrice")));
		((TextView) convertView.findViewById(R.id.tv_count)).setText(hm.get("count"));

		boolean available = "1".equals(hm.get("shelved")) && !"3".equals(hm.get("stockStatus"));
		String state = "";
		if (!available) {
			state = WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_productInvalid);
		} else if (Integer.parseInt(hm.get("count")) > Integer.parseInt(hm.get("stock"))) {
			state = WarmhomeUtils.getResourcesString(mContext, R.string.string_shopping_stockOnly) + hm.get("stock");
		}
		((TextView) convertView.findViewById(R.id.tv_state)).setText(state);

		ImageView minus = (ImageView) convertView.findViewById(R.id.iv_minus4cart);
		ImageView add = (ImageView) convertView.findViewById(R.id.iv_add4cart);
		View delete = convertView.findViewById(R.id.tv_delete);
		// an unavailable product counts in no total: it can only be deleted
		minus.setVisibility(available ? View.VISIBLE : View.INVISIBLE);
		add.setVisibility(available ? View.VISIBLE : View.INVISIBLE);
		for (View v : new View[] { minus, add, delete }) {
			v.setTag(Integer.valueOf(position));
			v.setOnClickListener(clickListener);
		}
		return convertView;
	}
}
