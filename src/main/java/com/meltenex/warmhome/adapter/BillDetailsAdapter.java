/*
 * Feeds a ListView with the charge lines of one bill, one row per ThisPeriodChargeList entry,
 * inflating layout_billdetails and reusing rows through a ViewHolder kept in the view tag.
 * setDatas must run first: it stores the list and the openFee flag and resets the static clickMap
 * to false for each index. getView reads clickMap to decide whether a row's meter text is
 * expanded. When openFee is "Y", rows whose feeType is "02" become clickable, with the Context as
 * listener and the position as tag, so the host screen can tell which row was tapped.
 */
package com.meltenex.warmhome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.myview.ImageSpanCentered;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.BillDetailsModel;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class BillDetailsAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<BillDetailsModel.ThisPeriodChargeList> lists = new ArrayList<BillDetailsModel.ThisPeriodChargeList>();
	/**
	 * Only "Y" and "N" change the row header styling in getView; a null or empty value leaves the
	 * header as the reused view already had it.
	 */
	private String openFee;
	/**
	 * Static, so every instance of this adapter shares one map; keys are row positions and true
	 * means that row's meter text is shown.
	 */
	public static HashMap<Integer,Boolean> clickMap = new HashMap<Integer,Boolean>(); //记录listView中所有的item是否被点击
	
	/**
	 * Besides inflation and resources, the Context is cast to View.OnClickListener for clickable
	 * rows, so it must implement that interface whenever such rows appear.
	 */
	public BillDetailsAdapter(Context context){
		this.mContext = context;
	}
	
	public void setDatas(ArrayList<BillDetailsModel.ThisPeriodChargeList> datas, String openFee){
		this.lists = datas;
		this.openFee = openFee;
		// A null list leaves the old clickMap entries untouched; getCount then reports zero rows,
		// so getView is not asked for any position.
		if(lists != null){
			this.clickMap.clear();
			for(int i=0;i < lists.size();i++){
				this.clickMap.put(i, false);
			}
		}
	}
	
	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A reused row still carries the previous row's values, which is why each text field below
		// is set to an empty string instead of being skipped when its data is missing.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_billdetails, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		BillDetailsModel.ThisPeriodChargeList dataList = lists.get(position);
		if(dataList != null){
			
			if(!WarmhomeUtils.isEmpty(openFee)){
				if("Y".equals(openFee)){
					if(!WarmhomeUtils.isEmpty(dataList.feeType)){
						// feeType "01" gets a plain white, non-clickable header; INVISIBLE hides
						// the arrow icon but keeps its space, so the columns stay aligned with the
						// clickable rows.
						if("01".equals(dataList.feeType)){
							holder.ll_billDetails_topLayout.setBackgroundResource(R.color.white);
							holder.ll_billDetails_topLayout.setClickable(false);
							holder.iv_billDetails_show.setVisibility(View.INVISIBLE);
						}else if("02".equals(dataList.feeType)){
							holder.ll_billDetails_topLayout.setBackgroundResource(R.drawable.drawable_bg_rectangle_whitebutton);
							holder.ll_billDetails_topLayout.setClickable(true);
							holder.iv_billDetails_show.setVisibility(View.VISIBLE);
							
							// The position stored as the tag lets the shared listener map a click
							// back to this row's index in lists and in clickMap.
							holder.ll_billDetails_topLayout.setOnClickListener((View.OnClickListener)mContext);
							holder.ll_billDetails_topLayout.setTag(position);
						}
					}else{
						holder.ll_billDetails_topLayout.setBackgroundResource(R.color.white);
						holder.ll_billDetails_topLayout.setClickable(false);
						holder.iv_billDetails_show.setVisibility(View.INVISIBLE);
					}
				}else if("N".equals(openFee)){
					holder.ll_billDetails_topLayout.setBackgroundResource(R.color.white);
					holder.ll_billDetails_topLayout.setClickable(false);
					holder.iv_billDetails_show.setVisibility(View.INVISIBLE);
				}
			}
			
			
			
			if(!WarmhomeUtils.isEmpty(dataList.chargeItemName)){
				if(!WarmhomeUtils.isEmpty(dataList.status)){
					
					// A bullet is appended as a placeholder for the status icon; for a 5-character
					// name the string is 6 characters long, and index 5 is the bullet.
					String item_str = dataList.chargeItemName+"●";
					SpannableStringBuilder builder = new SpannableStringBuilder(item_str);
					BackgroundColorSpan bSpan = new BackgroundColorSpan(mContext.getResources().getColor(R.color.empty));
					RelativeSizeSpan rSpan = new RelativeSizeSpan(1.0f);   
					
					// Both spans cover only the final character, the range 5 to 6 in that example;
					// a size factor of 1.0 leaves the glyph at normal size.
					builder.setSpan(rSpan, item_str.length()-1, item_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(bSpan, item_str.length()-1, item_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// "01" attaches the unpaid icon and "02" the paid icon; any other non-empty
					// status keeps the bullet with only the background-colour span.
					if("01".equals(dataList.status)){
						setImageSpanUnPay(builder,item_str.length()-1,item_str.length());
					}else if("02".equals(dataList.status)){
						setImageSpanPaid(builder,item_str.length()-1,item_str.length());
					}
					holder.tv_billDetails_chargeProject.setText(builder);
				}else{
					holder.tv_billDetails_chargeProject.setText(dataList.chargeItemName);
				}
			}else{
				holder.tv_billDetails_chargeProject.setText("");
			}
			
			// Each amount string goes through WarmhomeUtils.getDouble2Num for display; an empty
			// value blanks the cell so a reused row does not show an old amount.
			if(!WarmhomeUtils.isEmpty(dataList.receivableAmount)){
				holder.tv_billDetails_thisPeriodCharge.setText(WarmhomeUtils.getDouble2Num(dataList.receivableAmount));
			}else{
				holder.tv_billDetails_thisPeriodCharge.setText("");
			}
			
			if(!WarmhomeUtils.isEmpty(dataList.receivablePenalty)){
				holder.tv_billDetails_overdueFine.setText(WarmhomeUtils.getDouble2Num(dataList.receivablePenalty));
			}else{
				holder.tv_billDetails_overdueFine.setText("");
			}
			 
			if(!WarmhomeUtils.isEmpty(dataList.totalAmount)){
				holder.tv_billDetails_thisPeriodTotal.setText(WarmhomeUtils.getDouble2Num(dataList.totalAmount));
			}else{
				holder.tv_billDetails_thisPeriodTotal.setText("");
			}
			//默认不显示水表参数这一栏
			if(clickMap.get(position)){
				holder.iv_billDetails_show.setImageResource(R.drawable.icon_up);
				holder.tv_billDetails_meterParams.setVisibility(View.VISIBLE);
			}else{
				holder.iv_billDetails_show.setImageResource(R.drawable.icon_down);
				holder.tv_billDetails_meterParams.setVisibility(View.GONE);
			}
			
			if(!WarmhomeUtils.isEmpty(dataList.recordMsg)){
				holder.tv_billDetails_meterParams.setText(dataList.recordMsg);
			}else{
				holder.tv_billDetails_meterParams.setText("");
			}
			
			// The divider is made visible on every bound row.
			holder.line_billDetails_divider.setVisibility(View.VISIBLE);
		
		}
		return convertView;
	}
	
	/**
	 * The fields are filled by ButterKnife.bind in the constructor, through the matching
	 * ViewBinder, and the holder stays in the row's tag for reuse.
	 */
	class ViewHolder{
		@Bind(R.id.tv_billDetails_chargeProject)   //收费项目名称
		TextView tv_billDetails_chargeProject; 
		
		@Bind(R.id.tv_billDetails_overdueFine)     //当期滞纳金金额
		TextView tv_billDetails_overdueFine;
		
		@Bind(R.id.line_billDetails_divider)       //分割线
		View line_billDetails_divider;
		
		@Bind(R.id.tv_billDetails_meterParams)     //水表参数
		TextView tv_billDetails_meterParams;
		
		@Bind(R.id.ll_billDetails_topLayout)
		LinearLayout ll_billDetails_topLayout;
		
		@Bind(R.id.tv_billDetails_thisPeriodTotal) //当前小计
		TextView tv_billDetails_thisPeriodTotal;
		
		@Bind(R.id.tv_billDetails_thisPeriodCharge)//当期应收金额
		TextView tv_billDetails_thisPeriodCharge;
		
		@Bind(R.id.iv_billDetails_show)
		ImageView iv_billDetails_show;
		
		public ViewHolder (View view){
			ButterKnife.bind(this, view);
		}
	}
	
	 /**
	  * Sets an ImageSpanCentered built from icon_bill_unpay over the given range; with
	  * SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the range joins the span.
	  */
	 private void setImageSpanUnPay(SpannableStringBuilder builder,int pos1,int pos2) {
	        ImageSpanCentered span = new ImageSpanCentered(mContext, R.drawable.icon_bill_unpay);
	        builder.setSpan(span,pos1,pos2,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	    }

	    /**
	     * Same as setImageSpanUnPay but uses the icon_bill_payed drawable, for status "02".
	     */
	    private void setImageSpanPaid(SpannableStringBuilder builder,int pos1,int pos2) {
	        ImageSpanCentered span = new ImageSpanCentered(mContext, R.drawable.icon_bill_payed);
	        builder.setSpan(span,pos1,pos2,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

	    }
}
