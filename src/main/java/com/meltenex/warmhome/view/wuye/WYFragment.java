/*
 * Builds the property-services home screen: an auto-advancing ad pager with dot indicators, a grid
 * of top modules and a list of lower modules, all read as JSON from three SharedPreferences stores
 * keyed by community id and login name. On creation the cached data is shown at once while a
 * header refresh runs. That refresh logs in again when needed, fetches section "02" and reloads
 * all three stores on success. Taps on grid or list rows are routed by the link codes in each row,
 * and some of them pass through a user-status check. That check may open a confirm dialog whose
 * buttons this fragment handles.
 */
package com.meltenex.warmhome.view.wuye;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.WYBlowModuleListAdapter;
import com.meltenex.warmhome.adapter.WYFirstPageModuleListAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.file.PicLoadTool;
import com.meltenex.warmhome.common.module.BaseFragment;
import com.meltenex.warmhome.common.module.myinterface.AutoLoginReturnListener;
import com.meltenex.warmhome.common.module.myview.PullToRefreshView;
import com.meltenex.warmhome.common.module.myview.WarmhomeGridView;
import com.meltenex.warmhome.common.module.myview.WarmhomeViewPager;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.WYAdvertModel;
import com.meltenex.warmhome.model.WYModuleListModel;
import com.meltenex.warmhome.parser.impl.WYAdvertListParser;
import com.meltenex.warmhome.parser.impl.WYModuleListParser;
import com.meltenex.warmhome.view.fuwu.FWActivity;
import com.meltenex.warmhome.view.main.WarmhomeApp;
import com.meltenex.warmhome.view.usercenter.CompleteUserInfoActivity;
import com.meltenex.warmhome.view.usercenter.RegisterUserInfoActivity;
import com.meltenex.warmhome.view.usercenter.SystemSetActivity;
import com.meltenex.warmhome.view.wuye.activities.CommunityActivitiesMainActivity2;
import com.meltenex.warmhome.view.wuye.bill.BillDetailActivity;
import com.meltenex.warmhome.view.wuye.news.NewsListActivity;
import com.meltenex.warmhome.view.wuye.notice.NoticeDetailActivity;
import com.meltenex.warmhome.view.wuye.notice.NoticeListActivity;
import com.meltenex.warmhome.view.wuye.report.ReportMainActivity;
import com.meltenex.warmhome.view.wuye.suggest.SuggestMainActivity;
import com.meltenex.warmhome.view.wuye.visitor.VisitorManagerActivity;
import com.meltenex.warmhome.view.wuye.zufang.ZufangMainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own listener for pull-to-refresh, for item clicks on both the grid and the
 * list, and for the buttons of the status dialog.
 */
public class WYFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener{
	private View view;
	private Context context;
	PullToRefreshView mPullToRefreshView;
	WYBlowModuleListAdapter blowModuleListAdapter;
	private ListView blowModuleListView;
	private WarmhomeGridView gv_wuyemanager;
	private WarmhomeViewPager tabpager_advert;
	/**
	 * The parsed grid modules, replaced on every successful reload of the first-page store.
	 */
	List<WYModuleListModel> firstPageModuleList;
	WYFirstPageModuleListAdapter firstPageModuleListAdapter;
	/**
	 * One dot per ad, where index i matches pager page i; rebuilt by each call to loadPics.
	 */
	private ArrayList<ImageView> groupView;
	private LinearLayout ll_diandian;
	private PicLoadTool pt;
	private List<WYAdvertModel> advertModels;
	/**
	 * Running counter for dot view ids. It grows with every reload and is never reset, so each
	 * reload first hides every view id from 1 to temp before it adds new dots.
	 */
	int temp=0;
	/**
	 * The single active auto-advance timer; it is cancelled and replaced each time a page is
	 * selected or the ads are reloaded.
	 */
	private MyTimeCount time;
	/**
	 * Link code of the row tapped last, kept as a field but written only in onItemClick.
	 */
	private String link="";
	/**
	 * Kept as a field so onClick can dismiss the dialog that dialog() opened last.
	 */
	private Dialog exitDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_wuye, container, false);
		initView();
		return view;
	}
	
	private void initView() {
		context = getActivity();
		pt = new PicLoadTool(context);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Pull-up is turned off; onFooterRefresh still exists but only ends the footer animation.
		mPullToRefreshView.setPULLUPABLE(false);
		mPullToRefreshView.setMyAdapter(null);
		mPullToRefreshView.setShowTimeGone(false);
		
		blowModuleListAdapter = new WYBlowModuleListAdapter(context);
		blowModuleListView = (ListView) view.findViewById(R.id.showList);
		blowModuleListView.setAdapter(blowModuleListAdapter);
		blowModuleListView.setOnItemClickListener(this);
		
		firstPageModuleListAdapter = new WYFirstPageModuleListAdapter(context);
		gv_wuyemanager = (WarmhomeGridView) view.findViewById(R.id.gv_wuyemanager);
		gv_wuyemanager.setAdapter(firstPageModuleListAdapter);
		gv_wuyemanager.setOnItemClickListener(this);
		
		tabpager_advert = (WarmhomeViewPager) view.findViewById(R.id.tabpager_advert);
		ll_diandian = (LinearLayout) view.findViewById(R.id.ll_diandian);
		requestData();
	}
	
	@Override
	public void requestData() {
		// Starts the network refresh first, then shows whatever is cached, so the screen fills
		// before the request returns; the request's callback reloads the same three stores.
		onHeaderRefresh(null);
		loadBlowModuleFromLocal();
		loadFirstPageModuleFromLocal();
		loadAdvertFromLocal();
	}
	
	/**
	 * 广告
	 */
	@SuppressWarnings("deprecation")
	public void loadAdvertFromLocal() {
		SharedPreferences sp = context.getSharedPreferences("warmHome_firstPageAdvert", Context.MODE_PRIVATE);
		// The key is "data_02_" followed by community id, "_" and login name, the same layout the
		// two module loaders use against their own preference files.
		String jsonString = sp.getString("data_"+"02"+"_"+WarmhomeContants.userInfo.getCommunityId()+"_"+WarmhomeContants.userInfo.getLoginName(),"");
		if(!WarmhomeUtils.isEmpty(jsonString)){
			WYAdvertListParser parser = new WYAdvertListParser();
			advertModels = parser.parser2(jsonString);
			// Swiping is allowed only with two or more ads, so a single ad stays fixed.
			if(advertModels !=null && advertModels.size()>1){
				tabpager_advert.setCanMove(true);
			}else{
				tabpager_advert.setCanMove(false);
			}
			loadPics();
		}
	}
	
	void loadPics(){
		// Hides the dots of the previous load (ids 1 to temp) instead of removing them from
		// ll_diandian.
		if(groupView !=null&&groupView.size()>0){
			for (int i = 1; i < temp+1; i++) {
				view.findViewById(i).setVisibility(View.GONE);
			}
		}
		int picL = advertModels.size();
		groupView=new ArrayList<ImageView>();
		// Each dot is a 5dp square with a 5dp right margin; the same params object is shared by
		// all dots.
		LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(WarmhomeUtils.dip2px(context, 5), WarmhomeUtils.dip2px(context, 5));
		layoutParams.setMargins(0, 0, WarmhomeUtils.dip2px(context, 5), 0);
		for (int i = 0; i < picL; i++) {
			temp++;
			ImageView imageView = new ImageView(context);
			imageView.setId(temp);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(layoutParams);
			// The first dot starts as the selected drawable, matching page 0 shown first.
			if(i==0){
				imageView.setBackgroundResource(R.drawable.top_dian1);
			}
			else{
				imageView.setBackgroundResource(R.drawable.top_dian2);
			}
			groupView.add(imageView);
			ll_diandian.addView(imageView);
		}
		// Builds a new ImageView for every page instantiated; getCount follows advertModels, so a
		// reload that replaces the list changes the page count.
		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			@Override
			public int getCount() {
				return advertModels.size();
			}
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = null;
				// Since getCount returns the list size, this runs only with at least one ad, so
				// the null return is not reached while the list is non-empty.
				if (advertModels != null && advertModels.size() > 0) {
					imageView = new ImageView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					imageView.setLayoutParams(lp);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					pt.loadImage4List(advertModels.get(position).getSmallPicUrl(), "Download", imageView);
					// Only ads with a non-empty link get a click handler; others are display only.
					if (!WarmhomeUtils.isEmpty(advertModels.get(position).getLink())) {
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								WarmhomeUtils.appModuleHitTotal(context, "1001",advertModels.get(position).getProgrameId());
								// 进入内置浏览器
								Intent it = new Intent(context,NoticeDetailActivity.class);
								// Any value other than "N", null or empty included, opens with the
								// COMMUNITYACTIVITIES type, while onItemClick gives that type only
								// for "Y".
								if ("N".equals(advertModels.get(position).getLinkWithToken())) {
									it.putExtra("type",SystemSetActivity.ABOUTUS);
								} else {
									it.putExtra("type","COMMUNITYACTIVITIES");
								}
								it.putExtra("url", advertModels.get(position).getLink());
								startActivity(it);
							}
						});
					}
					container.addView(imageView);
				}
				return imageView;
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		tabpager_advert.setAdapter(adapter);
		tabpager_advert.setOnPageChangeListener(new MyOnPageChangeListener());
		// Cancels the earlier timer so a reload never leaves two timers moving the pager.
		if(time !=null){
			time.cancel();
			time = null;
		}
		if(advertModels !=null && advertModels.size()>0){
			String stime=advertModels.get(0).getDuation();
			// Each ad's duration is in seconds, with 5 as the default when isStringRule rejects
			// it; a duration "8" gives an 8000 ms timer.
			int itime=5;
			if(WarmhomeUtils.isStringRule(stime)){
				itime=Integer.valueOf(stime);
			}
			time = new MyTimeCount(itime*1000, 1000);
			// Positions count the ads from 1: position 1 is page 0, and the first finish moves to page 1.
			time.setPosition(1);
			time.start();
		}
	}
	
	/**
	 * Keeps the dots and the timer in step with the page shown, whether it was reached by swipe or
	 * by the timer.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {
			// The pager counts its pages from 0, the dots and the timer from 1.
			position++;
			// Checks that the 1-based position lies between 1 and the ad count before indexing
			// groupView and advertModels.
			if(position>0 && position< advertModels.size()+1 ){
				groupView.get(position-1).setBackgroundResource(R.drawable.top_dian1);
				for (int i = 0; i < groupView.size(); i++) {
					if(i != position-1){
						groupView.get(i).setBackgroundResource(R.drawable.top_dian2);
					}
				}
				// A manual swipe restarts the countdown, so the new page gets its full duration.
				if(time !=null){
					time.cancel();
					time = null;
				}
				// Uses the duration of the ad now shown, not of the first ad.
				String stime=advertModels.get(position-1).getDuation();
				int itime=5;
				if(WarmhomeUtils.isStringRule(stime)){
					itime=Integer.valueOf(stime);
				}
				time = new MyTimeCount(itime*1000, 1000);
				// Because the timer holds the 1-based position, calling setCurrentItem(position)
				// on finish shows the next page; at position 2 it moves to page 2.
				time.setPosition(position);
				time.start();
			}
		}
	}
	
	/**
	 * One-shot countdown: onTick does nothing and only onFinish acts, moving the pager, which
	 * fires onPageSelected and so starts the next timer.
	 */
	class MyTimeCount extends CountDownTimer {
		private int position;
		public MyTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			if(advertModels!=null){
				// Wraps to the first page once position+1 passes the ad count. With 3 ads, a timer set
				// at position 3 moves to page 0 and one at position 2 moves to page 2 (the third ad).
				if(position+1> advertModels.size()){
					// The pager can already be null if the timer ends after onDestroy cleared it.
					if(tabpager_advert!=null){
						tabpager_advert.setCurrentItem(0);
					}
				}else{
					if(tabpager_advert!=null){
						tabpager_advert.setCurrentItem(position);
					}
				}
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {
		}
		public void setPosition(int position) {
			this.position = position;
		}
	}
	
	/**
	 *下方的1级数据 
	 */
	public void loadBlowModuleFromLocal() {
		SharedPreferences sp = context.getSharedPreferences("warmHome_belowModule", Context.MODE_PRIVATE);
		// The same key layout as the ad store, read here from the lower-module preference file.
		String jsonString = sp.getString("data_"+"02"+"_"+WarmhomeContants.userInfo.getCommunityId()+"_"+WarmhomeContants.userInfo.getLoginName(),"");
		if(!"".equals(jsonString)){
			WYModuleListParser parser = new WYModuleListParser();
			List<WYModuleListModel> blowModuleList = parser.parser2(jsonString);
			blowModuleListAdapter.setDatas(blowModuleList);
			blowModuleListAdapter.notifyDataSetChanged();
			// Runs after notifyDataSetChanged so the resize sees the new rows.
			WarmhomeUtils.setListViewHeightBasedOnChildren(blowModuleListView);
		}
	}
	
	/**
	 *中间的1级数据 
	 */
	public void loadFirstPageModuleFromLocal() {
		SharedPreferences sp = context.getSharedPreferences("warmHome_firstPageModule", Context.MODE_PRIVATE);
		String jsonString = sp.getString("data_"+"02"+"_"+WarmhomeContants.userInfo.getCommunityId()+"_"+WarmhomeContants.userInfo.getLoginName(),"");
		if(!"".equals(jsonString)){
			WYModuleListParser parser = new WYModuleListParser();
			firstPageModuleList = parser.parser2(jsonString);
			firstPageModuleListAdapter.setDatas(firstPageModuleList);
			firstPageModuleListAdapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Milliseconds since LASTREQUESTTIME; the limit is 90*60*1000 = 5,400,000 ms, that is 90
		// minutes.
		long time = new Date().getTime()-WarmhomeContants.LASTREQUESTTIME;
		// With an empty token or a gap over 90 minutes, autoLogin runs before the data request;
		// otherwise the request goes out at once.
		if(WarmhomeUtils.isEmpty(WarmhomeContants.token) || time>90*60*1000){
			WarmhomeUtils.autoLogin(context, new AutoLoginReturnListener() {
				@Override
				public void back(boolean status) {
					if(status){
						requestBelowModuleList();
					}else{
						// On a failed login the header spinner stops here; on success it stops in
						// the request callback instead.
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				}
			});
		}else{
			requestBelowModuleList();
		}
	}
	
	private void requestBelowModuleList(){
		// "02" is the section code, the same one used in the preference keys read above.
		WarmhomeUtils.requestBelowModuleList(context,new AutoLoginReturnListener() {
			@Override
			public void back(boolean status) {
				// Stops the header spinner whether or not the request succeeded; only success
				// reloads the stores.
				mPullToRefreshView.onHeaderRefreshComplete();
				if(status){
					loadBlowModuleFromLocal();
					loadFirstPageModuleFromLocal();
					loadAdvertFromLocal();
					// ifFirstLoad is cleared only after a successful reload.
					ifFirstLoad=false;
				}
			}
		},"02");	
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits 2 seconds and then ends the footer animation without loading anything.
		mPullToRefreshView.postDelayed(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 2000);
	}
	/**
	 * ItemClick
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Routing data comes from hidden TextViews in the tapped row, so the rows of both adapters
		// must contain the link, linkType, moduleId, linkWithToken and moduleTitle ids.
		link=((TextView)view.findViewById(R.id.link)).getText().toString();
		String linkType=((TextView)view.findViewById(R.id.linkType)).getText().toString();
		String moduleId=((TextView)view.findViewById(R.id.moduleId)).getText().toString();
		String linkWithToken=((TextView)view.findViewById(R.id.linkWithToken)).getText().toString();
		String title=((TextView)view.findViewById(R.id.moduleTitle)).getText().toString();
		// "1002" is the default hit type; the notice, activity and news branches switch to "1003"
		// and clear moduleId.
		String type="1002";
		// A linkType of "02" wins over every link code: the link itself is opened as a URL in
		// NoticeDetailActivity.
		if("02".equals(linkType)){
			Intent it = new Intent(context,NoticeDetailActivity.class);
			if("Y".equals(linkWithToken)){
				it.putExtra("type","COMMUNITYACTIVITIES");
			}else{
				it.putExtra("type",SystemSetActivity.ABOUTUS);
			}
			it.putExtra("url", link);
			it.putExtra("title", title);
			startActivity(it);
		}else if("10001".equals(link)){
			// Suggest, report, bill and visitor screens open only when checkType passes; otherwise
			// a dialog is shown.
			if(checkType()){
				Bundle bd = new Bundle();
				bd.putString("title", title);
				WarmhomeUtils.startActivity((Activity)context, SuggestMainActivity.class, false,bd);
			}
		}else if("10002".equals(link)){
			if(checkType()){
				Bundle bd = new Bundle();
				bd.putString("title", title);
				WarmhomeUtils.startActivity((Activity)context, ReportMainActivity.class, false,bd);
			}
		}else if("10003".equals(link)){
			if(checkType()){
				Intent it = new Intent(context,BillDetailActivity.class);
				it.putExtra("title", title);
				startActivity(it);
			}
		}else if("10004".equals(link)){
			Intent it = new Intent(context,ZufangMainActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}else if("10005".equals(link)){
			WarmhomeUtils.toast(context, "此功能正在完善中...");
		}else if("10006".equals(link)){
			WarmhomeUtils.toast(context, "此功能正在完善中...");
		}else if("10007".equals(link)){//社区公告
			type="1003";
			moduleId=null;
			Intent it = new Intent(context,NoticeListActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}else if("10008".equals(link)){//社区活动
			type="1003";
			moduleId=null;
			Intent it = new Intent(context,CommunityActivitiesMainActivity2.class);
			it.putExtra("uri", "http://www.app.example:7777/activity/?access_token=");
			startActivity(it);
		}else if("10011".equals(link)){
			if(checkType()){
				Intent it = new Intent(context,VisitorManagerActivity.class);
				it.putExtra("title", title);
				startActivity(it);
			}
		}else if("10018".equals(link)){//社区新闻
			type="1003";
			moduleId=null;
			Intent it = new Intent(context,NewsListActivity.class);
			startActivity(it);
		}else if("20001".equals(link)){
			Intent it = new Intent(context,FWActivity.class);
			startActivity(it);
		}
		// Runs for every tap, including unmatched link codes and taps blocked by checkType.
		WarmhomeUtils.appModuleHitTotal(context, type,moduleId);
	}
	
	// 检测状态
	private boolean checkType() {
		boolean bf = false;
		String checkType = WarmhomeContants.userInfo.getCheckType();
		if (checkType == null) {
			LogUtil.e("checkType-error", "");
		} else if (checkType.equals("04")) {
			dialog(getResources().getString(R.string.checkType_title_RegisterNoComplete));
		} else if (checkType.equals("05")) {
			dialog(getResources().getString(R.string.checkType_title_Visitor));
		} else {
			bf = true;
		}
		return bf;
	}
	
	/**
	 * Reuses the choose-time dialog layout with the exit section shown and the time section
	 * hidden; each call makes a new Dialog and overwrites exitDialog.
	 */
	protected void dialog(String content) {
		exitDialog = new Dialog(context, R.style.MyDialog);
		exitDialog.setContentView(R.layout.layout_dialog_choosetime);
		LinearLayout ll_exit = (LinearLayout)exitDialog.findViewById(R.id.ll_exit);
		LinearLayout ll_time = (LinearLayout)exitDialog.findViewById(R.id.ll_time);
		TextView tv_content = (TextView)exitDialog.findViewById(R.id.tv_content);
		ll_exit.setVisibility(View.VISIBLE);
		ll_time.setVisibility(View.GONE);
		Button bt_sure = (Button)exitDialog.findViewById(R.id.bt_sure);
		Button bt_cancel = (Button)exitDialog.findViewById(R.id.bt_cancel);
		tv_content.setText(content);
		bt_sure.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		exitDialog.show();
	}
	
	@Override
	public void onClick(View view) {
		// Reads the status again at click time to choose the confirm action.
		String checkType = WarmhomeContants.userInfo.getCheckType();
		switch (view.getId()) {
			case R.id.bt_sure:
				exitDialog.dismiss();
				if (checkType.equals("04")) {
					Intent intent = new Intent(context, CompleteUserInfoActivity.class);
					// Opens CompleteUserInfoActivity with request code 1008.
					startActivityForResult(intent, 1008);
				} else if (checkType.equals("05")) {
					// Runs exit() on the app instance before it starts the registration screen.
					WarmhomeApp.getInstance().exit();
					WarmhomeUtils.startActivity(getActivity(), RegisterUserInfoActivity.class, false, null);
				}
				break;
			case R.id.bt_cancel:
				exitDialog.dismiss();
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Clears the pager and cancels the timer so no countdown moves a pager after destruction;
		// onFinish also checks for the nulled pager.
		if(tabpager_advert!=null){
			tabpager_advert.removeAllViews();
			tabpager_advert=null;
		}
		if(time !=null){
			time.cancel();
			time = null;
		}
		super.onDestroy();
	}
}
