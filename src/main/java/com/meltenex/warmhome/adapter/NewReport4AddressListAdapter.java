/*
 * Binds rows of maps to layout_choose_item views, putting code, value and type into the leftcode,
 * leftvalue and type views, where a tap handler can read them back from the row view. The
 * selection is an index held in this adapter. Neither setter notifies, so the caller calls
 * notifyDataSetChanged after setting the list or the selection.
 */
package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltenex.warmhome.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A column of the address picker: rows are maps {code, value, type} (type "building", "buildingId",
 * "unitId" or "areaId"); the selected row is tinted.
 */
public class NewReport4AddressListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<HashMap<String, Object>> list;
	int selectedPosition = -1;

	public NewReport4AddressListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setDatas(ArrayList<HashMap<String, Object>> list) {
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
		// The casts assume every map value is a String or null; a value of any other type makes
		// getView throw ClassCastException.
		HashMap<String, Object> row = list.get(position);
		((TextView) convertView.findViewById(R.id.leftcode)).setText((String) row.get("code"));
		((TextView) convertView.findViewById(R.id.leftvalue)).setText((String) row.get("value"));
		((TextView) convertView.findViewById(R.id.type)).setText((String) row.get("type"));
		// Both branches set the background, so a recycled view never keeps the tint of an earlier
		// row.
		convertView.setBackgroundResource(position == selectedPosition ? R.color.suggest_selected : R.color.white);
		return convertView;
	}
}
