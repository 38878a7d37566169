/*
 * Binds a list of two-option votes to rows and lets the user vote by long-pressing an option
 * image, delete their own vote, open its detail screen, or share it to QQ, Qzone or WeChat.
 * getView fills each row from a string map in myList and attaches listeners that capture the row's
 * map and position. Voting, deleting and sharing store their context in adapter fields (delVoteId,
 * delPosition, bitmap4share, summary4share, url, path) that later callbacks read. Network replies
 * come back through Handlers that refresh the cached map, broadcast a deletion, or show a toast.
 * Dialogs are built on demand, and the share dialog is built once and reused.
 */
package com.meltenex.warmhome.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.file.FileUploadUtils;
import com.meltenex.warmhome.common.module.myview.CircularImageView;
import com.meltenex.warmhome.common.module.myview.RoundProgressBar;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.impl.CommonParser;
import com.meltenex.warmhome.view.wlt.WLTMainListDataFragment;
import com.meltenex.warmhome.view.wlt.WLTVoteDetailActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Row data lives only in myList; getItem and getItemId do not expose it, so callers read rows by
 * position from the list they passed to setDatas.
 */
public class WLTMainListDataAdapter extends BaseAdapter implements IMyAdapter, View.OnClickListener{
	Context mContext;
	Fragment mFragment;
	/**
	 * Each map holds one vote's fields as strings, including numeric counts such as
	 * "option1Count", which getView parses with Integer.valueOf.
	 */
	ArrayList<HashMap<String, String>> myList;
	private Dialog delDialog;
	/**
	 * delVoteId and delPosition are set when the delete icon is tapped; deleteVote and
	 * deleteVoteHandler read them later, so they describe the most recent row picked.
	 */
	private String delVoteId;
	private int delPosition;
	private Dialog comDialog;
	private IWXAPI wxApi;
	private Bitmap bitmap4share;
	private String summary4share;
	private String title4share="";
	private String url;
	public Tencent mTencent;  
	String path;
	/**
	 * The "#" pattern formats a float with no fraction digits, rounding half-even, so 66.67
	 * becomes "67" and 33.33 becomes "33"; the result is then parsed back to an int for the
	 * progress rings.
	 */
	DecimalFormat df = new DecimalFormat("#");
	/**
	 * Color ints resolved once in the constructor so getView can recolor progress rings without
	 * resource lookups on every row.
	 */
	private int EMPTY,BT1DOWN,BT1UP,CIRCLE;
	/**
	 * Taken from index 1 of the array returned by getWidthAndHeigh, and used only to size
	 * rl_option and iv_titleFileSmall when a row is inflated.
	 */
	private int width;
	/**
	 * Like the other Handlers, it is created while the adapter is being constructed, so it binds
	 * to the looper of the constructing thread, and its handleMessage runs there.
	 */
	Handler deleteVoteHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if(rMap == null){
				WarmhomeUtils.toast(mContext, WarmhomeUtils.getResourcesString(mContext, R.string.string_text_deleteFails));
			} else{
				// A deleteResult of 0 means success; any other value shows the server's
				// deleteDescript text instead. The row is not removed here; the broadcast lets the
				// receiving fragment do it.
				int result = (Integer)rMap.get("deleteResult");
				if(result == 0) {	
					//通知主界面做删除
					Intent it = new Intent(WLTMainListDataFragment.RESULT_VOTE_DELETE);
					it.putExtra("voteId", delVoteId);
					mContext.sendBroadcast(it);
				}else
					WarmhomeUtils.toast(mContext, rMap.get("deleteDescript"
							).toString());
			}
		};
	};
	/**
	 * Lets the long-press worker threads show a dialog on the Handler's thread; the message
	 * content is ignored.
	 */
	Handler checkHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.dialog(mContext, mContext.getResources().getString(R.string.checkType_title_Visitor));
		}
	};
	/**
	 * Runs after createVoteRecord's request returns. A null map or a non-zero createResult changes
	 * nothing, so the ring the worker thread reset stays at zero.
	 */
	Handler createVoteRecordHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if(rMap != null) {
				int result = (Integer)rMap.get("createResult");
				if(result == 0) {
					// position and voteOption are read back from the response map rather than from
					// adapter fields, because several votes on different rows may be in flight at
					// once.
					int position = Integer.valueOf((String) rMap.get("position"));
					String voteOption = (String) rMap.get("voteOption");
					//刷新本地缓存
					HashMap<String, String> hm = myList.get(position);
					hm.put("isVote", "Y");
					hm.put("voteOption", voteOption);
					if("1".equals(voteOption)){//1号选项
						// Increments the stored count string in place, e.g. "4" becomes "5"; the
						// other option's count is left untouched.
						hm.put("option1Count", new StringBuilder(String.valueOf(Integer.valueOf(hm.get("option1Count"))+1)).toString());
					}else{//2号选项
						hm.put("option2Count", new StringBuilder(String.valueOf(Integer.valueOf(hm.get("option2Count"))+1)).toString());
					}
					// Rebinding runs getView with isVote "Y", so the row switches to the result
					// view with the new counts.
					notifyDataSetChanged();
				}
			}
		}

	};
	/**
	 * A one-shot flag: when set, the next recycled row is returned as it stands without rebinding,
	 * and the flag clears itself.
	 */
	private boolean ifDownMove = false;
	@Override
	public void setIfDownMove(boolean ifDownMove) {
		this.ifDownMove = ifDownMove;
	}
	/**
	 * Needs a Context with resources; the Fragment is used only to start the detail screen so that
	 * its result returns to that fragment.
	 */
	public WLTMainListDataAdapter(Context context, Fragment fragment) {
		mContext = context;
		title4share = WarmhomeUtils.getResourcesString(mContext, R.string.string_wlt_name);
		mFragment=fragment;
		EMPTY = mContext.getResources().getColor(R.color.empty);
		BT1DOWN = mContext.getResources().getColor(R.color.WLT_BT1DOWN);
		BT1UP=mContext.getResources().getColor(R.color.juhuangse);
		CIRCLE = mContext.getResources().getColor(R.color.WLT_CIRCLE);
		width = WarmhomeUtils.getWidthAndHeigh(context)[1];
	}
	/**
	 * Stores the caller's list by reference, so later loadMoreDatas and clearDatas change the
	 * caller's list too; none of these calls notifyDataSetChanged, so the caller must.
	 */
	public void setDatas(ArrayList<HashMap<String, String>> myList) {
		this.myList = myList;
	}
	/**
	 * Requires setDatas to have been called first, since it appends to the existing list.
	 */
	public void loadMoreDatas(ArrayList<HashMap<String, String>> morList){
		myList.addAll(morList);
	}
	public int getDelPosition(){
		return delPosition;
	}
	/**清除数据*/
	public void clearDatas(){
		// With no list set this does nothing; otherwise the list is emptied in place.
		if(myList != null ){
			myList.clear();
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView can be attached before setDatas.
		return myList==null?0:myList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Rebinds every visible field on each call because rows are recycled; each branch below resets
	 * both the visibility and the listeners that another row's state may have left behind.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Heights are computed only on inflation. For a width of 1080 and a 20dp margin of 60px,
		// rl_option gets (1080-60)*0.375 = 382 and the title image 382*1.5 = 573.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_wlt_main_list, null);
		
			viewHolder.tv_voteId = (TextView) convertView.findViewById(R.id.tv_voteId);
			viewHolder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
			viewHolder.tv_status_des1 = (TextView) convertView.findViewById(R.id.tv_status_des1);
			viewHolder.tv_status_des2 = (TextView) convertView.findViewById(R.id.tv_status_des2);
			viewHolder.tv_refCommunityName = (TextView) convertView.findViewById(R.id.tv_refCommunityName);
			viewHolder.tv_statusDesc = (TextView) convertView.findViewById(R.id.tv_statusDesc);
			viewHolder.tv_statusDesc2 = (TextView) convertView.findViewById(R.id.tv_statusDesc2);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_option1Count = (TextView) convertView.findViewById(R.id.tv_option1Count);
			viewHolder.tv_option2Count = (TextView) convertView.findViewById(R.id.tv_option2Count);
			viewHolder.tv_marks = (TextView) convertView.findViewById(R.id.tv_marks);
			viewHolder.tv_voteReplyCount = (TextView) convertView.findViewById(R.id.tv_voteReplyCount);
			viewHolder.tv_optionCountAll=(TextView) convertView.findViewById(R.id.tv_optionCountAll);
			
			
			viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			viewHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
			
			viewHolder.iv_titleFileSmall = (ImageView) convertView.findViewById(R.id.iv_titleFileSmall);
			viewHolder.iv_statusDesc = (ImageView) convertView.findViewById(R.id.iv_statusDesc);
			viewHolder.iv_statusDesc2 = (ImageView) convertView.findViewById(R.id.iv_statusDesc2);
			viewHolder.iv_option11 = (ImageView) convertView.findViewById(R.id.iv_option11);
			viewHolder.iv_option21 = (ImageView) convertView.findViewById(R.id.iv_option21);
			viewHolder.iv_option1 = (ImageView) convertView.findViewById(R.id.iv_option1);
			viewHolder.iv_option2 = (ImageView) convertView.findViewById(R.id.iv_option2);
			viewHolder.iv_shareVoteIcon = (ImageView) convertView.findViewById(R.id.iv_shareVoteIcon);
			
			viewHolder.tv_option1 = (TextView) convertView.findViewById(R.id.tv_option1);
			viewHolder.tv_option2 = (TextView) convertView.findViewById(R.id.tv_option2);
			viewHolder.roundProgressBar1 = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar1);
			viewHolder.roundProgressBar2 = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar2);
			viewHolder.iv_userHeadPicSmall = (CircularImageView) convertView.findViewById(R.id.iv_userHeadPicSmall);
			viewHolder.rl_option = (RelativeLayout) convertView.findViewById(R.id.rl_option);
			viewHolder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.rl_option.getLayoutParams();
			lp.height=(int) ((width-WarmhomeUtils.dip2px(mContext, 20))*0.375);
			viewHolder.rl_option.setLayoutParams(lp);
			lp= (RelativeLayout.LayoutParams) viewHolder.iv_titleFileSmall.getLayoutParams();
			lp.height=(int) (viewHolder.rl_option.getLayoutParams().height*1.5);
			viewHolder.iv_titleFileSmall.setLayoutParams(lp);
			
			convertView.setTag(viewHolder);
		}else{
			// Skipping the rebind keeps whatever row this view last showed; setIfDownMove controls
			// when that happens.
			if(ifDownMove){
				ifDownMove = false;
				return convertView;
			}
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Integer.valueOf on a missing or non-numeric count throws NumberFormatException, so every
		// map must carry numeric option1Count and option2Count.
		final HashMap<String, String> hm = myList.get(position);
		
		viewHolder.tv_voteId.setText(hm.get("voteId"));
		viewHolder.tv_nickName.setText(hm.get("nickName"));
		viewHolder.tv_refCommunityName.setHint(hm.get("refCommunityName"));
		viewHolder.tv_title.setText(hm.get("title"));
		viewHolder.tv_option1Count.setText(hm.get("option1Count"));
		viewHolder.tv_option2Count.setText(hm.get("option2Count"));
		viewHolder.tv_marks.setHint(hm.get("marks"));
		viewHolder.tv_voteReplyCount.setHint(hm.get("voteReplyCount"));
		viewHolder.tv_optionCountAll.setHint(new StringBuilder(
				String.valueOf(Integer.valueOf(hm.get("option1Count"))+Integer.valueOf(hm.get("option2Count")))).toString());
		viewHolder.tv_nickName.setText(hm.get("nickName"));
		
		//隐藏掉
		viewHolder.iv_statusDesc.setVisibility(View.GONE);
		viewHolder.iv_statusDesc2.setVisibility(View.GONE);
		viewHolder.tv_statusDesc.setVisibility(View.GONE);
		viewHolder.tv_statusDesc2.setVisibility(View.GONE);
		String titleFileSmall = hm.get("titleFileSmall");
		// Image URLs are stored URL-encoded and decoded before Picasso loads them; an encoding
		// failure is only printed and leaves the image view as it was.
		if(!WarmhomeUtils.isEmpty(titleFileSmall)){
			try {
				Picasso.with(mContext).load( URLDecoder.decode(titleFileSmall, "utf-8")).into(viewHolder.iv_titleFileSmall);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			viewHolder.iv_titleFileSmall.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_titleFileSmall.setVisibility(View.GONE);
		}
		String userHeadPicSmall = hm.get("userHeadPicSmall");
		if(!WarmhomeUtils.isEmpty(userHeadPicSmall)){
			try {
				Picasso.with(mContext).load( URLDecoder.decode(userHeadPicSmall, "utf-8")).into(viewHolder.iv_userHeadPicSmall);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}else{
			// An empty avatar or share icon falls back to a default drawable so a recycled row
			// does not show another row's picture.
			viewHolder.iv_userHeadPicSmall.setImageResource(R.drawable.zufang_main_default);
		}
		String shareVoteIcon = hm.get("shareVoteIcon");
		if(!WarmhomeUtils.isEmpty(shareVoteIcon)){
			try {
				Picasso.with(mContext).load( URLDecoder.decode(shareVoteIcon, "utf-8")).into(viewHolder.iv_shareVoteIcon);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}else{
			viewHolder.iv_shareVoteIcon.setImageResource(R.drawable.zufang_main_default);
		}
		// Only the owner's rows get a delete listener; the else branch clears it because a
		// recycled view would otherwise keep a previous owner row's listener.
		if("Y".equals(hm.get("isOwn"))){
			viewHolder.iv_delete.setVisibility(View.VISIBLE);
			viewHolder.iv_delete.setClickable(true);
			viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// show() does not block, so delVoteId and delPosition are set before the user
					// can press the confirm button.
					showDeleteDialog();
					delVoteId = hm.get("voteId");
					delPosition = position;
				}
			});
		}else{
			viewHolder.iv_delete.setVisibility(View.GONE);
			viewHolder.iv_delete.setClickable(false);
			viewHolder.iv_delete.setOnClickListener(null);
		}
		final ImageView shareIV=viewHolder.iv_shareVoteIcon;
		
		//分享
		viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share image is taken from the row's current share icon drawable, which must
				// be a BitmapDrawable; scaleDownBitmap then reduces it before the dialog opens.
				if(WarmhomeUtils.checkType(mContext)){
					summary4share=hm.get("title");
					url=hm.get("shareUrl");
					bitmap4share=((BitmapDrawable)shareIV.getDrawable()).getBitmap();
					bitmap4share=WarmhomeUtils.scaleDownBitmap(bitmap4share, 60, mContext);
					comDialog();
				}
			}
		});
		
		// 跳转
		viewHolder.rl_all.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Records delPosition as well, so getDelPosition returns the last row opened
					// here or marked for deletion.
					if(WarmhomeUtils.checkType(mContext)){
						delPosition=position;
						Intent it = new Intent(mContext, WLTVoteDetailActivity.class);
						it.putExtra("voteId", hm.get("voteId"));
						// Request code 1 delivers the result to mFragment's onActivityResult
						// rather than to the hosting activity.
						mFragment.startActivityForResult (it, 1);	
					}
				}
		});		
				
		
		final RoundProgressBar rb1=viewHolder.roundProgressBar1,rb2=viewHolder.roundProgressBar2;
		final ImageView iv1=viewHolder.iv_option1,iv2=viewHolder.iv_option2;
		//投票选项类别 02：图片，其他：文字
	
		String optionType = hm.get("optionType");
		if("02".equals(optionType)){//图片
			viewHolder.tv_option1.setVisibility(View.GONE);
			viewHolder.tv_option2.setVisibility(View.GONE);
			String option1FileSmall = hm.get("option1FileSmall");
			String option2FileSmall = hm.get("option2FileSmall");
			if(!WarmhomeUtils.isEmpty(option1FileSmall)){
				try {
					Picasso.with(mContext).load( URLDecoder.decode(option1FileSmall, "utf-8")).into(iv1);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}else{
				iv1.setImageResource(R.drawable.zufang_main_default);
			}
			if(!WarmhomeUtils.isEmpty(option2FileSmall)){
				try {
					Picasso.with(mContext).load( URLDecoder.decode(option2FileSmall, "utf-8")).into(iv2);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}else{
				iv2.setImageResource(R.drawable.zufang_main_default);
			}
		}else{//文字
			viewHolder.tv_option1.setVisibility(View.VISIBLE);
			viewHolder.tv_option2.setVisibility(View.VISIBLE);
			// Clears any option picture left by a recycled image-type row.
			iv1.setImageBitmap(null);
			iv2.setImageBitmap(null);
			
			viewHolder.tv_option1.setText(hm.get("option1"));
			viewHolder.tv_option2.setText(hm.get("option2"));
		}
				
		/**其他变量*/
		final TextView tv_option1Count = viewHolder.tv_option1Count, tv_option2Count=viewHolder.tv_option2Count,
				tv_status_des1=viewHolder.tv_status_des1,tv_status_des2=viewHolder.tv_status_des2,
				tv_statusDesc=viewHolder.tv_statusDesc,tv_statusDesc2=viewHolder.tv_statusDesc2;
		final ImageView iv_statusDesc = viewHolder.iv_statusDesc,iv_statusDesc2=viewHolder.iv_statusDesc2;
		final ImageView iv_option11 = viewHolder.iv_option11,iv_option21=viewHolder.iv_option21;
		// The total is shown as a hint; in the example below, with counts 3 and 1 it reads "4".
		int option1Count=Integer.valueOf(hm.get("option1Count")),
				option2Count=Integer.valueOf(hm.get("option2Count"));
		viewHolder.tv_optionCountAll.setHint(new StringBuilder(
				String.valueOf(option1Count+option2Count)).toString());
		final String voteOption = hm.get("voteOption");
		viewHolder.tv_voteReplyCount.setHint(hm.get("voteReplyCount"));
		String isVote = hm.get("isVote");
		
		viewHolder.tv_option1.setClickable(false);
		viewHolder.tv_option2.setClickable(false);
		
		if("Y".equals(isVote)){//已投票，展示结果
			tv_option1Count.setVisibility(View.VISIBLE);
			iv1.setVisibility(View.VISIBLE);
			rb1.setVisibility(View.VISIBLE);
			rb1.setShowScale(true);
			rb1.setCricleColor(CIRCLE);
			rb1.setCricleProgressColor(BT1UP);
			// With no votes yet, both rings show half progress from a fixed start point instead of
			// dividing by zero.
			if(option1Count+option2Count==0){
				rb1.setStartPoint(45);
				rb1.setProgress(50);
			}else{
				// The start angle uses integer division. With counts 3 and 1 the total is 4: rb1
				// starts at 90+1*180/4 = 135 with progress 75, and rb2 starts at 90-45 = 45 with
				// progress 25.
				rb1.setStartPoint(90+option2Count*180/(option1Count+option2Count));
				rb1.setProgress(Integer.valueOf(df.format((float)option1Count*100/(option1Count+option2Count))));
			}
			tv_option1Count.setText(new StringBuilder(String.valueOf(option1Count)).append(WarmhomeUtils.getResourcesString(mContext, R.string.string_wlt_ticket)).toString());
			iv_option11.setVisibility(View.VISIBLE);
			
			tv_option2Count.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			rb2.setVisibility(View.VISIBLE);
			rb2.setShowScale(true);
			rb2.setCricleColor(CIRCLE);
			rb2.setCricleProgressColor(BT1UP);
			if(option1Count+option2Count==0){
				rb2.setStartPoint(45);
				rb2.setProgress(50);
			}else{
				rb2.setStartPoint(90-option2Count*180/(option1Count+option2Count));
				rb2.setProgress(Integer.valueOf(df.format((float)option2Count*100/(option1Count+option2Count))));
			}
			tv_option2Count.setText(new StringBuilder(String.valueOf(option2Count)).append(WarmhomeUtils.getResourcesString(mContext, R.string.string_wlt_ticket)).toString());
			iv_option21.setVisibility(View.VISIBLE);
			
			// Any voteOption other than "1" is treated as option 2.
			if("1".equals(voteOption)){
				tv_status_des1.setVisibility(View.VISIBLE);
				tv_status_des2.setVisibility(View.GONE);
			}
			else{
				tv_status_des1.setVisibility(View.GONE);
				tv_status_des2.setVisibility(View.VISIBLE);
			}
			
			// Removing the touch listeners stops a recycled unvoted row's long-press voting from
			// firing on a voted row.
			iv1.setClickable(false);
			iv1.setOnTouchListener(null);
			iv_option11.setClickable(false);
			iv2.setClickable(false);
			iv2.setOnTouchListener(null);
			iv_option21.setClickable(false);
			
			// rl_option must be clickable to keep receiving the gesture after ACTION_DOWN, because
			// the listener below returns false and only reacts on ACTION_UP.
			viewHolder.rl_option.setClickable(true);
			// 抬起时在结果和所选项说明之间切换
			viewHolder.rl_option.setOnTouchListener(new View.OnTouchListener() {
				// The toggle state belongs to this listener instance; each rebind creates a new
				// listener, so the row starts again in the results view.
				public int status=1;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case  MotionEvent.ACTION_UP: 
							if(status==1){
								status=2;
								rb1.setVisibility(View.GONE);
								rb2.setVisibility(View.GONE);
								tv_option1Count.setVisibility(View.GONE);
								tv_option2Count.setVisibility(View.GONE);
								tv_status_des1.setVisibility(View.GONE);
								tv_status_des2.setVisibility(View.GONE);
								iv_option11.setVisibility(View.GONE);
								iv_option21.setVisibility(View.GONE);
								if("1".equals(voteOption)){
									tv_statusDesc.setVisibility(View.VISIBLE);
									iv_statusDesc.setVisibility(View.VISIBLE);
									tv_statusDesc2.setVisibility(View.GONE);
									iv_statusDesc2.setVisibility(View.GONE);
								}
								else{
									tv_statusDesc.setVisibility(View.GONE);
									iv_statusDesc.setVisibility(View.GONE);
									tv_statusDesc2.setVisibility(View.VISIBLE);
									iv_statusDesc2.setVisibility(View.VISIBLE);
								}
							}else{
								status=1;
								tv_statusDesc.setVisibility(View.GONE);
								iv_statusDesc.setVisibility(View.GONE);
								tv_statusDesc2.setVisibility(View.GONE);
								iv_statusDesc2.setVisibility(View.GONE);
								tv_option1Count.setVisibility(View.VISIBLE);
								tv_option2Count.setVisibility(View.VISIBLE);
								rb1.setVisibility(View.VISIBLE);
								rb2.setVisibility(View.VISIBLE);
								iv_option11.setVisibility(View.VISIBLE);
								iv_option21.setVisibility(View.VISIBLE);
								if("1".equals(voteOption)){
									tv_status_des1.setVisibility(View.VISIBLE);
									tv_status_des2.setVisibility(View.GONE);
								}
								else{
									tv_status_des1.setVisibility(View.GONE);
									tv_status_des2.setVisibility(View.VISIBLE);
								}
							}
							break;
					}
					return false;
				}
			});
			
		}else{//未投票
			// Unvoted rows show empty rings with no counts or choice markers until the user
			// long-presses an option.
			tv_option1Count.setVisibility(View.GONE);
			rb1.setVisibility(View.VISIBLE);
			rb1.setCricleProgressColor(BT1DOWN);
			rb1.setShowScale(false);
			iv_option11.setVisibility(View.GONE);
			tv_status_des1.setVisibility(View.GONE);
			rb1.setCricleColor(EMPTY);
			rb1.setProgress(0);
			rb1.setStartPoint(45);
			tv_option2Count.setVisibility(View.GONE);
			rb2.setVisibility(View.VISIBLE);
			rb2.setCricleProgressColor(BT1DOWN);
			rb2.setShowScale(false);
			iv_option21.setVisibility(View.GONE);
			tv_status_des2.setVisibility(View.GONE);
			rb2.setCricleColor(EMPTY);
			rb2.setProgress(0);
			rb2.setStartPoint(45);
			
			iv1.setClickable(true);
			iv_option11.setClickable(false);
			iv2.setClickable(true);
			iv_option21.setClickable(false);
			
			// Removes the result toggle that a previously voted row may have attached to this
			// recycled view.
			viewHolder.rl_option.setClickable(false);
			viewHolder.rl_option.setOnTouchListener(null);
			// 长按直到进度走满才投票，中途松开则进度回退
			iv1.setOnTouchListener(new View.OnTouchListener() {
				// progress and start are shared between the UI thread and the worker thread; start
				// is volatile so the worker sees a release promptly.
				int progress=0;
				volatile boolean start=false;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case  MotionEvent.ACTION_DOWN:
							// A new press is ignored while progress is above zero, so a second
							// worker is not started during a fill or rewind.
							if(progress<=0){
								progress=0;
								final Runnable r = new Runnable() {
									@Override
									public void run() {
										// Adds 3 every 30 ms while the finger stays down; the loop
										// exits at 102, after about 34 steps or roughly one
										// second, or as soon as start turns false.
										while(progress <= 100 && start) {
											progress+=3;
											rb1.setProgress(progress);
									        try {
												Thread.sleep(30);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
										// Releasing early leaves progress below 100, so the ring
										// rewinds in steps of 3; as progress is always a multiple
										// of 3, it stops at exactly 0.
										if(progress<100){
											while(progress > 0) {
												progress-=3;
												rb1.setCricleColor(EMPTY);
												rb1.setProgress(progress);
												try {
													Thread.sleep(30);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
										}else{
											// A full press votes only if the adapter's own
											// checkType passes; otherwise the visitor dialog is
											// posted through checkHandler, since this code runs on
											// the worker thread.
											if(checkType()){
												createVoteRecord(hm.get("voteId"), "1", position);
											}else{
												checkHandler.sendEmptyMessage(0);
												rb1.setCricleColor(EMPTY);
											}
											// Resetting to 0 lets the next ACTION_DOWN start a new
											// worker; the vote result itself shows after
											// createVoteRecordHandler rebinds the row.
											progress=0;
											rb1.setProgress(progress);
										}
									}
								};
								start = true;
								new Thread(r).start();
							}
							break;
						// Both CANCEL and UP only clear start; the worker thread decides whether
						// to vote or rewind from the progress it reached.
						case  MotionEvent.ACTION_CANCEL:
							start=false;
							break;
						case  MotionEvent.ACTION_UP: 
							start=false;
							break;
					}
					// Returning false passes the event on; since iv1 is clickable its own touch
					// handling keeps the gesture, so the matching ACTION_UP still arrives.
					return false;
				}
			});
			// Mirrors the iv1 listener for option "2" on rb2, with its own progress and start
			// state.
			iv2.setOnTouchListener(new View.OnTouchListener() {
				int progress=0;
				volatile boolean start=false;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case  MotionEvent.ACTION_DOWN:
							if(progress<=0){
								progress=0;
								final Runnable r = new Runnable() {
									@Override
									public void run() {
										while(progress <= 100 && start) {
											progress+=3;
											rb2.setProgress(progress);
									        try {
												Thread.sleep(30);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
										if(progress<100){
											while(progress > 0) {
												progress-=3;
												rb2.setCricleColor(EMPTY);
												rb2.setProgress(progress);
												try {
													Thread.sleep(30);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
										}else{
											if(checkType()){
												createVoteRecord(hm.get("voteId"), "2", position);
											}else{
												checkHandler.sendEmptyMessage(0);
												rb2.setCricleColor(EMPTY);
											}
											progress=0;
											rb2.setProgress(progress);
										}
									}
								};
								start = true;
								new Thread(r).start();
							}
							break;
						case  MotionEvent.ACTION_CANCEL:
							start=false;
							break;
						case  MotionEvent.ACTION_UP: 
							start=false;
							break;
					}
					return false;
				}
			});

		}
		
		return convertView;
	}
	/**
	 * Builds a new dialog each time from the shared choose-time layout, showing the confirm
	 * section and hiding the time section; both buttons route to this adapter's onClick.
	 */
	void showDeleteDialog(){
		delDialog= new Dialog(mContext,R.style.MyDialog);
		delDialog.setContentView(R.layout.layout_dialog_choosetime);
		LinearLayout ll_exit= (LinearLayout) delDialog.findViewById(R.id.ll_exit);
		LinearLayout ll_time= (LinearLayout) delDialog.findViewById(R.id.ll_time);
		TextView tv_content= (TextView) delDialog.findViewById(R.id.tv_content);
		tv_content.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_sureDelete));
		ll_exit.setVisibility(View.VISIBLE);
		ll_time.setVisibility(View.GONE);
		Button bt_sure = (Button)delDialog.findViewById(R.id.bt_sure);
		Button bt_cancel = (Button) delDialog.findViewById(R.id.bt_cancel);
		bt_sure.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		delDialog.show();
	}
	/**删除投票*/
	private void deleteVote(){
		// The request carries the stored voteId and position; deleteVoteHandler closes the
		// progress dialog that is shown right after the request is sent.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("voteId", delVoteId);
		hm.put("position", new StringBuilder(String.valueOf(delPosition)).toString());
		HttpRequestUtils.postRequest(WarmhomeContants.deleteVote, hm,
				new CommonParser(), deleteVoteHandler, mContext);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_deletting), mContext);
		// Makes the progress dialog non-cancelable, so it stays until deleteVoteHandler calls
		// cancelDialog.
		WarmhomeUtils.setCancelable(false);
	}
	/**投票记录*/
	private void createVoteRecord(String voteId, String option, int position){
		// Sends the chosen option ("1" or "2") and row position as strings;
		// createVoteRecordHandler uses these values from the reply to update the cached row.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("voteId", voteId);
		hm.put("voteOption", option);
		hm.put("position", new StringBuilder(String.valueOf(position)).toString());
		HttpRequestUtils.postRequest(WarmhomeContants.createVoteRecord, hm,
				new CommonParser(), createVoteRecordHandler, mContext);
	}
	
	/**
	 * Holds one row's views so recycled rows skip findViewById; it is stored as the row view's
	 * tag.
	 */
	class ViewHolder{
		TextView tv_voteId, tv_nickName, tv_status_des1, tv_status_des2,tv_refCommunityName
		, tv_statusDesc, tv_statusDesc2, tv_title, tv_option1Count
		, tv_option2Count, tv_marks, tv_voteReplyCount, tv_optionCountAll;
		
		ImageView iv_delete, iv_share, iv_titleFileSmall, iv_statusDesc, iv_statusDesc2, iv_option11, iv_option21
		, iv_option1, iv_option2, iv_shareVoteIcon
		;
		CircularImageView iv_userHeadPicSmall;
		RelativeLayout rl_all,rl_option;
		RoundProgressBar roundProgressBar1,roundProgressBar2;
		TextView tv_option1,tv_option2;
	}

	/**
	 * Shared click handler for the delete dialog buttons and the four share targets; the share
	 * dialog is cancelled before sharing so it does not stay on screen.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_sure:
			delDialog.dismiss();
			deleteVote();
			break;
		case R.id.bt_cancel:
			delDialog.dismiss();
			break;
		case R.id.ll_qq:
			comDialog.cancel();
			share2Myfriends();
			break;
		case R.id.ll_qqzo:
			comDialog.cancel();
			shareToQzone();
			break;
		case R.id.ll_weixin:
			comDialog.cancel();
			shareToWX(0);
			break;
		case R.id.ll_weixinfriend:
			comDialog.cancel();
			shareToWX(1);
			break;
		}
	}
	
	//分享对话框
	void comDialog(){
		// The QQ instance, share dialog and WeChat API are created only on the first share and
		// then reused; listeners and text are set on every call.
		if(comDialog==null){
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
			comDialog= new Dialog(mContext,R.style.MyDialog);
			comDialog.setContentView(R.layout.layout_dialog_share_list);
			wxApi = WXAPIFactory.createWXAPI(mContext, null);
			wxApi.registerApp("YOUR_WX_APP_ID");  
		}
		LinearLayout ll_qq= (LinearLayout) comDialog.findViewById(R.id.ll_qq),
				ll_qqzo= (LinearLayout) comDialog.findViewById(R.id.ll_qqzo),
				ll_weixin= (LinearLayout) comDialog.findViewById(R.id.ll_weixin),
				ll_weixinfriend= (LinearLayout) comDialog.findViewById(R.id.ll_weixinfriend);
		TextView tv_content= (TextView) comDialog.findViewById(R.id.tv_content);
		tv_content.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_shareTo));
		ll_qq.setOnClickListener(this);
		ll_qqzo.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_weixinfriend.setOnClickListener(this);
		WarmhomeUtils.setDialogWidthAndHeight(comDialog, mContext);
		comDialog.show();
	}
	
	//分享到好友
	public void share2Myfriends()
	{
		final Bundle bundle = new Bundle();
		bundle.putString("targetUrl", url);
		bundle.putString("title", title4share);
		// Saves the share bitmap to a file named with the current time in milliseconds and keeps
		// its path in the field, which BaseUiListener later deletes.
		path=com.meltenex.warmhome.common.file.FileUploadUtils.savPic2Local(null, bitmap4share, 0, "Download", String.valueOf(new Date().getTime()));
        bundle.putString("imageLocalUrl",path);
        bundle.putString("summary", summary4share);
		bundle.putString("appName", WarmhomeUtils.getResourcesString(mContext, R.string.string_text_eaj));
	
		// mContext must be an Activity here, since the QQ share call takes an Activity.
		mTencent.shareToQQ((Activity) (mContext), bundle, new BaseUiListener());
	}
	
	//分享到空间
	private void shareToQzone () {
		Bundle bundle = new Bundle();
		// Qzone takes a list of image paths, so the single saved file is wrapped in a list.
		bundle.putInt("req_type", 1);
		bundle.putString("targetUrl", url);
		bundle.putString("title", title4share);
		ArrayList<String> imageUrls = new ArrayList<String>();
		path=com.meltenex.warmhome.common.file.FileUploadUtils.savPic2Local(null, bitmap4share, 0, "Download", String.valueOf(new Date().getTime()));
        imageUrls.add(path);
		bundle.putStringArrayList("imageUrl", imageUrls);
		bundle.putString("summary", summary4share);
		bundle.putString("appName", WarmhomeUtils.getResourcesString(mContext, R.string.string_text_eaj));
		mTencent.shareToQzone((Activity)(mContext), bundle, new BaseUiListener());
	}
	
	//分享到微信
	private void shareToWX(int number){
		// Without WeChat installed, only a toast is shown and nothing is sent.
		if(!wxApi.isWXAppInstalled()){
			WarmhomeUtils.toast(mContext, WarmhomeUtils.getResourcesString(mContext, R.string.string_text_unInstall));
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title4share;
			// Target 1 (the timeline) appends the summary to the title after a newline; target 0
			// (a chat) keeps the plain title and relies on the description.
			if(number==1)
				msg.title+="\n"+summary4share;
			msg.description = summary4share;
			
			// Replaces bitmap4share with a 100x100 copy used as the thumbnail bytes, so later
			// shares from the same dialog use this smaller bitmap until the share icon is tapped
			// again.
			bitmap4share=Bitmap.createScaledBitmap(bitmap4share, 100, 100, true);
			msg.thumbData=WarmhomeUtils.bmpToByteArray(bitmap4share,false);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id for this request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = number != 0?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		}
	}
	/** 检查用户的状态 **/
	private boolean checkType() {
		// Returns true only when the stored check type is non-null and not "05"; a null value is
		// logged and treated as not allowed.
		boolean result = false;
		String checkType = WarmhomeContants.userInfo.getCheckType();
		if(checkType == null) {
			LogUtil.e("checkType-error", "");
		}else if(!checkType.equals("05")){//游客
			result = true;
		}
		
		return result;
	}
	
	//回调
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			// All three callbacks delete the saved share image, so the file is removed however the
			// QQ share ends.
			LogUtil.i("QQ", "qq-cancel");
			deleteSharePic();
		}

		@Override
		public void onComplete(Object arg0) {
			LogUtil.i("QQ", "qq-onComplete");
			deleteSharePic();
		}

		@Override
		public void onError(UiError arg0) {
			LogUtil.i("QQ", "qq-onError");
			deleteSharePic();
		}
	}
	private void deleteSharePic(){
		// Uses the path from the most recent QQ or Qzone share, so only the latest saved file is
		// removed.
		File myCaptureFile = new File(path);
		if(myCaptureFile.exists()){
			myCaptureFile.delete();
		}
	}
}
