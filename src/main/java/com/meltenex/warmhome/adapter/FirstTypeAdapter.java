/*
 * Binds a list of DicModel entries to layout_choose_item rows, with the code in the leftcode view
 * and the value in leftvalue, and tints the row at selectedPosition. Neither setter notifies, so
 * the caller sets the list and the selection and then calls notifyDataSetChanged.
 */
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

/** A column of the dictionary picker: each row shows a value and keeps its code; the selected row is tinted. */
public class FirstTypeAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<DicModel> list;
	int selectedPosition = -1;

	public FirstTypeAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setDatas(ArrayList<DicModel> list) {
		this.list = list;
	}

	/** -1: no row selected. */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_choose_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.leftcode)).setText(list.get(position).getCode());
		((TextView) convertView.findViewById(R.id.leftvalue)).setText(list.get(position).getValue());
		// The background is set on both branches, so a recycled view that was tinted loses the
		// tint. With selectedPosition at -1, no row matches.
		convertView.setBackgroundResource(position == selectedPosition ? R.color.suggest_selected : R.color.white);
		return convertView;
	}
}
