package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.model.DicModel;

import java.util.ArrayList;

/**
 * The grid of marks (dictionary entries) to pick from: one cell a mark, its value in ll_appliance.
 * The screen that holds the grid toggles a cell's colour and keeps the chosen codes itself.
 */
public class ZFPublishAppliancesAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<DicModel> datas;

	public ZFPublishAppliancesAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<DicModel> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_zf_publish_appliance, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_appliance)).setText(datas.get(position).getValue());
		return convertView;
	}
}
