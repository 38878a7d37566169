/*
 * Renders each catalog as a plain, centred TextView, 50 dp tall, built in code rather than
 * inflated. The selection lives in each map's "selected" value, so the caller marks one catalog
 * "1", clears the others and calls notifyDataSetChanged. clearDatas empties the caller's list in
 * place and notifies, while setDatas does not notify.
 */
package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/** The shop's catalogs ("id", "name"); the one with "selected" "1" is highlighted. */
public class SQGCatalogsAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<HashMap<String, String>> list;

	public SQGCatalogsAdapter(Context context) {
		this.mContext = context;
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
		// The cast holds because getView only ever returns TextViews, so every recycled view it
		// receives is one of them.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WarmhomeUtils.dip2px(mContext, 50)));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(15);
		}
		HashMap<String, String> hm = list.get(position);
		tv.setText(hm.get("name"));
		boolean selected = "1".equals(hm.get("selected"));
		// The selected state, background and text colour are set on every call, so a recycled view
		// drops the look of the row it showed before.
		tv.setSelected(selected);
		tv.setBackgroundColor(mContext.getResources().getColor(selected ? R.color.white : R.color.background));
		tv.setTextColor(mContext.getResources().getColor(selected ? R.color.juhuangse : R.color.textColorNormal));
		return tv;
	}
}
