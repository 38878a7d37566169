/*
 * Shows report rows with brief, creation time, status and flow instance id, reusing row views
 * through a ViewHolder. The ifDownMove flag, set through IMyAdapter, makes the next getView call
 * that gets a recycled view return it unchanged.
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
import com.meltenex.warmhome.model.ReportListModel;

import java.util.ArrayList;

public class ReportListViewAdapter extends BaseAdapter implements IMyAdapter {
	Context mContext;
	ArrayList<ReportListModel> reportList;
	private boolean ifDownMove=false;//是否静默刷新
	
	public ReportListViewAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list itself; loadMoreDatas appends to this same object.
	 */
	public void setDatas(ArrayList<ReportListModel> reportList) {
		this.reportList = reportList;
	}
	
	/**
	 * Needs setDatas first: with no list set, addAll is called on null and throws
	 * NullPointerException.
	 */
	public void loadMoreDatas(ArrayList<ReportListModel> moreList){
		reportList.addAll(moreList);
	}

	@Override
	public int getCount() {
		return reportList == null ? 0 : reportList.size();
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

			convertView.setTag(holder);
		} else {
			// The flag is used once, and only on this recycled path. The first recycled row after
			// setIfDownMove(true) keeps its old contents, and a newly inflated row never consumes
			// the flag.
			if(ifDownMove){
				ifDownMove=false;
				return convertView;
			}
			holder = (ViewHolder) convertView.getTag();
		}
		ReportListModel reportlistmodel = reportList.get(position);
		holder.report_main_brief.setText(reportlistmodel.getEventDetail()
				);
		// The time goes into the hint, not the text.
		holder.report_main_time.setHint(WarmhomeUtils
				.long2date(reportlistmodel.getCreateTime()));
		holder.report_main_status.setText(reportlistmodel
				.getSelfStatusDesc());
		holder.flowInstanceId.setText(String.valueOf(reportlistmodel
				.getFlowInstanceId()));
		// Status code 04 gets one color and every other code gets the other. Both branches set a
		// color because a recycled row keeps the last one it had.
		if ("04".equals(reportlistmodel.getSelfStatusCode())) {
			holder.report_main_status.setTextColor(convertView.getResources().getColor(R.color.commcaidan));
		} else
			holder.report_main_status.setTextColor(convertView.getResources().getColor(R.color.wancheng));

		return convertView;
	}

	static class ViewHolder {
		TextView report_main_brief;
		TextView report_main_time;
		TextView report_main_status, flowInstanceId;

	}
	
	@Override
	public void setIfDownMove(boolean ifDownMove) {
		this.ifDownMove=ifDownMove;
	}
}
