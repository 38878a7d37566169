/*
 * Shows a list of bills, one row per NoPaymentList entry, inflated from layout_bill and reused
 * through a ViewHolder kept in the view tag. setDatas stores the list reference without
 * refreshing, so the caller must call notifyDataSetChanged afterwards. clearData empties that same
 * list and refreshes the view. Each row is coloured by status, splits chargeMonth into year and
 * month, and shows the total and unpaid amounts after the currency-sign string.
 */
package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.BillModel;

import java.util.ArrayList;

public class BillNewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BillModel.NoPaymentList> lists = new ArrayList<BillModel.NoPaymentList>();
	
	public BillNewAdapter(Context context){
		this.mContext = context;
	}
	
	/**
	 * The caller's list object is stored as is, so clearData later empties the caller's list as
	 * well.
	 */
	public void setDatas(ArrayList<BillModel.NoPaymentList> datas){
		this.lists = datas;
	}
	
	/**
	 * With a null list nothing is cleared and no refresh is requested.
	 */
	public void clearData(){
		if(lists != null){
			lists.clear();
			notifyDataSetChanged();
		}
	}
	 
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not called for it.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {ViewHolder holder = null;
		// A reused row arrives with the previous row's texts, so every text branch below writes an
		// empty string rather than skipping.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_bill, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		BillModel.NoPaymentList dataList = lists.get(position);
		if(dataList != null){
			
			if(!WarmhomeUtils.isEmpty(dataList.status)){
				// Status "Y" switches both icons to their _02 variants and greys out all text.
				if("Y".equals(dataList.status)){
					holder.iv_billItem_status.setImageResource(R.drawable.icon_zd02_02);
					holder.iv_billItem_line.setImageResource(R.drawable.icon_zd03_02);
					holder.tv_billItem_month.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
					holder.tv_billItem_year.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
					
					holder.tv_billItem_thisPeriodfeesTotalName.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
					holder.tv_billItem_thisPeriodfeesTotalContent.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
					holder.tv_billItem_thisPeriodNotPayMoneyName.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
					holder.tv_billItem_thisPeriodNotPayMoneyContent.setTextColor(mContext.getResources().getColor(R.color.textColorGray));
				}else if("N".equals(dataList.status)){
					holder.iv_billItem_status.setImageResource(R.drawable.icon_zd02);
					holder.iv_billItem_line.setImageResource(R.drawable.icon_zd03);
					holder.tv_billItem_month.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
					holder.tv_billItem_year.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
					
					holder.tv_billItem_thisPeriodfeesTotalName.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
					holder.tv_billItem_thisPeriodfeesTotalContent.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
					holder.tv_billItem_thisPeriodNotPayMoneyName.setTextColor(mContext.getResources().getColor(R.color.textColorNormal));
					holder.tv_billItem_thisPeriodNotPayMoneyContent.setTextColor(mContext.getResources().getColor(R.color.red));
				}
			}
			
			// chargeMonth must have exactly one dash: "aaaa-bb" splits into year "aaaa" and month
			// "bb". A value with two dashes gives three parts, and a value with no dash skips the
			// split; both cases blank the year and month.
			if(!WarmhomeUtils.isEmpty(dataList.chargeMonth)){
				if(dataList.chargeMonth.contains("-")){
					String[] date = dataList.chargeMonth.split("-");
					if(date != null && date.length == 2){
						holder.tv_billItem_month.setText(date[1]);
						holder.tv_billItem_year.setText(date[0]);
					}else{
						holder.tv_billItem_month.setText("");
						holder.tv_billItem_year.setText("");
					}
				}else{
					holder.tv_billItem_month.setText("");
					holder.tv_billItem_year.setText("");
				}
			}else{
				holder.tv_billItem_month.setText("");
				holder.tv_billItem_year.setText("");
			}
			
			if(!WarmhomeUtils.isEmpty(dataList.totalAmount)){
				// The total is shown as the string_text_rmbSign resource followed by the
				// getDouble2Num form of totalAmount.
				holder.tv_billItem_thisPeriodfeesTotalContent.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign)+WarmhomeUtils.getDouble2Num(dataList.totalAmount));
			}else{
				holder.tv_billItem_thisPeriodfeesTotalContent.setText("");
			}
			
			// payAmount is formatted the same way and fills the unpaid-amount cell, which status
			// "N" colours red.
			if(!WarmhomeUtils.isEmpty(dataList.payAmount)){
				holder.tv_billItem_thisPeriodNotPayMoneyContent.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign)+WarmhomeUtils.getDouble2Num(dataList.payAmount));
			}else{
				holder.tv_billItem_thisPeriodNotPayMoneyContent.setText("");
			}
			
		}
		return convertView;
	}
	
	/**
	 * The fields are filled by ButterKnife.bind in the constructor, through the matching
	 * ViewBinder, and the holder stays in the row's tag for reuse.
	 */
	class ViewHolder{
		@Bind(R.id.tv_billItem_thisPeriodfeesTotalName)   //this period to be paid fees total is
		TextView tv_billItem_thisPeriodfeesTotalName; 
		
		@Bind(R.id.tv_billItem_thisPeriodfeesTotalContent)//this period paid total is content
		TextView tv_billItem_thisPeriodfeesTotalContent;
		
		@Bind(R.id.iv_billItem_status)                    //unpay or paid status icon
		ImageView iv_billItem_status;
		
		@Bind(R.id.iv_billItem_line)                      //unpay or paid line
		ImageView iv_billItem_line;
		
		@Bind(R.id.tv_billItem_year)                      //item year
		TextView tv_billItem_year;
		
		@Bind(R.id.tv_billItem_month)                     //item month
		TextView tv_billItem_month;
		
		@Bind(R.id.tv_billItem_thisPeriodNotPayMoneyName) //this period not pay money name
		TextView tv_billItem_thisPeriodNotPayMoneyName;
		
		@Bind(R.id.tv_billItem_thisPeriodNotPayMoneyContent)//this period not pay money is content
		TextView tv_billItem_thisPeriodNotPayMoneyContent;
		
		public ViewHolder (View view){
			ButterKnife.bind(this, view);
		}
	}
}
