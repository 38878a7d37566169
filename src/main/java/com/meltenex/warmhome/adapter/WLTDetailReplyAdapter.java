/*
 * Lists replies with nickname, time, praise count, avatar and content. A reply the user has not
 * yet praised can be praised by tapping its icon. createReplyPraise posts the voteReplyId together
 * with the row position as a string. praiseHandler expects that position back in the reply map.
 * When createResult is 0, it adds one to the row's praiseCount, marks the reply as praised and
 * redraws, so the row updates without reloading the list.
 */
package com.meltenex.warmhome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.myview.CircularImageView;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.impl.CommonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WLTDetailReplyAdapter extends BaseAdapter {
	
	Context mContext;
	ArrayList<HashMap<String, String>> myList;

	public WLTDetailReplyAdapter(Context context){
		this.mContext = context;
	}
	
	/**
	 * Clears the previous list object in place before replacing it. Passing the list already held
	 * therefore leaves the adapter with an empty list.
	 */
	public void setDatas(ArrayList<HashMap<String, String>> myList){
		if(this.myList!=null){
			this.myList.clear();
		}
		this.myList = myList;
	}
	
	/**
	 * Appends into the list last passed to setDatas, which is the caller's own object.
	 */
	public void loadMoreDatas(ArrayList<HashMap<String, String>> morList){
		if(morList!=null){
			this.myList.addAll(morList);
		}
	}
	
	public void clearDatas(){
		if(this.myList!=null){
			this.myList.clear();
		}
	}
	
	@Override
	public int getCount() {
		return myList == null ? 0 : myList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the holder is never
		// reused or tagged.
		ViewHolder holder = new ViewHolder();
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_wlt_detail_reply, null);
		holder.tv_nickName = (TextView)view.findViewById(R.id.tv_nickName);
		holder.tv_replyTime = (TextView)view.findViewById(R.id.tv_replyTime);
		holder.iv_praiseCount = (ImageView)view.findViewById(R.id.iv_praiseCount); 
		holder.tv_praiseCount = (TextView)view.findViewById(R.id.tv_praiseCount);
		holder.iv_userHeadPicSmall = (CircularImageView)view.findViewById(R.id.iv_userHeadPicSmall);
		holder.tv_content = (TextView)view.findViewById(R.id.tv_content);
		holder.tv_voteReplyId = (TextView)view.findViewById(R.id.tv_voteReplyId);
		
		final HashMap<String, String> hm = myList.get(position);
		
		holder.tv_nickName.setText(hm.get("nickName"));
		// Set as hint rather than text, so the value is shown in the hint style while the text
		// stays empty.
		holder.tv_replyTime.setHint(hm.get("replyTime"));
		
		String isReplyPraise = hm.get("isReplyPraise");
		// A praised reply shows the filled icon and has no listener; any other value shows the
		// outline icon and a tap sends a praise.
		if("Y".equals(isReplyPraise)){  //Y就是已经点过了，N就是没点过
			holder.iv_praiseCount.setImageResource(R.drawable.new_praise2);
			holder.iv_praiseCount.setClickable(false);
			holder.iv_praiseCount.setOnClickListener(null);
		}else{
			holder.iv_praiseCount.setImageResource(R.drawable.new_praise1);
			holder.iv_praiseCount.setClickable(false);
			holder.iv_praiseCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Captures this row's position, which travels with the request and identifies
					// the map to update when the reply arrives.
					createReplyPraise(hm.get("voteReplyId"),position);
				}
			});
		}
		holder.tv_praiseCount.setHint(hm.get("praiseCount"));
		holder.tv_voteReplyId.setText(hm.get("voteReplyId"));
		
		String userHeadPicSmall = hm.get("userHeadPicSmall");
		holder.iv_userHeadPicSmall.setTag(Integer.valueOf(position));
		if(!WarmhomeUtils.isEmpty(userHeadPicSmall)){
			try {
				// The stored avatar URL is URL-decoded as UTF-8 before loading. A decode failure,
				// such as a malformed escape, falls back to the default picture.
				Picasso.with(mContext).load(URLDecoder.decode(userHeadPicSmall,"utf-8")).into(holder.iv_userHeadPicSmall);
			} catch (Exception e) {
				e.printStackTrace();
				holder.iv_userHeadPicSmall.setImageResource(R.drawable.pic_jiping);
			}
		}else{
			holder.iv_userHeadPicSmall.setImageResource(R.drawable.pic_jiping);
		}
		
		holder.tv_content.setText(hm.get("content"));
		
		return view;
	}
	
	class ViewHolder{
		TextView tv_nickName;
		TextView tv_replyTime;
		ImageView iv_praiseCount;
		TextView tv_praiseCount;
		CircularImageView iv_userHeadPicSmall;
		TextView tv_content;
		TextView tv_voteReplyId;
	}
	
	Handler praiseHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			@SuppressWarnings("unchecked")
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if(rMap!=null){
				int createResult = (Integer)rMap.get("createResult");
				if(createResult == 0){
					// The position comes back as the string put there by createReplyPraise.
					int position = Integer.valueOf((String) rMap.get("position"));
					
					HashMap<String, String> hm = myList.get(position);
					// Adds one to the stored count, for example "4" becomes "5"; praiseCount must
					// be a numeric string.
					hm.put("praiseCount", new StringBuilder().append(Integer.valueOf(hm.get("praiseCount"))+1).toString());
					hm.put("isReplyPraise", "Y");
					notifyDataSetChanged();
				}
			}
		}
	};
	
	private void createReplyPraise(String voteReplyId,int position){
		
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("voteReplyId", voteReplyId);
		// Map values are strings, so the position is stored as its decimal text.
		hm.put("position", new StringBuilder().append(position).toString());
		
		HttpRequestUtils.postRequest(WarmhomeContants.createReplyPraise, hm, new CommonParser(), praiseHandler, mContext);
	}
}
