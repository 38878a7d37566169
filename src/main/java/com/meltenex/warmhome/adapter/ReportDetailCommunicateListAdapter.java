/*
 * Lists communication records, each a map of strings, in layout_communicate_item rows that show
 * the author, creation time and content as given. setDatas only stores the list, so the caller
 * notifies. Until data is set, the count is zero.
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

/** The communication records of a detail: maps {userName, createdTime, content}. */
public class ReportDetailCommunicateListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<HashMap<String, String>> list;

	public ReportDetailCommunicateListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setDatas(ArrayList<HashMap<String, String>> list) {
		this.list = list;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_communicate_item, parent, false);
		}
		// A key missing from the map gives null, which a TextView shows as empty text. A recycled
		// view therefore never keeps an old value.
		HashMap<String, String> row = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_userName)).setText(row.get("userName"));
		((TextView) convertView.findViewById(R.id.tv_createdTime)).setText(row.get("createdTime"));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(row.get("content"));
		return convertView;
	}
}
