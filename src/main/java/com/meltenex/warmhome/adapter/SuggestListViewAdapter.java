/*
 * Shows complaint rows in the report row layout, with detail, complaint type, creation time,
 * status and flow instance id, reusing row views through a ViewHolder. The ifDownMove flag, set
 * through IMyAdapter, makes the next getView call that gets a recycled view return it as it is,
 * skipping the refresh of that one row.
 */
package com.meltenex.warmhome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.SuggestListModel;

import java.util.ArrayList;

public class SuggestListViewAdapter extends BaseAdapter implements IMyAdapter {
	Context mContext;
	ArrayList<SuggestListModel> suggestList;
	private boolean ifDownMove=false;//是否静默刷新
	
	public SuggestListViewAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list itself, not a copy; loadMoreDatas appends to this same object, and
	 * the caller must notify the adapter to redraw.
	 */
	public void setDatas(ArrayList<SuggestListModel> suggestList) {
		this.suggestList = suggestList;
	}
	
	/**
	 * Needs setDatas first: with no list set, addAll is called on null and throws
	 * NullPointerException.
	 */
	public void loadMoreDatas(ArrayList<SuggestListModel> moreList){
		suggestList.addAll(moreList);
	}

	@Override
	public int getCount() {
		return suggestList == null ? 0 : suggestList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint("ResourceAsColor")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.report_listview, null);
			holder.report_main_brief = (TextView) convertView
					.findViewById(R.id.report_main_brief);
			holder.report_main_time = (TextView) convertView
					.findViewById(R.id.report_main_time);
			holder.report_main_status = (TextView) convertView
					.findViewById(R.id.report_main_status);
			holder.flowInstanceId = (TextView) convertView
					.findViewById(R.id.flowInstanceId);
			   holder.complainType = (TextView) convertView
	                    .findViewById(R.id.complainType);

			convertView.setTag(holder);
		} else {
			// The flag is cleared on first use, so only one recycled row keeps its old contents;
			// newly inflated rows never consume it.
			if(ifDownMove){
				ifDownMove=false;
				return convertView;
			}
			holder = (ViewHolder) convertView.getTag();
		}
		SuggestListModel suggestlistmodel = suggestList.get(position);
		holder.report_main_brief.setText(suggestlistmodel.getComplainDetail());
		// Unlike the report adapter, this one also fills complainType, which is looked up in the
		// same report row layout.
		holder.complainType.setText(
		        suggestlistmodel.getComplainType());
		// The creation time goes into the hint, not the text.
		holder.report_main_time.setHint(WarmhomeUtils
				.long2date(suggestlistmodel.getCreateTime()));
		holder.report_main_status.setText(suggestlistmodel
				.getSelfStatusDesc());
		holder.flowInstanceId.setText(String.valueOf(suggestlistmodel
				.getFlowInstanceId()));
		// Status code 04 gets one color and every other code gets the other. Both branches set a
		// color so that a recycled row never keeps the color of its previous status.
		if ("04".equals(suggestlistmodel.getSelfStatusCode())) {
			holder.report_main_status.setTextColor(convertView.getResources().getColor(R.color.commcaidan));
		} else{
			holder.report_main_status.setTextColor(convertView.getResources().getColor(R.color.wancheng));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView report_main_brief;
		TextView report_main_time;
		TextView report_main_status, flowInstanceId,complainType;

	}
	
	@Override
	public void setIfDownMove(boolean ifDownMove) {
		this.ifDownMove=ifDownMove;
	}
}
