/*
 * Shows the user-center screen: it binds the menu rows, fetches badge counts from the server and
 * fills the header from the stored user profile. One click handler serves the screen rows and the
 * buttons of both dialogs the fragment builds; it opens the chosen screen or share target, then
 * reports a module code. State is shared through the static WarmhomeContants.userInfo and
 * WarmhomeContants.signs, which this fragment reads and, in requestData, replaces. initView must
 * run before requestData, and comDialog before any share method, because each sets up fields the
 * later calls use.
 */
package com.meltenex.warmhome.view.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.UserServicesImpl;
import com.meltenex.warmhome.common.file.FileUploadUtils;
import com.meltenex.warmhome.common.file.PicShowUtils;
import com.meltenex.warmhome.common.module.BaseFragment;
import com.meltenex.warmhome.common.module.myinterface.AutoLoginReturnListener;
import com.meltenex.warmhome.common.module.myview.CircularImageView;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.PicModel;
import com.meltenex.warmhome.model.UserModel;
import com.meltenex.warmhome.view.main.WarmhomeApp;
import com.meltenex.warmhome.view.shequgou.SQGCommonActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as the click listener for its own rows and for the buttons inside the invite and visitor
 * dialogs, so every click lands in the single onClick switch.
 */
public class UMainFragment extends BaseFragment implements View.OnClickListener{
	private View view;
	private RelativeLayout rl_myorder,rl_coupon,rl_fav,rl_completemyinfo,rl_setuserinfo,
	rl_myaccounts,rl_changearea,rl_invite,rl_set,rl_tuan,rl_point;
	private TextView tv_new4myorder,tv_new4coupon,tv_new4fav,tv_new4completemyinfo,
	tv_new4myaccounts,tv_new4changearea,tv_new4invite,tv_new4set,tv_new4tuan;
	private CircularImageView iv_userphoto;
	private TextView tv_username,tv_userphone;
	private UserServicesImpl userServices;
	private Dialog comDialog,exitDialog;
	private Context context;
	/**
	 * Set while a badge request is in flight so that the calls from initView and onStart do not
	 * start a second request; the load callback clears it.
	 */
	private boolean requestSign=false;
	/**
	 * Created lazily in comDialog and null until the invite dialog first opens, which is why
	 * onActivityResult checks it before forwarding results.
	 */
	public Tencent mTencent;
	private IWXAPI wxApi;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		view = inflater.inflate(R.layout.activity_usercenter, container,false);
		// Must run first: requestData relies on context, userServices and iv_userphoto, which are
		// assigned in initView.
		initView();
		requestData();
		return view;
	}

	void initView() {
		context=getActivity();
		userServices=new UserServicesImpl();
		
		/**最顶部*/
		rl_myorder=(RelativeLayout) view.findViewById(R.id.rl_myorder);
		rl_coupon=(RelativeLayout) view.findViewById(R.id.rl_coupon);
		rl_fav=(RelativeLayout) view.findViewById(R.id.rl_fav);
		rl_tuan=(RelativeLayout) view.findViewById(R.id.rl_tuan);
		
		/**中间*/
		rl_completemyinfo=(RelativeLayout) view.findViewById(R.id.rl_completemyinfo);
		rl_myaccounts=(RelativeLayout) view.findViewById(R.id.rl_myaccounts);
		rl_changearea=(RelativeLayout) view.findViewById(R.id.rl_changearea);
		rl_invite=(RelativeLayout) view.findViewById(R.id.rl_invite);

		/**最下部*/
		rl_set=(RelativeLayout) view.findViewById(R.id.rl_set);
		
		/**第一行*/
		rl_setuserinfo=(RelativeLayout) view.findViewById(R.id.rl_setuserinfo);
		rl_point=(RelativeLayout)view.findViewById(R.id.rl_point);
		// The points row is hidden, yet its listener is still registered below, so its onClick
		// case stays reachable only if the row is shown again.
		rl_point.setVisibility(View.GONE);
		
		iv_userphoto=(CircularImageView) view.findViewById(R.id.iv_userphoto);
		tv_username=(TextView) view.findViewById(R.id.tv_username);
		tv_userphone=(TextView) view.findViewById(R.id.tv_userphone);
		
		/**最顶部*/
		rl_myorder.setOnClickListener(this);
		rl_coupon.setOnClickListener(this);
		rl_fav.setOnClickListener(this);
		rl_tuan.setOnClickListener(this);
		
		/**中间*/
		rl_completemyinfo.setOnClickListener(this);
		rl_myaccounts.setOnClickListener(this);
		rl_changearea.setOnClickListener(this);
		rl_invite.setOnClickListener(this);

		/**最下部*/
		rl_set.setOnClickListener(this);
		
		/**第一行*/
		rl_setuserinfo.setOnClickListener(this);
		rl_point.setOnClickListener(this);
		
		tv_new4myorder=(TextView) view.findViewById(R.id.tv_new4myorder);
		tv_new4coupon=(TextView) view.findViewById(R.id.tv_new4coupon);
		tv_new4fav=(TextView) view.findViewById(R.id.tv_new4fav);
		tv_new4tuan=(TextView) view.findViewById(R.id.tv_new4tuan);
		tv_new4completemyinfo=(TextView) view.findViewById(R.id.tv_new4completemyinfo);
		tv_new4myaccounts=(TextView) view.findViewById(R.id.tv_new4myaccounts);
		tv_new4changearea=(TextView) view.findViewById(R.id.tv_new4changearea);
		tv_new4invite=(TextView) view.findViewById(R.id.tv_new4invite);
		tv_new4set=(TextView) view.findViewById(R.id.tv_new4set);
		
		// Also called from onStart; the requestSign flag turns the second call into a no-op while
		// the first request is still pending.
		requestSign();
	}
	
	/**从服务器加载标志*/
	public void requestSign(){
		if(!requestSign){
			requestSign=true;
			WarmhomeUtils.loadSignsFromServer(context, new AutoLoginReturnListener() {
				@Override
				public void back(boolean b) {
					// Badges are refreshed only when loading succeeds, so a failure leaves the
					// previous counts on screen; the flag is cleared either way so that a later
					// onStart can retry.
					if (b) {
						signTextView();	
					}
					requestSign = false;
				}
			});
		}
	}
	
	/**设置标志*/
	private void signTextView(){
		// Null means no counts have been loaded yet, and the badges keep their layout state. Each
		// counter is shown only when positive: chooseArea 3 shows a badge reading "3", while 0 or
		// a negative value hides it.
		if(WarmhomeContants.signs!=null){
				if( WarmhomeContants.signs.chooseArea > 0 ){
					tv_new4changearea.setText(String.valueOf(WarmhomeContants.signs.chooseArea));
					tv_new4changearea.setVisibility(View.VISIBLE);
				}else{
					tv_new4changearea.setVisibility(View.GONE);
				}
								
				if(WarmhomeContants.signs.completemyinfo > 0){
					tv_new4completemyinfo.setText(String.valueOf(WarmhomeContants.signs.completemyinfo));
					tv_new4completemyinfo.setVisibility(View.VISIBLE);
				}else{
					tv_new4completemyinfo.setVisibility(View.GONE);
				}
								
				if(WarmhomeContants.signs.invite > 0){
					tv_new4invite.setText(String.valueOf(WarmhomeContants.signs.invite));
					tv_new4invite.setVisibility(View.VISIBLE);
				}else{
					tv_new4invite.setVisibility(View.GONE);
				}
								
				if(WarmhomeContants.signs.myAccounts > 0){
					tv_new4myaccounts.setText(String.valueOf(WarmhomeContants.signs.myAccounts));
					tv_new4myaccounts.setVisibility(View.VISIBLE);
				}else {
					tv_new4myaccounts.setVisibility(View.GONE);
				}
								
				if(WarmhomeContants.signs.myCoupon > 0){
					tv_new4coupon.setText(String.valueOf(WarmhomeContants.signs.myCoupon));
					tv_new4coupon.setVisibility(View.VISIBLE);
				}else{
					tv_new4coupon.setVisibility(View.GONE);
				}
								
				if(WarmhomeContants.signs.myFav > 0){
					tv_new4fav.setText(String.valueOf(WarmhomeContants.signs.myFav));
					tv_new4fav.setVisibility(View.VISIBLE);
				}else{
					tv_new4fav.setVisibility(View.GONE);
				}
					
				if(WarmhomeContants.signs.myOrder>0){
					tv_new4myorder.setText(String.valueOf(WarmhomeContants.signs.myOrder));
					tv_new4myorder.setVisibility(View.VISIBLE);
				}else{
					tv_new4myorder.setVisibility(View.GONE);
				}
				
				if(WarmhomeContants.signs.systemSet> 0){
					tv_new4set.setText(String.valueOf(WarmhomeContants.signs.systemSet));
					tv_new4set.setVisibility(View.VISIBLE);
				}else{
					tv_new4set.setVisibility(View.GONE);
				}
			}	
		}
	
		@Override
		public void onClick(View v) {
			// Stays null for the dialog buttons, the profile row and the points row, so only cases
			// that assign a code are counted at the end.
			String moduleType=null;
			switch (v.getId()) {
			// The confirm and cancel buttons belong to exitDialog, which dialog() builds when
			// checkType finds a visitor account of type "05".
			case R.id.bt_sure:
				exitDialog.dismiss();
				if(WarmhomeContants.userInfo.getCheckType().equals("05")){
					WarmhomeApp.getInstance().exit();//退出访客登陆状态
					WarmhomeUtils.startActivity(getActivity(), RegisterUserInfoActivity.class, false, null);
				}
				break;
			case R.id.bt_cancel:
				exitDialog.dismiss();
				break;
			case R.id.rl_setuserinfo:
				if(checkType()){
					Intent intent1=new Intent(getActivity(),MyInfoSetActivity.class);
					// Request code 1007 is matched in onActivityResult to reload the profile after
					// the edit screen returns.
					startActivityForResult(intent1, 1007);
				}
				break;
			case R.id.rl_point:{
				Intent intentPoint = new Intent(context, MyPointMainActivity.class);
				startActivity(intentPoint);
				}
				break;
			case R.id.rl_tuan:{
				Intent it4 = new Intent(context, SQGCommonActivity.class);
				// The shop rows all open the same web container and differ only in the page
				// address passed in the uri extra; this row and the order row report the same
				// code, 6001.
				it4.putExtra("uri", "http://www.shop-portal.example:7777/mobile/myHome/group?access_token=");
				startActivity(it4);
				moduleType="6001";
				break;
			}
			case R.id.rl_myorder:{
				Intent it = new Intent(context, SQGCommonActivity.class);
				it.putExtra("uri", "http://www.shop-portal.example:7777/mobile/myHome/order?access_token=");
				startActivity(it);
				moduleType="6001";
				break;
			}
			case R.id.rl_coupon:{
				Intent it2 = new Intent(context, SQGCommonActivity.class);
				it2.putExtra("uri", "http://www.shop-portal.example:7777/mobile/myHome/coupon?access_token=");
				startActivity(it2);
				moduleType="6002";
				break;
			}
			case R.id.rl_fav:{
				Intent it3 = new Intent(context, SQGCommonActivity.class);
				it3.putExtra("uri", "http://www.shop-portal.example:7777/mobile/myHome/myCollect?access_token=");
				startActivity(it3);
				moduleType="6003";
				break;
			}
			case R.id.rl_completemyinfo:
				// Visitors get the prompt dialog instead of the screen, but the module code below
				// is still assigned, so the click is counted in both cases.
				if(checkType()){
					Intent intent3=new Intent(context,MyhouseListActivity4All.class);
					startActivity(intent3);
				}
				moduleType="6004";
				break;
			case R.id.rl_myaccounts:{

				// Only accounts of check type "01" that have a non-null house list reach the
				// members screen; all others get a toast. Request code 0 is not 1007, so its
				// result goes to the Tencent branch of onActivityResult when mTencent exists.
				if("01".equals(WarmhomeContants.userInfo.getCheckType()) && WarmhomeContants.userInfo.getHouseModels() != null){
					Intent intent4 = new Intent(context,MyUsersInHouseListActivity.class);
					startActivityForResult(intent4, 0);
				}else{
					WarmhomeUtils.toast(context, "此功能只针对业主开放");
				}
				moduleType="6005";
				break;
			}
			case R.id.rl_changearea:
				if(checkType()){
				Intent intent5 = new Intent(context,ChooseAreaActivity.class);
				startActivity(intent5);
				}
				moduleType="6006";
				break;
			case R.id.rl_invite:
				comDialog();
				moduleType="6007";
				break;
			case R.id.rl_set:{
				Intent intent7 = new Intent(context,SystemSetActivity.class);
				startActivity(intent7);
				moduleType="6008";
				break;
			}
			case R.id.ll_qq:{
				// The four share rows live in comDialog; the dialog is cancelled before the share
				// starts. shareToWX takes 0 for a chat session and 1 for the timeline.
				comDialog.cancel();
				share2Myfriends();
				break;//QQ
			}
			case R.id.ll_qqzo:{//QQ空间
				comDialog.cancel();
				shareToQzone();
				break;
			}
			case R.id.ll_weixin:{//微信朋友
				comDialog.cancel();
				shareToWX(0);
				break;
			}
			case R.id.ll_weixinfriend:{//微信朋友圈
				comDialog.cancel();
				shareToWX(1);
				break;
			}
			default:
				break;
			}
			// Counting happens once, after the switch, and only when a case set a non-empty code.
			if(!WarmhomeUtils.isEmpty(moduleType))
				WarmhomeUtils.appModuleHitTotal(context, moduleType, null);
		}
		
	@Override
	public void requestData() {
		// Clears the first-load flag inherited from BaseFragment.
		ifFirstLoad=false;
		/**获取用户信息*/
		UserModel userModel=userServices.loadUserinfo(context,"warmhome_01.db",null,3, WarmhomeContants.userInfo.getLoginName());
		if(userModel!=null){
			userModel.setHouseModels(WarmhomeContants.userInfo.getHouseModels());
			userModel.setAccessControlList(WarmhomeContants.userInfo.getAccessControlList());
			userModel.setAccessTermEnd(WarmhomeContants.userInfo.getAccessTermEnd());
			userModel.setNickName(WarmhomeContants.userInfo.getNickName());
			WarmhomeContants.userInfo=userModel;
			PicModel picModel = new PicModel();
			picModel.setSmallPicUrl(userModel.getEmSmallPicUrl());
			picModel.setBigPicUrl(userModel.getEmBigPicUrl());
			picModel.setSmallLocal(userModel.getLocalEmSmallPicUrl());
			picModel.setBigLocal(userModel.getLocalEmBigPicUrl());
			// A local small picture is preferred; otherwise the small URL is downloaded and the
			// result comes back through picHandler. If neither string passes isStringRule, the
			// photo view is left as it is.
			if(WarmhomeUtils.isStringRule(picModel.getSmallLocal())){
				PicShowUtils.setImageViewLocal(null,iv_userphoto, picModel, (Activity) context,userServices,0);
			}else if(WarmhomeUtils.isStringRule(picModel.getSmallPicUrl())){
				HttpRequestUtils.getNetBitmap(picModel.getSmallPicUrl(), picModel.getBigPicUrl(), null, picHandler, null);
			}
			tv_userphone.setText(userModel.getMobileNo());
			tv_username.setText(userModel.getUserName());
		}
	
	}

	/**
	 * Receives the map posted by HttpRequestUtils.getNetBitmap. It saves the picture details to
	 * the user table first, then shows the image from the "local" path, with "picurl2" as the big
	 * picture URL.
	 */
	Handler picHandler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Map<String, String> map=(Map<String, String>)msg.obj;
			if(map!=null){
				/**将地址更新到用户表中*/
				userServices.updatePicDetail(context, "warmhome_01.db", null, 3, map,0);
				PicModel pm = new PicModel();
				pm.setSmallLocal(map.get("local"));
				pm.setBigPicUrl(map.get("picurl2"));
				PicShowUtils.setImageViewLocal(null, iv_userphoto,pm, (Activity)context,userServices,0);
			}
		}
	};
	
	/**
	 * Builds the dialog, the Tencent instance and the WeChat API only once; later calls reuse them
	 * and just rebind the rows and show the dialog again. The share methods depend on this having
	 * run.
	 */
	void comDialog(){
		if(comDialog==null){
			mTencent=Tencent.createInstance("YOUR_QQ_APP_ID",context.getApplicationContext());
			comDialog=new Dialog(context, R.style.MyDialog);
			comDialog.setContentView(R.layout.layout_dialog_share_list);
			wxApi = WXAPIFactory.createWXAPI(context, null);
			wxApi.registerApp("YOUR_WX_APP_ID");
		}
		LinearLayout ll_qq = (LinearLayout) comDialog.findViewById(R.id.ll_qq);
		LinearLayout ll_qqzo=(LinearLayout) comDialog.findViewById(R.id.ll_qqzo);
		LinearLayout ll_weixin=(LinearLayout) comDialog.findViewById(R.id.ll_weixin);
		LinearLayout ll_weixinfriend=(LinearLayout) comDialog.findViewById(R.id.ll_weixinfriend);
		TextView tv_content=(TextView) comDialog.findViewById(R.id.tv_content);
		tv_content.setText("邀请通过");
		
		ll_qq.setOnClickListener(this);
		ll_qqzo.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_weixinfriend.setOnClickListener(this);
		WarmhomeUtils.setDialogWidthAndHeight(comDialog, context);
		comDialog.show();
	}
	
	/**分享给QQ好友*/
	public void share2Myfriends(){
		Bundle bundle = new Bundle();
		bundle.putString("targetUrl", "http://www.home.example/");
		bundle.putString("title", "e安居");
		// Uses the cached invite image when it exists; otherwise it decodes the bundled invite
		// drawable and passes along whatever path savPic2Local returns.
		String path = getQRInvitePath();
		if(path == null)
			path = FileUploadUtils.savPic2Local(null, BitmapFactory.decodeResource(getResources(), R.drawable.invite), 0, "Download","invite");
		bundle.putString("imageLocalUrl",path);//图片地址
		bundle.putString("summary", "扫一扫,加入e安居,您的生活智能助手");
		bundle.putString("appName", "e安居");
		mTencent.shareToQQ((Activity)context,bundle,new BaseUiListener());
	}
	
	/**
	 * 分享QQ空间
	 */
	private void shareToQzone() {
		// Same invite content as the QQ friend share, but the image path goes into a one-element
		// list under "imageUrl".
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("targetUrl", "http://www.home.example/");
		params.putString("title","e安居");
		ArrayList<String> imageUrls = new ArrayList<String>();
		String path = getQRInvitePath();
		if(path == null)
			path = FileUploadUtils.savPic2Local(null, BitmapFactory.decodeResource(getResources(), R.drawable.invite), 0, "Download","invite");
		imageUrls.add(path);
		params.putStringArrayList("imageUrl", imageUrls);
		params.putString("summary",
				"扫一扫,加入e安居,您的生活智能助手");
		params.putString("appName", "e安居");
		mTencent.shareToQzone((Activity)context, params, new BaseUiListener());
	}
	
	private void shareToWX(int type){
		// Nothing is sent when the WeChat client is not installed; a toast is shown instead.
		if(!wxApi.isWXAppInstalled()){
			WarmhomeUtils.toast(context,"您还未安装微信客户端");
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.shop.example:8080/backend/ws/app/download";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "e安居";
			if(type==1){
				// The timeline share also appends the slogan to the title, while a session share
				// keeps the bare title.
				msg.title += "\n扫一扫,加入e安居,您的生活智能助手";
			}
			msg.description = "扫一扫,加入e安居,您的生活智能助手";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.invite);
			msg.thumbData = WarmhomeUtils.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// 0 selects a chat session; any other value, not only 1, selects the timeline.
			req.scene = type==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		}
	}
	
	private String getQRInvitePath(){
		// Starts from the external storage root and appends "-ext" to that string when storage is
		// not mounted, then looks for the fixed invite file below it.
		String imgpath = Environment.getExternalStorageDirectory().toString();
		if(!android.os.Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
			imgpath+="-ext";
		}
		File myCaptureFile = new File(imgpath+"/warmhome/imgcache/Download/invite");
		// Returns null when the file is absent, which makes both QQ share methods fall back to
		// saving the drawable.
		return myCaptureFile.exists()?myCaptureFile.getPath():null;
	}
	
	/**
	 * Receives QQ share results; each outcome is only logged.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			LogUtil.i("QQ", "qq-cancel");
		}
		@Override
		public void onComplete(Object response) {
			LogUtil.i("QQ", "qq-onComplete");
		}
		@Override
		public void onError(UiError e) {
			LogUtil.i("QQ", "qq-onError");
		}
	}
	
	/**
	 * Returns true for any non-null check type other than "05". A "05" account sees the visitor
	 * dialog and gets false; a null type is logged and also gets false.
	 */
	private boolean checkType() {
		String checkType = WarmhomeContants.userInfo.getCheckType();
		boolean isCheck = false;
		if (checkType == null) {
			LogUtil.e("checkType-error", "");
		}else if (checkType.equals("05")) {
			dialog(getResources().getString(R.string.checkType_title_Visitor));
		} else {
			isCheck = true;
		}
		return isCheck;
	}
	
	protected void dialog(String content) {
		// A new dialog is built on every call, and exitDialog always points to the latest one,
		// which the confirm and cancel cases dismiss.
		exitDialog = new Dialog(context, R.style.MyDialog);
		exitDialog.setContentView(R.layout.layout_dialog_choosetime);
		LinearLayout ll_exit = (LinearLayout) exitDialog.findViewById(R.id.ll_exit);
		LinearLayout ll_time = (LinearLayout) exitDialog.findViewById(R.id.ll_time);
		TextView tv_content = (TextView) exitDialog.findViewById(R.id.tv_content);
		// The shared layout has an exit section and a time section; only the exit section is shown
		// here.
		ll_exit.setVisibility(View.VISIBLE);
		ll_time.setVisibility(View.GONE);
		Button bt_sure = (Button) exitDialog.findViewById(R.id.bt_sure);
		Button bt_cancel = (Button) exitDialog.findViewById(R.id.bt_cancel);
		tv_content.setText(content);
		bt_sure.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		exitDialog.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the badges each time the fragment starts, for example after returning from a
		// screen opened here.
		requestSign();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1007 reloads the profile after editing; every other code is forwarded to Tencent so
		// QQ share results reach BaseUiListener, but only once mTencent has been created.
		if(1007==requestCode){
			requestData();
		}else if(mTencent!=null){
			mTencent.onActivityResult(requestCode, resultCode, data); 
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
