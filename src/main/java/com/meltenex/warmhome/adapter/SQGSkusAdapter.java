/*
 * Renders product SKU rows from string maps keyed by name, spec, salePrice, origPrice, stock,
 * count, pic and activityStatus. The add and minus buttons share one caller-supplied click
 * listener. Each button's tag carries its row position, so the caller finds the row, updates
 * "count" in that map and refreshes. The type "HDMC" hides the minus control for items whose
 * activityStatus is "0". It also shows an extra footer view on the last row.
 */
package com.meltenex.warmhome.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SQGSkusAdapter extends BaseAdapter {
	
	Context mContext;
	ArrayList<HashMap<String, String>> list;
	View.OnClickListener clickListener;
	
	/**
	 * Used both as the placeholder while loading and as the image shown when loading fails.
	 */
	private final int defaultPic = R.drawable.icon_xiao_ge;
	private int width;
	private int height;
	
	/**
	 * 类型  如果是活动商品  有些按钮不显示
	 */
	private String type;
	public void setType(String type){
		this.type = type;
	}
	
	public SQGSkusAdapter(Context context,View.OnClickListener clickListener){
		this.mContext = context;
		this.clickListener = clickListener;
		
		// 70dp converted to pixels and appended to the image URL as a size suffix.
		width = WarmhomeUtils.dip2px(mContext, 70);
		height = WarmhomeUtils.dip2px(mContext, 70);
	}
	
	public void setDatas(ArrayList<HashMap<String, String>> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are reached through the position tags on the buttons, not through getItem or
		// getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sqg_skus, null);
			holder.tv_salePrice = (TextView)convertView.findViewById(R.id.tv_salePrice);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_standard = (TextView)convertView.findViewById(R.id.tv_standard);
			holder.tv_origPrice = (TextView)convertView.findViewById(R.id.tv_origPrice);
			holder.tv_count = (TextView)convertView.findViewById(R.id.tv_count);
			holder.tv_id = (TextView)convertView.findViewById(R.id.tv_id);
			holder.tv_id_hdmc = convertView.findViewById(R.id.tv_id_hdmc);
			holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
			holder.iv_minus = (ImageView)convertView.findViewById(R.id.iv_minus);
			holder.iv_add = (ImageView)convertView.findViewById(R.id.iv_add);
			holder.iv_line = (ImageView)convertView.findViewById(R.id.iv_line);
			holder.iv_none = (ImageView)convertView.findViewById(R.id.iv_none);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		HashMap<String, String> hm = list.get(position);
		
		holder.tv_name.setText(hm.get("name"));
		
		if(!TextUtils.isEmpty(hm.get("spec"))){
			holder.tv_standard.setText(hm.get("spec"));
		}else{
			// Cleared explicitly so that a recycled row does not keep the previous item's spec.
			holder.tv_standard.setText("");
		}
		
		holder.tv_salePrice.setText(new StringBuilder(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign)).
				append(WarmhomeUtils.getDouble2Num(hm.get("salePrice"))).toString());
		
		if(!WarmhomeUtils.isEmpty(hm.get("origPrice"))){
			holder.tv_origPrice.setVisibility(View.VISIBLE);
			holder.tv_origPrice.setText(WarmhomeUtils.getDouble2Num(hm.get("origPrice")));
			// setFlags replaces all paint flags with strike-through, so anti-aliasing has to be
			// switched back on afterwards.
			holder.tv_origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //删除线
			holder.tv_origPrice.getPaint().setAntiAlias(true);//去锯齿
		}else{
			holder.tv_origPrice.setVisibility(View.GONE);
		}
		
		// stock must be a numeric string; Integer.valueOf throws NumberFormatException for a
		// missing or non-numeric value.
		Integer stock = Integer.valueOf(hm.get("stock"));
		String count = hm.get("count");
		
		// With no stock, only the sold-out icon shows, whatever the count is.
		if(stock==0){
			holder.iv_add.setVisibility(View.GONE);
			holder.iv_minus.setVisibility(View.GONE);
			holder.iv_none.setVisibility(View.VISIBLE);
			holder.tv_count.setText("");
		}else{
			// With a count that is empty or "0", only the add button shows.
			if(WarmhomeUtils.isEmpty(count) || "0".equals(count)){
				holder.tv_count.setText("");
				holder.iv_minus.setVisibility(View.GONE);
				holder.iv_none.setVisibility(View.GONE);
				holder.iv_add.setVisibility(View.VISIBLE);
			}else{
				holder.tv_count.setText(count);
				holder.iv_minus.setVisibility(View.VISIBLE);
				holder.iv_add.setVisibility(View.VISIBLE);
				holder.iv_none.setVisibility(View.GONE);
			}
		}
		
		//如果是活动商品  有些按钮不显示
		if("HDMC".equals(type) && "0".equals(hm.get("activityStatus"))){
			holder.iv_minus.setVisibility(View.GONE);
			holder.tv_count.setText("");
		}
		
		// If dip2px returns 140, the URL becomes pic + "!140x140".
		Picasso.with(mContext).load(hm.get("pic")+"!"+width+"x"+height).placeholder(defaultPic).error(defaultPic).into(holder.iv_pic);
		
		holder.iv_minus.setTag(Integer.valueOf(position));
		holder.iv_minus.setOnClickListener(clickListener);
		holder.iv_add.setTag(Integer.valueOf(position));
		holder.iv_add.setOnClickListener(clickListener);
		
		// Only the last row hides its divider and shows the tv_id footer; the HDMC footer appears
		// there only for that type.
		if(position==list.size()-1){
			holder.iv_line.setVisibility(View.GONE);
			holder.tv_id.setVisibility(View.VISIBLE);
			if("HDMC".equals(type)){
				holder.tv_id_hdmc.setVisibility(View.VISIBLE);
			}else{
				holder.tv_id_hdmc.setVisibility(View.GONE);
			}
		}else{
			holder.iv_line.setVisibility(View.VISIBLE);
			holder.tv_id.setVisibility(View.GONE);
			holder.tv_id_hdmc.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView tv_salePrice;
		TextView tv_name;
		TextView tv_standard;
		TextView tv_origPrice;
		TextView tv_count;
		TextView tv_id;
		View tv_id_hdmc;
		ImageView iv_pic;
		ImageView iv_minus;
		ImageView iv_add;
		ImageView iv_line;
		ImageView iv_none;
	}
	
	/**
	 * setDatas stores the caller's list itself, so this also empties the caller's list.
	 */
	public void clearDatas(){
		if(list!=null){
			list.clear();
			notifyDataSetChanged();
		}
	}
}
