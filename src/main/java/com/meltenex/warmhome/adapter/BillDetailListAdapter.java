/*
 * Binds each fee row of a bill, a map of values, to a recycled layout_bill_termfee view. setDatas
 * swaps the list without notifying, so the caller calls notifyDataSetChanged afterwards, while
 * clearData swaps in an empty list and notifies by itself. getView reads every field through
 * text(), so a missing key shows as an empty string. It builds the detail text from the row's
 * month, amounts, paid state and optional reading message.
 */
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
 * The fee rows of a house's bill (BillDetailParser's rows): the charge and its total; a row whose
 * "type" is "1" is expanded and also shows its month, amount, penalty, state and readings.
 */
public class BillDetailListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

	public BillDetailListAdapter(Context context) {
		this.mContext = context;
	}

	public void setDatas(ArrayList<HashMap<String, Object>> datas) {
		// A null list becomes an empty one, so getCount and getView never see null.
		this.datas = datas == null ? new ArrayList<HashMap<String, Object>>() : datas;
	}

	public void clearData() {
		this.datas = new ArrayList<HashMap<String, Object>>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_bill_termfee, null);
		}
		HashMap<String, Object> row = datas.get(position);
		((TextView) convertView.findViewById(R.id.tv_termFee_name)).setText(text(row, "chargeItemName"));
		((TextView) convertView.findViewById(R.id.tv_termFee_money)).setText(
				WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(text(row, "totalAmount")));
		// The expanded state is kept in the row map itself. A recycled view therefore takes the
		// arrow and detail visibility of the row it now shows, not of the row it showed before.
		boolean open = "1".equals(row.get("type"));
		((ImageView) convertView.findViewById(R.id.iv_termFee_show)).setImageResource(open ? R.drawable.icon_up : R.drawable.icon_down);
		TextView detail = (TextView) convertView.findViewById(R.id.tv_termFee_detail);
		detail.setVisibility(open ? View.VISIBLE : View.GONE);
		// A status of "02" picks the paid text; any other value, an absent one included, reads as
		// unpaid.
		StringBuilder text = new StringBuilder(mContext.getString(R.string.string_bill_feeDetail, text(row, "chargeMonth"),
				WarmhomeUtils.getDouble2Num(text(row, "receivableAmount")), WarmhomeUtils.getDouble2Num(text(row, "receivablePenalty")),
				mContext.getString("02".equals(row.get("status")) ? R.string.string_bill_paid : R.string.string_bill_unpaid)));
		// The reading message is added on its own line only when the row has one.
		if (!WarmhomeUtils.isEmpty(text(row, "recordMsg"))) {
			text.append('\n').append(text(row, "recordMsg"));
		}
		detail.setText(text);
		return convertView;
	}

	private static String text(HashMap<String, Object> row, String key) {
		return row.get(key) == null ? "" : row.get(key).toString();
	}
}
