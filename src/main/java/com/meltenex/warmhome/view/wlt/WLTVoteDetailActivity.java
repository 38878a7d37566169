/*
 * Shows one two-option vote fetched by voteId. The user casts a vote by pressing and holding an
 * option; once they have voted, the screen shows the tallies and lets them read and post replies.
 * requestDetailData posts the id, and viewVoteHandler passes the parsed map to loadUIData; it then
 * requests the first reply page only if the user has voted, and voteReplyHandler either replaces
 * or extends the adapter's rows depending on isRefresh. Each network call goes through
 * HttpRequestUtils with a parser and a Handler whose message object is a result map, or null when
 * the request fails. Posting a reply may first require a nickname dialog, the share dialog sends
 * the vote link to QQ, Qzone or WeChat, and deleting a vote broadcasts its id and finishes with
 * RESULT_OK.
 */
package com.meltenex.warmhome.view.wlt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.WLTDetailReplyAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.file.FileUploadUtils;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.module.myview.CircularImageView;
import com.meltenex.warmhome.common.module.myview.PullToRefreshView;
import com.meltenex.warmhome.common.module.myview.RoundProgressBar;
import com.meltenex.warmhome.common.module.myview.WarmhomeListView;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.impl.CommonParser;
import com.meltenex.warmhome.parser.impl.WLTDetailParser;
import com.meltenex.warmhome.parser.impl.WLTDetailReplyParser;
import com.meltenex.warmhome.view.main.WarmhomeApp;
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
 * Acts as the pull-to-refresh listener for both ends, as the click listener for buttons on the
 * screen and in its dialogs, and as the item listener for reply rows.
 */
public class WLTVoteDetailActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,View.OnClickListener,AdapterView.OnItemClickListener{
	private Context context;
	private PullToRefreshView wlt_vote_detail_PullToRefreshView; 
	private WarmhomeListView wlt_vote_reply_listView;
	TextView tv_nickName,tv_refCommunityName,tv_title,tv_option1Count,tv_option2Count,tv_marks,tv_voteReplyCount,tv_noreply;
	TextView tv_statusDesc,tv_statusDesc2,tv_optionCountAll,tv_option1,tv_option2,tv_status_des1,tv_status_des2;
	ImageView iv_shareVoteIcon,iv_titleFileSmall,iv_delete,iv_share,iv_statusDesc,iv_statusDesc2,iv_option1,iv_option2,iv_option11,iv_option21,iv_line_reply;
	Button bt_reply;
	CircularImageView iv_userHeadPicSmall;
	RelativeLayout rl_all,rl_option;
	RoundProgressBar roundProgressBar1,roundProgressBar2;
	EditText et_reply,et_nickname;
	
	/**
	 * Filled from index 1 of WarmhomeUtils.getWidthAndHeigh and used only to size rl_option in
	 * initView.
	 */
	private int width;
	private String voteId;
	/**
	 * Colour values resolved once from resources in initView and applied to the two progress rings
	 * by loadUIData and the hold-to-vote animations.
	 */
	private int EMPTY,BT1DOWN,BT1UP,CIRCLE;
	
	WLTDetailReplyAdapter replyAdapter;
	HashMap<String, String> wltMap;
	
	private Dialog nickDialog,delDialog,comDialog;
	
	/**
	 * true means the next reply response replaces the adapter's rows and false means it is
	 * appended; header refresh and a posted reply set it true, footer refresh sets it false.
	 */
	private boolean isRefresh = true; 
	/**
	 * Paging cursor returned with each reply page and sent back on footer refresh; an empty value
	 * makes footer refresh end without a request.
	 */
	private String moreTime = "";
	
	/**
	 * Share title taken from a string resource in initView; the vote's own title goes into the
	 * share summary instead.
	 */
	private String title4share = "";
	
	/**
	 * The pattern has no fraction digits, so percentages become whole numbers; DecimalFormat's
	 * default half-even rounding turns 12.5 into 12 and 66.67 into 67.
	 */
	DecimalFormat df = new DecimalFormat("#");
	
	/**
	 * A deleteResult of 0 broadcasts the vote id so list screens can drop the row, sets RESULT_OK
	 * (replacing the result refreshList set) and closes the screen; any other code shows the
	 * server's deleteDescript, and a null map means the request failed.
	 */
	Handler deleteVoteHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>)msg.obj;
			if(rMap!=null){
				// deleteResult must be present as an Integer, otherwise the unboxing throws.
				int deleteResult = (Integer)rMap.get("deleteResult");
				if(deleteResult==0){
					Intent it = new Intent(WLTMainListDataFragment.RESULT_VOTE_DELETE);
					it.putExtra("voteId", voteId);
					sendBroadcast(it);
					setResult(Activity.RESULT_OK);
					WLTVoteDetailActivity.this.finish();
				}else{
					WarmhomeUtils.toast(context, rMap.get("deleteDescript").toString());
				}
			}else{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_deleteFails));
			}
		}
	};
	/**
	 * On a successful vote the whole detail is reloaded, so loadUIData redraws the screen in its
	 * voted state with the server's counts; any other result is ignored here.
	 */
	Handler createVoteRecordHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, Object> rMap = (Map<String, Object>)msg.obj;
			if(rMap!=null){
				int createResult = (Integer)rMap.get("createResult");
				if(createResult==0){
					requestDetailData();
				}
			}
		}
		
	};
	/**
	 * Handles every detail load. rl_all stays hidden until the first successful response arrives.
	 */
	Handler viewVoteHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, Object> rMap = (Map<String, Object>)msg.obj;
			if(rMap!=null){
				rl_all.setVisibility(View.VISIBLE);
				// Kept in wltMap so refreshList can read the counts and vote state.
				wltMap = (HashMap<String, String>)rMap.get("data");
				String isVote = wltMap.get("isVote");
				loadUIData(wltMap);
				refreshList();
				// When the user has voted, the loading dialog stays open because requestReplyData
				// shows its own and voteReplyHandler closes it; otherwise it is closed here, along
				// with both refresh spinners, and replies stay locked behind a hint.
				if("Y".equals(isVote)){
					et_reply.setBackgroundColor(getResources().getColor(R.color.white));
					et_reply.setEnabled(true);
					et_reply.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_inputComment));
					bt_reply.setVisibility(View.VISIBLE);
					requestReplyData(null);
				}else{
					et_reply.setBackgroundColor(getResources().getColor(R.color.huise));
					et_reply.setEnabled(false);
					et_reply.setHint("");
					bt_reply.setVisibility(View.GONE);
					tv_noreply.setVisibility(View.VISIBLE);
					tv_noreply.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_lookCommentRemind));
					wlt_vote_detail_PullToRefreshView.onHeaderRefreshComplete();
					wlt_vote_detail_PullToRefreshView.onFooterRefreshComplete();
					WarmhomeUtils.cancelDialog();
				}
			}else{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				wlt_vote_detail_PullToRefreshView.onHeaderRefreshComplete();
				wlt_vote_detail_PullToRefreshView.onFooterRefreshComplete();
				WarmhomeUtils.cancelDialog();
			}
		}
	};
	
	/**
	 * moreTime is always overwritten from the response, so a page that comes back without a cursor
	 * ends further paging.
	 */
	Handler voteReplyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>)msg.obj;
			if(rMap!=null){
				moreTime = (String)rMap.get("moreTime");
				Object replyTotal = rMap.get("replyTotal");
				// replyTotal refreshes the count in the header, which loadUIData first set from
				// voteReplyCount.
				if(!WarmhomeUtils.isEmpty(replyTotal)){
					tv_voteReplyCount.setHint(replyTotal.toString());
				}
				ArrayList<HashMap<String, String>> wltList = (ArrayList<HashMap<String, String>>)rMap.get("data");
				// On a refresh with no rows the empty hint replaces the list; when appending, the
				// list stays visible even if the page is empty. Pull-up loading is switched on
				// only here.
				if((wltList!=null&&wltList.size()>0)||!isRefresh){
					wlt_vote_detail_PullToRefreshView.setPULLUPABLE(true);
					wlt_vote_reply_listView.setVisibility(View.VISIBLE);
					tv_noreply.setVisibility(View.GONE);
				}else{
					wlt_vote_reply_listView.setVisibility(View.GONE);
					tv_noreply.setVisibility(View.VISIBLE);
					tv_noreply.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_commentRemind));
				}
				if(isRefresh){
					replyAdapter.setDatas(wltList);
				}else{
					replyAdapter.loadMoreDatas(wltList);
				}
				replyAdapter.notifyDataSetChanged();
			}else{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
			}
			
			// Both spinners are ended whatever the outcome, so a failed request does not leave the
			// view refreshing.
			wlt_vote_detail_PullToRefreshView.onHeaderRefreshComplete();
			wlt_vote_detail_PullToRefreshView.onFooterRefreshComplete();
		}
	};
	
	/**
	 * On success the typed name is stored in the shared user info and the pending reply is sent at
	 * once, so the user does not press reply again; the loading dialog stays up for submitReply,
	 * and createVoteReplyHandler closes it.
	 */
	Handler submitNicknameHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Map<String, Object> rMap = (Map<String, Object>)msg.obj;
			if(rMap!=null){
				int createResult = (Integer)rMap.get("createResult");
				if(createResult==0){
					WarmhomeContants.userInfo.setNickName(et_nickname.getText().toString());
					submitReply();
					nickDialog.dismiss();
				}else{
					WarmhomeUtils.cancelDialog();
					WarmhomeUtils.toast(context, rMap.get("createDescript").toString());
				}
			}else{
				WarmhomeUtils.cancelDialog();
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
			}
		};
	};
	

	/**
	 * A non-null saved state sends the user to startMain instead of rebuilding this screen, so
	 * initView does not run and its fields stay unset in that case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wlt_vote_detail);
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			startMain();
		}else{
			initView();
		}
	}
	/**
	 * Looks up every view and puts the screen in its not-yet-voted state: reply box disabled,
	 * list, hints and description views hidden, and the whole content hidden. It then starts the
	 * first detail request.
	 */
	private void initView() {
		WarmhomeApp.getInstance().addActivity(this);
		context = this;
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_voteResult));
		title4share = WarmhomeUtils.getResourcesString(context, R.string.string_wlt_name);
		
		// The vote shown here. Every request in this class sends this id except createVoteRecord,
		// which takes the id from the detail map.
		voteId= getIntent().getStringExtra("voteId");
		width=WarmhomeUtils.getWidthAndHeigh(context)[1];
		EMPTY=getResources().getColor(R.color.empty);
		BT1DOWN=getResources().getColor(R.color.WLT_BT1DOWN);
		BT1UP=getResources().getColor(R.color.juhuangse);
		CIRCLE=getResources().getColor(R.color.WLT_CIRCLE);
		
		et_reply = (EditText)findViewById(R.id.et_reply);
		et_reply.setBackgroundColor(getResources().getColor(R.color.huise));
		et_reply.setEnabled(false);
		et_reply.setHint("");
		bt_reply = (Button)findViewById(R.id.bt_reply);
		bt_reply.setVisibility(View.GONE);
		bt_reply.setOnClickListener(this);
		wlt_vote_detail_PullToRefreshView = (PullToRefreshView)findViewById(R.id.wlt_vote_detail_PullToRefreshView);
		wlt_vote_detail_PullToRefreshView.setOnHeaderRefreshListener(this);
		wlt_vote_detail_PullToRefreshView.setOnFooterRefreshListener(this);
		wlt_vote_detail_PullToRefreshView.setShowTimeGone(false);
		// Pull-up stays off until voteReplyHandler has shown something to page through.
		wlt_vote_detail_PullToRefreshView.setPULLUPABLE(false);
		
		wlt_vote_reply_listView = (WarmhomeListView)findViewById(R.id.wlt_vote_reply_listView);
		wlt_vote_reply_listView.setVisibility(View.GONE);
		replyAdapter = new WLTDetailReplyAdapter(context);
		wlt_vote_reply_listView.setAdapter(replyAdapter);
		wlt_vote_reply_listView.setOnItemClickListener(this);
		tv_noreply = (TextView)findViewById(R.id.tv_noreply);
		tv_noreply.setVisibility(View.GONE);
		
		
		tv_nickName = (TextView)findViewById(R.id.tv_nickName);
		tv_status_des1 = (TextView)findViewById(R.id.tv_status_des1);
		tv_status_des2 = (TextView)findViewById(R.id.tv_status_des2);
		tv_refCommunityName = (TextView)findViewById(R.id.tv_refCommunityName);
		tv_statusDesc = (TextView)findViewById(R.id.tv_statusDesc);
		tv_statusDesc2 = (TextView)findViewById(R.id.tv_statusDesc2);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_option1Count = (TextView)findViewById(R.id.tv_option1Count);
		tv_option2Count = (TextView)findViewById(R.id.tv_option2Count);
		tv_marks = (TextView)findViewById(R.id.tv_marks);
		tv_voteReplyCount = (TextView)findViewById(R.id.tv_voteReplyCount);
		tv_optionCountAll = (TextView)findViewById(R.id.tv_optionCountAll);
		
		iv_delete = (ImageView)findViewById(R.id.iv_delete);
		iv_share = (ImageView)findViewById(R.id.iv_share);
		iv_line_reply = (ImageView)findViewById(R.id.iv_line_reply);
		iv_line_reply.setVisibility(View.GONE);
		iv_titleFileSmall = (ImageView)findViewById(R.id.iv_titleFileSmall);
		iv_statusDesc = (ImageView)findViewById(R.id.iv_statusDesc);
		iv_statusDesc2 = (ImageView)findViewById(R.id.iv_statusDesc2);
		iv_option11 = (ImageView)findViewById(R.id.iv_option11);
		iv_option21 = (ImageView)findViewById(R.id.iv_option21);
		iv_option1 = (ImageView)findViewById(R.id.iv_option1);
		iv_option2 = (ImageView)findViewById(R.id.iv_option2);
		iv_shareVoteIcon = (ImageView)findViewById(R.id.iv_shareVoteIcon);
		tv_option1 = (TextView)findViewById(R.id.tv_option1);
		tv_option2 = (TextView)findViewById(R.id.tv_option2);
		roundProgressBar1 = (RoundProgressBar)findViewById(R.id.roundProgressBar1);
		roundProgressBar2 = (RoundProgressBar)findViewById(R.id.roundProgressBar2);
		iv_userHeadPicSmall = (CircularImageView)findViewById(R.id.iv_userHeadPicSmall);
		rl_option = (RelativeLayout)findViewById(R.id.rl_option);
		rl_all = (RelativeLayout)findViewById(R.id.rl_all);
		rl_all.setVisibility(View.GONE);
		iv_statusDesc.setVisibility(View.GONE);
		iv_statusDesc2.setVisibility(View.GONE);
		tv_statusDesc.setVisibility(View.GONE);
		tv_statusDesc2.setVisibility(View.GONE);
		
		// rl_option's height is 0.375 of (width minus 20dp); for example, width 1080 with 20dp at
		// 60px gives (1080-60)*0.375 = 382.5, truncated to 382.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_option.getLayoutParams();
		lp.height = (int) ((width-WarmhomeUtils.dip2px(context, 20))*0.375);
		rl_option.setLayoutParams(lp);
		
		// The title image is 1.5 times that height, 573 in the same example.
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv_titleFileSmall.getLayoutParams();
		lp2.height = (int) ((lp.height)*1.5);
		iv_titleFileSmall.setLayoutParams(lp2);
		
		requestDetailData();
	}
	/**
	 * Binds one detail map to the views and rewires the touch handlers for one of two states.
	 * After voting, the rings show each option's share and the option area toggles details; before
	 * voting, each option starts a hold-to-vote animation. option1Count and option2Count must be
	 * integer strings, or Integer.valueOf throws.
	 */
	private void loadUIData(final HashMap<String, String> hm){
		tv_nickName.setText(hm.get("nickName"));
		tv_refCommunityName.setHint(hm.get("refCommunityName"));
		tv_title.setText(hm.get("title"));
		tv_option1Count.setText(hm.get("option1Count"));
		tv_option2Count.setText(hm.get("option2Count"));
		tv_marks.setHint(hm.get("marks"));
		tv_voteReplyCount.setHint(hm.get("voteReplyCount"));
		tv_optionCountAll.setHint(String.valueOf(Integer.valueOf(hm.get("option1Count"))+Integer.valueOf(hm.get("option2Count"))));
		tv_nickName.setText(hm.get("nickName"));
		
		String titleFileSmall = hm.get("titleFileSmall");
		// Image URLs are URL-decoded as UTF-8 before Picasso loads them. An empty title image is
		// hidden, while an empty avatar, share icon or option image falls back to a default
		// drawable.
		if(!WarmhomeUtils.isEmpty(titleFileSmall)){
			try {
				Picasso.with(context).load(URLDecoder.decode(titleFileSmall,"utf-8")).into(iv_titleFileSmall);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			iv_titleFileSmall.setVisibility(View.VISIBLE);
		}else{
			iv_titleFileSmall.setVisibility(View.GONE);
		}
		String userHeadPicSmall = hm.get("userHeadPicSmall");
		if(!WarmhomeUtils.isEmpty(userHeadPicSmall)){
			try {
				Picasso.with(context).load(URLDecoder.decode(userHeadPicSmall,"utf-8")).into(iv_userHeadPicSmall);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			iv_userHeadPicSmall.setImageResource(R.drawable.zufang_main_default);
		}
		
		// The delete icon works only for the vote's owner; otherwise its listener is removed as
		// well as the icon hidden, since the same views are reused across reloads.
		if("Y".equals(hm.get("isOwn"))){
			iv_delete.setVisibility(View.VISIBLE);
			iv_delete.setClickable(true);
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog();
				}
			});
		}else{
			iv_delete.setVisibility(View.GONE);
			iv_delete.setClickable(false);
			iv_delete.setOnClickListener(null);
		}

		String shareVoteIcon = hm.get("shareVoteIcon");
		if(!WarmhomeUtils.isEmpty(shareVoteIcon)){
			try {
				Picasso.with(context).load(URLDecoder.decode(shareVoteIcon,"utf-8")).into(iv_shareVoteIcon);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			iv_shareVoteIcon.setImageResource(R.drawable.zufang_main_default);
		}
		// The share data is read when the icon is tapped, so it uses whatever image
		// iv_shareVoteIcon holds at that moment, scaled down by WarmhomeUtils with size argument
		// 60.
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				summary4share = hm.get("title");
				url = hm.get("shareUrl");
				bitmap4share = WarmhomeUtils.scaleDownBitmap(((BitmapDrawable)iv_shareVoteIcon.getDrawable()).getBitmap(), 60, context);
				comDialog();
			}
		});
		
		String optionType = hm.get("optionType");
		// optionType 02 shows the two options as images and hides their text; any other value
		// shows option1 and option2 as text.
		if("02".equals(optionType)){
			tv_option1.setVisibility(View.GONE);
			tv_option2.setVisibility(View.GONE);
			String option1FileSmall = hm.get("option1FileSmall");
			String option2FileSmall = hm.get("option2FileSmall");
			if(!WarmhomeUtils.isEmpty(option1FileSmall)){
				try {
					Picasso.with(context).load(URLDecoder.decode(option1FileSmall,"utf-8")).into(iv_option1);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				iv_option1.setImageResource(R.drawable.zufang_main_default);
			}
			if(!WarmhomeUtils.isEmpty(option2FileSmall)){
				try {
					Picasso.with(context).load(URLDecoder.decode(option2FileSmall,"utf-8")).into(iv_option2);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				iv_option2.setImageResource(R.drawable.zufang_main_default);
			}
		}else{
			tv_option1.setVisibility(View.VISIBLE);
			tv_option2.setVisibility(View.VISIBLE);
			tv_option1.setText(hm.get("option1"));
			tv_option2.setText(hm.get("option2"));
		}
		
		final int option1Count = Integer.valueOf(hm.get("option1Count"));
		final int option2Count = Integer.valueOf(hm.get("option2Count"));
		tv_optionCountAll.setHint(String.valueOf(option1Count+option2Count));
		
		final String voteOption = hm.get("voteOption");
		tv_voteReplyCount.setHint(hm.get("voteReplyCount"));
		String isVote = hm.get("isVote");
		
		tv_option1.setClickable(false);
		tv_option2.setClickable(false);
		
		// isVote Y means the user has voted, so the rings display results and the option images
		// take no presses.
		if("Y".equals(isVote)){

			iv_line_reply.setVisibility(View.VISIBLE);
			tv_option1Count.setVisibility(View.VISIBLE);
			iv_option1.setVisibility(View.VISIBLE);
			roundProgressBar1.setVisibility(View.VISIBLE);
			roundProgressBar1.setShowScale(true);
			roundProgressBar1.setCricleColor(CIRCLE);
			roundProgressBar1.setCricleProgressColor(BT1UP);
			
			// With no votes at all, each ring shows 50 from start point 45, which avoids dividing
			// by zero.
			if (option1Count + option2Count == 0) {
                roundProgressBar1.setStartPoint(45);
                roundProgressBar1.setProgress(50);
            } else {
				// The start point shifts by option 2's share of 180. With 3 and 1 votes it is 90 +
				// 180/4 = 135 and the progress is 75. Integer division truncates the shift, so 2
				// and 1 votes give 90 + 180/3 = 150.
				int startPoint = 90 + option2Count * 180 / (option1Count + option2Count);
				roundProgressBar1.setStartPoint(startPoint);
				int percent1 = Integer.valueOf(df.format((float) option1Count * 100 / (option1Count + option2Count)));
				roundProgressBar1.setProgress(percent1);
            }

			tv_option1Count.setText(String.valueOf(option1Count)+WarmhomeUtils.getResourcesString(context, R.string.string_wlt_ticket));
			iv_option11.setVisibility(View.VISIBLE);
			tv_option2Count.setVisibility(View.VISIBLE);
			iv_option2.setVisibility(View.VISIBLE);
			roundProgressBar2.setVisibility(View.VISIBLE);
			roundProgressBar2.setShowScale(true);
			roundProgressBar2.setCricleColor(CIRCLE);
			roundProgressBar2.setCricleProgressColor(BT1UP);
			if (option1Count + option2Count == 0) {
                roundProgressBar2.setStartPoint(45);
                roundProgressBar2.setProgress(50);
            } else {
				// Uses the same shift subtracted, so the two start points always add up to 180;
				// with 3 and 1 votes this ring gets 45 and progress 25.
				int startPoint = 90 - option2Count * 180 / (option1Count + option2Count);
				roundProgressBar2.setStartPoint(startPoint);
				int percent2 = Integer.valueOf(df.format((float) option2Count * 100 / (option1Count + option2Count)));
				roundProgressBar2.setProgress(percent2);
            }

			tv_option2Count.setText(String.valueOf(option2Count)+WarmhomeUtils.getResourcesString(context, R.string.string_wlt_ticket));
			iv_option21.setVisibility(View.VISIBLE);
			// voteOption 1 marks the first option as the user's choice; any other value marks the
			// second.
			if("1".equals(voteOption)){
				tv_status_des1.setVisibility(View.VISIBLE);
				tv_status_des2.setVisibility(View.GONE);
			}else{
				tv_status_des1.setVisibility(View.GONE);
				tv_status_des2.setVisibility(View.VISIBLE);
			}
			
			// Removes any hold-to-vote listeners that an earlier unvoted load set on the option
			// images.
			iv_option1.setClickable(false);
			iv_option1.setOnTouchListener(null);
			iv_option11.setClickable(false);
			iv_option2.setClickable(false);
			iv_option2.setOnTouchListener(null);
			iv_option21.setClickable(false);
			
			// Each tap toggles between the vote counts and the chosen option's description
			rl_option.setClickable(true);
			rl_option.setOnTouchListener(new View.OnTouchListener() {
				// A new listener is installed on every load, so the toggle always starts at 1 with
				// the counts shown; it flips only on ACTION_UP.
				int status = 1;
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							if (status == 1) {
								status = 2;
								roundProgressBar1.setVisibility(View.GONE);
								roundProgressBar2.setVisibility(View.GONE);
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
								}else{
									tv_statusDesc.setVisibility(View.GONE);
									iv_statusDesc.setVisibility(View.GONE);
									tv_statusDesc2.setVisibility(View.VISIBLE);
									iv_statusDesc2.setVisibility(View.VISIBLE);
								}
							}else {
								status = 1;
								tv_statusDesc.setVisibility(View.GONE);
								iv_statusDesc.setVisibility(View.GONE);
								tv_statusDesc2.setVisibility(View.GONE);
								iv_statusDesc2.setVisibility(View.GONE);
								tv_option1Count.setVisibility(View.VISIBLE);
								tv_option2Count.setVisibility(View.VISIBLE);
								roundProgressBar1.setVisibility(View.VISIBLE);
								roundProgressBar2.setVisibility(View.VISIBLE);
								iv_option11.setVisibility(View.VISIBLE);
								iv_option21.setVisibility(View.VISIBLE);
								if("1".equals(voteOption)){
									tv_status_des1.setVisibility(View.VISIBLE);
									tv_status_des2.setVisibility(View.GONE);
								}else{
									tv_status_des1.setVisibility(View.GONE);
									tv_status_des2.setVisibility(View.VISIBLE);
								}
							}
							break;
						default:
							break;
					}
					// Returning false leaves the event unconsumed, so the layout's own click
					// handling still receives it.
					return false;
				}
			});
		}else{
			// Not voted: both rings start empty with no scale, counts and markers are hidden, and
			// only the two option images accept touches.
			tv_option1Count.setVisibility(View.GONE);
			roundProgressBar1.setVisibility(View.VISIBLE);
			roundProgressBar1.setCricleProgressColor(BT1DOWN);
			roundProgressBar1.setShowScale(false);
			iv_option11.setVisibility(View.GONE);
			tv_status_des1.setVisibility(View.GONE);
			roundProgressBar1.setCricleColor(EMPTY);
			roundProgressBar1.setProgress(0);
			roundProgressBar1.setStartPoint(45);
			
			tv_option2Count.setVisibility(View.GONE);
			roundProgressBar2.setVisibility(View.VISIBLE);
			roundProgressBar2.setCricleProgressColor(BT1DOWN);
			roundProgressBar2.setShowScale(false);
			iv_option21.setVisibility(View.GONE);
			tv_status_des2.setVisibility(View.GONE);
			roundProgressBar2.setCricleColor(EMPTY);
			roundProgressBar2.setProgress(0);
			roundProgressBar2.setStartPoint(45);
			
			iv_option1.setClickable(true);
			iv_option11.setClickable(false);
			iv_option2.setClickable(true);
			iv_option21.setClickable(false);
			rl_option.setClickable(false);
			rl_option.setOnTouchListener(null);
			// Press and hold an option to fill its ring; a full ring casts the vote, releasing early rewinds it
			iv_option1.setOnTouchListener(new View.OnTouchListener() {
				// progress is shared with the animation thread. A value above 0 means an animation
				// is still filling or rewinding, so a new press is ignored until it is back at 0.
				// start is volatile because the UI thread clears it on release while the worker
				// loop reads it.
				int progress = 0;
				volatile boolean start = false;
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						if (progress>0) {
							return false;
						}
						progress=0;
						start = true;
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Adds 3 every 30 ms while held: 3, 6, ..., 99, 102. A full ring
								// takes 34 steps, about one second, and ends at 102.
								while (progress <= 100&&start) {
									roundProgressBar1.setProgress(progress=progress+3);
									try {
										Thread.sleep(30);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// If the press ended before 100, the ring counts back down by 3 to
								// exactly 0, since every value is a multiple of 3, and the thread
								// ends without voting.
								if (progress <100) {
									while (progress>0) {
										roundProgressBar1.setCricleColor(EMPTY);
										roundProgressBar1.setProgress(progress=progress-3);
										try {
											Thread.sleep(30);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									return;
								}
								// A completed hold sends option 1 from this worker thread; the
								// response comes back through createVoteRecordHandler, which was
								// created on the main thread.
								createVoteRecord(hm.get("voteId"), "1");
								roundProgressBar1.setProgress(progress=0);
							}}).start();
						break;
					case MotionEvent.ACTION_UP:
						start = false;
						break;
					case MotionEvent.ACTION_CANCEL:
						start = false;
						break;
					}
					return false;
				}
			});
			// Same hold-to-vote logic for the second option; it drives roundProgressBar2 and votes
			// 2.
			iv_option2.setOnTouchListener(new View.OnTouchListener() {
				int progress = 0;
				volatile boolean start = false;
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						if (progress>0) {
							return false;
						}
						progress=0;
						start = true;
						new Thread(new Runnable() {
							@Override
							public void run() {
								while (progress <= 100&&start) {
									roundProgressBar2.setProgress(progress=progress+3) ;
									try {
										Thread.sleep(30);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								if (progress <100) {
									while (progress>0) {
										roundProgressBar2.setCricleColor(EMPTY);
										roundProgressBar2.setProgress(progress=progress-3);
										try {
											Thread.sleep(30);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									return;
								}
								createVoteRecord(hm.get("voteId"), "2");
								roundProgressBar2.setProgress(progress=0);
							}
						}).start();
						break;
					case MotionEvent.ACTION_UP:
						start = false;
						break;
					case MotionEvent.ACTION_CANCEL:
						start = false;
						break;
					}
					return false;
				}
			});
		}
	}
	/**
	 * Reuses the choose-time dialog layout with its time row hidden. onClick dismisses it for both
	 * buttons and calls deleteVote for the sure button.
	 */
	void showDeleteDialog(){
		delDialog = new Dialog(context, R.style.MyDialog);
		delDialog.setContentView(R.layout.layout_dialog_choosetime);
		LinearLayout ll_exit=(LinearLayout)delDialog.findViewById(R.id.ll_exit);
		LinearLayout ll_time=(LinearLayout)delDialog.findViewById(R.id.ll_time);
		TextView tv_content = (TextView)delDialog.findViewById(R.id.tv_content);
		tv_content.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_sureDelete));
		ll_exit.setVisibility(View.VISIBLE);
		ll_time.setVisibility(View.GONE);
		
		Button bt_sure = (Button)delDialog.findViewById(R.id.bt_sure);
		Button bt_cancel = (Button)delDialog.findViewById(R.id.bt_cancel);
		bt_sure.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		delDialog.show();
	}
	/**
	 * The loading dialog cannot be cancelled, so the user waits for deleteVoteHandler, which
	 * closes it first.
	 */
	private void deleteVote(){
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("voteId", voteId);
		HttpRequestUtils.postRequest(WarmhomeContants.deleteVote, hm, new CommonParser(), deleteVoteHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_deletting), context);
		WarmhomeUtils.setCancelable(false);
	}
	/**
	 * Sends the chosen option, 1 or 2, without a loading dialog; it is called from the hold
	 * animation's worker thread.
	 */
	private void createVoteRecord(String voteId,String voteOption){
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("voteId", voteId);
		hm.put("voteOption", voteOption);
		HttpRequestUtils.postRequest(WarmhomeContants.createVoteRecord, hm, new CommonParser(), createVoteRecordHandler, context);
	}
	/**
	 * Runs for the first load, for header refresh and after a successful vote; viewVoteHandler
	 * closes its dialog, or voteReplyHandler does when the user has voted.
	 */
	private void requestDetailData(){
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("voteId", voteId);
		HttpRequestUtils.postRequest(WarmhomeContants.viewVote, hm, new WLTDetailParser(), viewVoteHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
	}
	/**
	 * Sets the activity result to the latest counts and vote state so the calling list can update
	 * its row. It runs after every detail load, so the caller gets the last load's values unless a
	 * delete replaces the result.
	 */
	private void refreshList(){
		Intent it = new Intent();
		it.putExtra("option1Count", wltMap.get("option1Count"));
		it.putExtra("option2Count", wltMap.get("option2Count"));
		it.putExtra("voteReplyCount", wltMap.get("voteReplyCount"));
		it.putExtra("voteOption", wltMap.get("voteOption"));
		it.putExtra("isVote", wltMap.get("isVote"));
		setResult(WLTMainListDataFragment.RESULT_VOTE_DETAIL_VOTE, it);
	}
	/**
	 * pageIndex is always 1; later pages are selected by moreTime, which is left out on a fresh
	 * load.
	 */
	private void requestReplyData(String moreTime){
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("voteId", voteId);
		hm.put("pageIndex", "1");
		if(moreTime!=null){
			hm.put("moreTime", moreTime);
		}
		HttpRequestUtils.postRequest(WarmhomeContants.voteReplyList, hm, new WLTDetailReplyParser(), voteReplyHandler, context);
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
	}
	/**
	 * Single dispatcher for the reply button and the buttons of the delete, nickname and share
	 * dialogs; the dialog fields it uses are set when those dialogs are built.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sure:
			delDialog.dismiss();
			deleteVote();
			break;
		case R.id.bt_reply:
			String content = et_reply.getText().toString();
			// An empty reply only shows a prompt; otherwise the nickname check decides whether a
			// name must be chosen first.
			if(content==null||"".equals(content)){
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_wlt_inputCommentContent));
			}else{
				checkNickName();
			}
			break;
		case R.id.bt_cancel:
			delDialog.dismiss();
			break;
		case R.id.bt_change:
			getNickName();
			break;
		case R.id.bt_back:
			nickDialog.dismiss();
			break;
		case R.id.bt_nickname_sure:
			submitNickName();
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
			// 0 sends to a WeChat chat and 1 to the timeline.
			shareToWX(0);
			break;
		case R.id.ll_weixinfriend:
			comDialog.cancel();
			shareToWX(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		TextView tv_nickName = (TextView)view.findViewById(R.id.tv_nickName);
		String nickName = tv_nickName.getText().toString();
		et_reply.setText("@"+nickName+" ");
		et_reply.setSelection(nickName.length()+2);
	}
	/**
	 * A reply needs a nickname. Without one, the nickname dialog opens and the reply is sent after
	 * the name is saved.
	 */
	private void checkNickName(){
		String nickName = WarmhomeContants.userInfo.getNickName();
		if(nickName==null||"".equals(nickName)){
			dialog();
		}else{
			submitReply();
		}
	}
	/**
	 * Builds a new nickname dialog each time and asks the server for a suggested name at once;
	 * nicknameHandler writes it into et_nickname, and bt_change requests another.
	 */
	protected void dialog() {
		nickDialog = new Dialog(context, R.style.MyDialog);
		nickDialog.setContentView(R.layout.layout_dialog_nickname);
		et_nickname = (EditText)nickDialog.findViewById(R.id.et_nickname);
		Button bt_nickname_sure = (Button)nickDialog.findViewById(R.id.bt_nickname_sure);
		Button bt_back = (Button)nickDialog.findViewById(R.id.bt_back);
		Button bt_change = (Button)nickDialog.findViewById(R.id.bt_change);
		et_nickname.setText("");
		
		bt_nickname_sure.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_change.setOnClickListener(this);
		nickDialog.show();
		
		getNickName();
	}
	/**
	 * An empty name only shows a prompt; otherwise the name is posted and submitNicknameHandler
	 * carries on with the reply.
	 */
	private void submitNickName() {
		String nickName = et_nickname.getText().toString();
		if(WarmhomeUtils.isEmpty(nickName)){
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_wlt_pleaseSetNickname));
		}else{
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("nickName", nickName);
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_submiting), this);
			WarmhomeUtils.setCancelable(false);
			HttpRequestUtils.postRequest(WarmhomeContants.updateNickName, pMap, new CommonParser(), submitNicknameHandler, context);
		}
	}
	
	/**
	 * On success, puts the server's suggested name into the dialog field; errors are shown as
	 * toasts with the server's createDescript.
	 */
	Handler nicknameHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>)msg.obj;
			if(rMap!=null){
				int createResult = (Integer)rMap.get("createResult");
				if(createResult==0){
					et_nickname.setText(rMap.get("nickName").toString());
				}else{
					WarmhomeUtils.toast(context, rMap.get("createDescript").toString());
				}
			}else{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
			}
		};
	};
	/**
	 * Sex code sent when the user's own value is neither 01 nor 02; getNickName flips it after
	 * each use, so successive requests send 01, 02, 01 and so on.
	 */
	String sex = "01";
	private void getNickName() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		// With no user info, the suggestion request is sent without a sex parameter.
		if(WarmhomeContants.userInfo!=null){
			String tempSex = WarmhomeContants.userInfo.getSex();
			if(!"01".equals(tempSex)&&!"02".equals(tempSex)){
				pMap.put("sex", sex);
				if("01".equals(sex)){
					sex = "02";
				}else{
					sex = "01";
				}
			}else{
				pMap.put("sex", tempSex);
			}
		}
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), this);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(WarmhomeContants.getNickName, pMap, new CommonParser(), nicknameHandler, context);
	}
	/**
	 * Posts the text still in et_reply; the response goes to createVoteReplyHandler.
	 */
	private void submitReply(){
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_submiting), this);
		WarmhomeUtils.setCancelable(false);
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("voteId", voteId);
		hm.put("content", et_reply.getText().toString());
		HttpRequestUtils.postRequest(WarmhomeContants.createVoteReply, hm, new CommonParser(), createVoteReplyHandler, context);
	}
	Handler createVoteReplyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>)msg.obj;
			if(rMap!=null){
				int createResult = (Integer)rMap.get("createResult");
				if(createResult==0){
					// Clearing the box and setting isRefresh makes the reload replace the list
					// from the first page, which includes the new reply.
					et_reply.setText("");
					isRefresh = true;
					requestReplyData(null);
				}else{
					// A failure is only logged with createDescript, and the typed text stays in
					// the box.
					LogUtil.w("createVoteReplyHandler", rMap.get("createDescript").toString());
				}
			}else{
				LogUtil.e("createVoteReplyHandler", WarmhomeUtils.getResourcesString(context, R.string.string_wlt_submitCommentFailure));
			}
		}
		
	};
	
	//分享用到的变量===================================
	public Tencent mTencent;
	private IWXAPI wxApi;
	private String url;
	private Bitmap bitmap4share;
	private String summary4share;
	String path;
	//分享用到的变量===================================
	
	void comDialog(){		
		// The QQ instance, the dialog and the WeChat API are created only on the first share;
		// later calls reuse them and only rebind the listeners and text.
		if(comDialog == null){			
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",context.getApplicationContext());
			comDialog = new Dialog(context, R.style.MyDialog);
			comDialog.setContentView(R.layout.layout_dialog_share_list);

			wxApi = WXAPIFactory.createWXAPI(context, null);
			wxApi.registerApp("YOUR_WX_APP_ID");
			
		}
		LinearLayout ll_qq = (LinearLayout)comDialog.findViewById(R.id.ll_qq);
		LinearLayout ll_qqzo = (LinearLayout)comDialog.findViewById(R.id.ll_qqzo);
		LinearLayout ll_weixin = (LinearLayout)comDialog.findViewById(R.id.ll_weixin);
		LinearLayout ll_weixinfriend = (LinearLayout)comDialog.findViewById(R.id.ll_weixinfriend);
		final TextView tv_content = (TextView)comDialog.findViewById(R.id.tv_content);
		tv_content.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_shareTo));
		
		ll_qq.setOnClickListener(this);
		ll_qqzo.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_weixinfriend.setOnClickListener(this);
		
		WarmhomeUtils.setDialogWidthAndHeight(comDialog, context);
		comDialog.show();
		
	}

	/**
	 * Shares to QQ. The share bitmap is saved to a file under Download named with the current
	 * time, and that local path goes in the bundle; BaseUiListener deletes the file whatever the
	 * outcome.
	 */
	public void share2Myfriends() {
		Bundle bundle = new Bundle();   
		bundle.putString("targetUrl", url);
		bundle.putString("title", title4share);
		path = FileUploadUtils.savPic2Local(null,bitmap4share , 0, "Download", String.valueOf(new Date().getTime()));
		bundle.putString("imageLocalUrl", path);
		bundle.putString("summary", summary4share);
		bundle.putString("appName", WarmhomeUtils.getResourcesString(context, R.string.string_text_eaj));
		mTencent.shareToQQ((Activity) context, bundle, new BaseUiListener());	
	}
	/**
	 * All three callbacks only log the outcome and remove the temporary image saved for the share.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			LogUtil.i("QQ","qq-cancel");
			deleteSharePic();
		}
		@Override
		public void onComplete(Object response) {
			LogUtil.i("QQ","qq-onComplete");
			deleteSharePic();
		}
		@Override
		public void onError(UiError e) {
			LogUtil.i("QQ","qq-onError");
			deleteSharePic();
		}
	}
	/**
	 * Qzone share uses req_type 1 with the saved image in an imageUrl list. Like the QQ share it
	 * overwrites path, so deleteSharePic removes the most recently saved file.
	 */
	private void shareToQzone () {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", url);
        params.putString("title", title4share);
        ArrayList<String> imageUrls = new ArrayList<String>();
        path = FileUploadUtils.savPic2Local(null,bitmap4share , 0, "Download", String.valueOf(new Date().getTime()));
        imageUrls.add(path);
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("summary", summary4share);
        params.putString("appName", WarmhomeUtils.getResourcesString(context, R.string.string_text_eaj));
		mTencent.shareToQzone((Activity) context, params, new BaseUiListener());
        
    }
	/**
	 * Shows a toast if WeChat is not installed; otherwise sends a webpage message with the share
	 * URL, title and summary.
	 */
	private void shareToWX(int scene){
		if(!wxApi.isWXAppInstalled()){
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_unInstall));
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
		    webpage.webpageUrl = url;
		    WXMediaMessage msg = new WXMediaMessage(webpage);
		    msg.title = title4share;
		    // For scene 1 the summary is also appended to the title on a new line.
		    if(scene==1){
		    	msg.title += ("\n" + summary4share);
		    }
		    msg.description = summary4share;
		    // bitmap4share is replaced by a 100x100 copy, so a later share from this screen starts
		    // from that smaller image.
		    bitmap4share = Bitmap.createScaledBitmap(bitmap4share, 100, 100, true);
		    msg.thumbData = WarmhomeUtils.bmpToByteArray(bitmap4share, false);
		    SendMessageToWX.Req req = new SendMessageToWX.Req();
		    // The current time in milliseconds serves as the request's transaction tag.
		    req.transaction = String.valueOf(System.currentTimeMillis());
		    req.message = msg;
		    req.scene = scene==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
		    wxApi.sendReq(req);
		}
	}

	/**
	 * Deletes the file at path, the image last saved by a QQ or Qzone share.
	 */
	private void deleteSharePic() {
		File myCaptureFile=new File(path);
    	if(myCaptureFile.exists()){
    		myCaptureFile.delete();
    	}
	}
	
	/**
	 * Footer pull loads the next page with the stored cursor; with no cursor there is nothing more
	 * to load, so the spinners are ended at once.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isRefresh = false;
		if(!WarmhomeUtils.isEmpty(moreTime)){
			requestReplyData(moreTime);
		}else{
			wlt_vote_detail_PullToRefreshView.onHeaderRefreshComplete();
			wlt_vote_detail_PullToRefreshView.onFooterRefreshComplete();
		}
	}

	/**
	 * Header pull reloads the whole detail, which in turn reloads the first reply page when the
	 * user has voted.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isRefresh = true;
		requestDetailData();
	}

}
