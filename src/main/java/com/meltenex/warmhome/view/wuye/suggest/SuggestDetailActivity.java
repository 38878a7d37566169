/*
 * Shows one suggestion or complaint record, chosen by the flowInstanceId and complainType intent
 * extras. onCreate calls initView, which binds the views and requests the detail, logging in first
 * when the global APPSTART flag is not 1. The detail handler passes the parsed SuggestModel to
 * loadFromLocal, which fills the views: the finish-result section only for complainType "02", the
 * staff block only for "03". The communication list first shows one entry from the detail;
 * expanding it fetches the full list into the communicateList field, and collapsing cuts it back
 * to the first entry. Screens started with request code 1 close or leave this screen when they
 * return data.
 */
package com.meltenex.warmhome.view.wuye.suggest;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.ReportDetailCommunicateListAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.SuggestServicesImpl;
import com.meltenex.warmhome.common.file.PicLoadTool;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.module.myinterface.AutoLoginReturnListener;
import com.meltenex.warmhome.common.module.myview.MyImageView;
import com.meltenex.warmhome.common.module.myview.WarmhomeListView;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.PicModel;
import com.meltenex.warmhome.model.SuggestModel;
import com.meltenex.warmhome.parser.impl.ReportDetailCommunicateListParser;
import com.meltenex.warmhome.view.common.FlowDetailActivity;
import com.meltenex.warmhome.view.main.MainActivity;
import com.meltenex.warmhome.view.wuye.report.AppraiseReportActivity;
import com.meltenex.warmhome.view.wuye.report.ReportManageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SuggestDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set in initView; loadCommunicateList and the adapter creation in loadFromLocal use it, so
	 * both must run after initView.
	 */
	Context context;
	/**
	 * "03" selects the second detail service and the staff branch, and "02" the finish-result
	 * branch. Any other value uses the first service and fills only the shared fields in
	 * loadFromLocal.
	 */
	private String complainType;
	private TextView name_left;
	ImageView reportdetail_back;
	private TextView type, name, phone,address;
	private TextView tv_materialFee, tv_materialFee1, tv_materialDesc,
			tv_materialDesc1, tv_payFee, tv_payFee1, tv_payDescript,
			tv_payDescript1, tv_flowInstanceId,tv_address;
	LinearLayout ll_pic;
	private MyImageView imageView1, imageView2, imageView3, imageView12,
			imageView22, imageView32;
	private LinearLayout ll_pic2, ll_morecommunicate;
	private TextView statusDesc, creattime, tv_morecommunicate;
	private TextView zhiyuanname;
	private TextView zhiyuanno, eventDetail;
	private ImageView zhiyuanpic,iv_morecommunicate;
	private RelativeLayout rl_ey, rl_address,rl_finishresult,rl_communicatelist;
	private Button appraise,communicate;
	private ImageView iv_materialFee_line, iv_materialDesc_line,
			iv_payFee_line, iv_payDescript_line, iv_pic2_line, iv_line3,
			iv_line4;
	/**
	 * Sent in every request and passed on to each child activity this screen starts.
	 */
	private String flowInstanceId = null;
	/**
	 * loadFromLocal sets this to "01" for complainType "02" and "02" for "03".
	 */
	String tablename;
	private WarmhomeListView lv_communicatelist;
	private ReportDetailCommunicateListAdapter reportDetailCommunicateListAdapter;
	private SuggestServicesImpl suggestServices;
	/**
	 * False means the list is collapsed and shows one entry; onClick flips it on each tap of
	 * ll_morecommunicate.
	 */
	boolean moreCommunicateButtonStatus = false;
	/**
	 * Filled only by communicateListHandler; loadFromLocal builds its own local list, so this
	 * stays null until the first expansion fetches it.
	 */
	ArrayList<HashMap<String, String>> communicateList;
	/**
	 * Handles the response to loadCommunicateList. A null map or an empty or missing "data" list
	 * leaves the adapter as it was. The adapter is non-null here because the expand tap that leads
	 * to this request is only wired once loadFromLocal has created it.
	 */
	Handler communicateListHandler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(android.os.Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				communicateList = (ArrayList<HashMap<String, String>>) rMap
						.get("data");
				if (communicateList != null && communicateList.size() > 0) {
					reportDetailCommunicateListAdapter.setDatas(communicateList);
					reportDetailCommunicateListAdapter.notifyDataSetChanged();
					WarmhomeUtils
							.setListViewHeightBasedOnChildren(lv_communicatelist);
				}
			}
			// Runs on every path so the dialog from loadCommunicateList always closes, even when
			// nothing is shown.
			WarmhomeUtils.cancelDialog();
		}
	};

	@Override
	protected void onDestroy() {
		// All six recycles share one try, so the first image whose drawable is null or not a
		// BitmapDrawable throws and the images after it are not recycled.
		try {
			((BitmapDrawable) imageView1.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) imageView2.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) imageView3.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) imageView12.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) imageView22.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) imageView32.getDrawable()).getBitmap().recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report_suggest_detail);
		super.onCreate(savedInstanceState);
		// When the activity is recreated from saved state, startMain is called instead of
		// initView, so the fields read from the intent are never set again.
		if (savedInstanceState != null) {
			startMain();
		} else {
			initView();
		}
	}

	void initView() {
		context = this;
		title.setText("详情");

		iv_line3 = (ImageView) findViewById(R.id.iv_line3);
		iv_line4 = (ImageView) findViewById(R.id.iv_line4);
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
		address=(TextView)findViewById(R.id.address);
		tv_address=(TextView)findViewById(R.id.tv_address);
		rl_address=(RelativeLayout)findViewById(R.id.ll_address);
		// Stays hidden unless loadFromLocal gets a complainType "02" record with a non-empty
		// address.
		rl_address.setVisibility(View.GONE);
		
		tv_flowInstanceId = (TextView) findViewById(R.id.tv_flowInstanceId);
		suggestServices = new SuggestServicesImpl();
		
		communicate=(Button)findViewById(R.id.communicate);
		communicate.setOnClickListener(this);
		
		flowInstanceId = getIntent().getStringExtra("flowInstanceId");
		complainType = getIntent().getStringExtra("complainType");

		statusDesc = (TextView) findViewById(R.id.statusDesc);
		creattime = (TextView) findViewById(R.id.creattime);
		name = (TextView) findViewById(R.id.name);
		name_left = (TextView) findViewById(R.id.name_left);
		phone = (TextView) findViewById(R.id.phone);
		type = (TextView) findViewById(R.id.type);
		
		rl_communicatelist=(RelativeLayout)findViewById(R.id.rl_communicatelist);
		lv_communicatelist=(WarmhomeListView)findViewById(R.id.lv_communicatelist);
		iv_morecommunicate=(ImageView)findViewById(R.id.iv_morecommunicate);
		ll_morecommunicate=(LinearLayout)findViewById(R.id.ll_morecommunicate);
		tv_morecommunicate=(TextView)findViewById(R.id.tv_morecommunicate);
		
		
		zhiyuanname = (TextView) findViewById(R.id.zhiyuanname);
		zhiyuanno = (TextView) findViewById(R.id.zhiyuanno);
		zhiyuanpic = (ImageView) findViewById(R.id.zhiyuanpic);
		rl_ey = (RelativeLayout) findViewById(R.id.rl_ey);
		eventDetail = (TextView) findViewById(R.id.eventDetail);
		imageView1 = (MyImageView) findViewById(R.id.imageView1);
		imageView2 = (MyImageView) findViewById(R.id.imageView2);
		imageView3 = (MyImageView) findViewById(R.id.imageView3);
		
		appraise=(Button)findViewById(R.id.appraise);
		appraise.setOnClickListener(this);
		// The more-replies row gets its listener later, in loadFromLocal, and only when the record
		// has at least one communication.
		statusDesc.setOnClickListener(this);
		
		rl_finishresult=(RelativeLayout)findViewById(R.id.rl_finishresult);
		ll_pic2 = (LinearLayout) findViewById(R.id.ll_pic2);
		imageView12 = (MyImageView) findViewById(R.id.imageView12);
		imageView22 = (MyImageView) findViewById(R.id.imageView22);
		imageView32 = (MyImageView) findViewById(R.id.imageView32);
		iv_pic2_line = (ImageView) findViewById(R.id.iv_pic2_line);
		iv_payDescript_line = (ImageView) findViewById(R.id.iv_payDescript_line);
		iv_payFee_line = (ImageView) findViewById(R.id.iv_payFee_line);
		iv_materialDesc_line = (ImageView) findViewById(R.id.iv_materialDesc_line);
		iv_materialFee_line = (ImageView) findViewById(R.id.iv_materialFee_line);
		tv_payDescript1 = (TextView) findViewById(R.id.tv_payDescript1);
		tv_payDescript = (TextView) findViewById(R.id.tv_payDescript);
		tv_payFee1 = (TextView) findViewById(R.id.tv_payFee1);
		tv_payFee = (TextView) findViewById(R.id.tv_payFee);
		tv_materialDesc1 = (TextView) findViewById(R.id.tv_materialDesc1);
		tv_materialDesc = (TextView) findViewById(R.id.tv_materialDesc);
		tv_materialFee1 = (TextView) findViewById(R.id.tv_materialFee1);
		tv_materialFee = (TextView) findViewById(R.id.tv_materialFee);

		// When APPSTART is not 1, the screen sets notificationType 1, which onActivityResult
		// reads, and sets the flag so later screens skip this step. It then logs in; the detail is
		// requested only if the callback reports true, else no request or dialog is made and the
		// views stay empty.
		if (WarmhomeContants.APPSTART != 1) {
			setNotificationType(1);
			WarmhomeContants.APPSTART = 1;
			WarmhomeUtils.autoLogin(this, new AutoLoginReturnListener() {
				
				@Override
				public void back(boolean b) {
					if(b){
						requestNetSuggestDetailData();
					}
				}
			});
		} else {
			requestNetSuggestDetailData();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.statusDesc:
			Intent it2=new Intent(this, FlowDetailActivity.class);
			it2.putExtra("flowInstanceId", flowInstanceId);
			startActivity(it2);
			break;
		case R.id.ll_morecommunicate://点击查看更多沟通记录
			// Expanding: the text and arrow change first, then the data is either reused or
			// fetched.
			if(!moreCommunicateButtonStatus){
				tv_morecommunicate.setText("隐藏更多回复");
				iv_morecommunicate.setImageResource(R.drawable.xlistview_up);
				moreCommunicateButtonStatus=true;
				// The full list is fetched once. If the response map was null or the list empty,
				// the next expansion fetches again.
				if(communicateList==null||communicateList.size()==0){
					loadCommunicateList();
				}else{
					// The list was fetched before, so it is shown again without a new request.
					reportDetailCommunicateListAdapter.setDatas(communicateList);
					reportDetailCommunicateListAdapter.notifyDataSetChanged();
				}
			}else{
				// Collapsing works only on the fetched list; if it is still null or empty, the
				// adapter keeps what it showed before.
				tv_morecommunicate.setText("查看更多回复");
				iv_morecommunicate.setImageResource(R.drawable.xlistview_arrow);
				moreCommunicateButtonStatus=false;
				if(communicateList!=null&&communicateList.size()>0){
					// The first entry is copied into a new list, so the adapter never shares the
					// field's list. For example, with 5 fetched entries only entry 0 is shown.
					reportDetailCommunicateListAdapter.setDatas(new ArrayList<HashMap<String, String>>(communicateList.subList(0, 1)));
					reportDetailCommunicateListAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.appraise:
			Intent it=new Intent(this, AppraiseReportActivity.class);
			it.putExtra("flowInstanceId", flowInstanceId);
			// complainType "02" is sent as classType "01" and "03" as "02". Any other type sends
			// no classType at all.
			if("02".equals(complainType)){
				it.putExtra("classType", "01");
			}else if("03".equals(complainType)){
				it.putExtra("classType", "02");
			}
			// Request code 1 is the one onActivityResult acts on when data comes back.
			startActivityForResult(it, 1);
			break;
		case R.id.communicate://回复
			Intent cit=new Intent(this, ReportManageActivity.class);
			cit.putExtra("flowInstanceId", flowInstanceId);
			// onActivityResult checks only code 1, so returning from the reply screen leaves this
			// detail as it was.
			startActivityForResult(cit, 1014);
			break;
		default:
			break;
		}
	}
	//加载沟通记录列表
	void loadCommunicateList(){
		// The response is parsed by ReportDetailCommunicateListParser and handed to
		// communicateListHandler, which closes the dialog shown below.
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("flowInstanceId", flowInstanceId);
		HttpRequestUtils.postRequest("http://www.app.example:8080/backend/ws/appMatter/communicateList",
				pMap, new ReportDetailCommunicateListParser(),
				communicateListHandler, context);
		WarmhomeUtils.showDialog("加载中...", context);
	}
	/**
	 * A null model, as when the map has no "data", changes nothing; the calling handler still
	 * closes the dialog.
	 */
	void loadFromLocal(SuggestModel suggestDetail) {
		if (suggestDetail != null) {
			tv_flowInstanceId.setHint("单据号: " + suggestDetail.getBillsNo());
			creattime.setHint(WarmhomeUtils.long2date(suggestDetail
					.getCreateTime()));
			statusDesc.setText(suggestDetail.getTips());
			name_left.setText("反馈人：");
			if ("02".equals(complainType)) {
				tablename = "01";
				type.setText(suggestDetail.getMatterTypeDesc());
				// For complainType "02", the reply button is hidden when the status code is "03"
				// or "04" and shown for every other code.
				if("03".equals(suggestDetail.getSelfStatusCode())||"04".equals(suggestDetail.getSelfStatusCode())){
					communicate.setVisibility(View.GONE);
				}else{
					communicate.setVisibility(View.VISIBLE);
				}
				//显示地址
				if(!WarmhomeUtils.isEmpty(suggestDetail.getApplyAddr())){
					rl_address.setVisibility(View.VISIBLE);
					tv_address.setText("联系地址：");
					address.setText(suggestDetail.getApplyAddr());
				}else{
					rl_address.setVisibility(View.GONE);
				}
				
				String payFee=suggestDetail.getPayFee();
				String payDescript=suggestDetail.getPayDescript();
				String materialFee=suggestDetail.getMaterialFee();
				String materialDesc=suggestDetail.getMaterialDesc();
				PicModel[] picModels2 = suggestDetail.getPicModels2();
				int picL1 = 0;
				if (picModels2 != null) {
					picL1 = picModels2.length;
				}
				// The finish-result section is shown if there is at least one picture or any of
				// the four fee or description fields is non-empty. Each field also shows its own
				// row.
				if(picL1>0){
					rl_finishresult.setVisibility(View.VISIBLE);
					ll_pic2.setVisibility(View.VISIBLE);
					iv_pic2_line.setVisibility(View.VISIBLE);
				}
				// Only the first three pictures have views, so extra ones are skipped. For
				// example, 5 pictures fill imageView12, imageView22 and imageView32.
				for (int i = 0; i < picL1; i++) {
					switch (i) {
					case 0:
						imageView12.setVisibility(View.VISIBLE);
						PicLoadTool.loadSmallPic(context, picModels2[i]
								.getSmallPicUrl(), picModels2[i].getBigPicUrl(),
								"Download", imageView12, true);
						break;
					case 1:
						imageView22.setVisibility(View.VISIBLE);
						PicLoadTool.loadSmallPic(context, picModels2[i]
								.getSmallPicUrl(), picModels2[i].getBigPicUrl(),
								"Download", imageView22, true);
						break;
					case 2:
						imageView32.setVisibility(View.VISIBLE);
						PicLoadTool.loadSmallPic(context, picModels2[i]
								.getSmallPicUrl(), picModels2[i].getBigPicUrl(),
								"Download", imageView32, true);
						break;
					default:
						break;
					}
				}
				
				if (!WarmhomeUtils.isEmpty(payFee)) {
					rl_finishresult.setVisibility(View.VISIBLE);
					iv_payFee_line.setVisibility(View.VISIBLE);
					tv_payFee.setVisibility(View.VISIBLE);
					tv_payFee1.setVisibility(View.VISIBLE);
					tv_payFee.setText(payFee);
				}
				if (!WarmhomeUtils.isEmpty(payDescript)) {
					rl_finishresult.setVisibility(View.VISIBLE);
					iv_payDescript_line.setVisibility(View.VISIBLE);
					tv_payDescript.setVisibility(View.VISIBLE);
					tv_payDescript1.setVisibility(View.VISIBLE);
					tv_payDescript.setText(payDescript);
				}
				if (!WarmhomeUtils.isEmpty(materialFee)) {
					rl_finishresult.setVisibility(View.VISIBLE);
					iv_materialFee_line.setVisibility(View.VISIBLE);
					tv_materialFee.setVisibility(View.VISIBLE);
					tv_materialFee1.setVisibility(View.VISIBLE);
					tv_materialFee.setText(materialFee);
				}
				if (!WarmhomeUtils.isEmpty(materialDesc)) {
					rl_finishresult.setVisibility(View.VISIBLE);
					iv_materialDesc_line.setVisibility(View.VISIBLE);
					tv_materialDesc.setVisibility(View.VISIBLE);
					tv_materialDesc1.setVisibility(View.VISIBLE);
					tv_materialDesc.setText(materialDesc);
				}
				
			} else if ("03".equals(complainType)) {
				type.setText("工作人员");
				tablename = "02";
				rl_ey.setVisibility(View.VISIBLE);
				zhiyuanname.setText(suggestDetail.getComplianEmployName());
				zhiyuanno.setText(suggestDetail.getEmployyNo());
				iv_line3.setVisibility(View.VISIBLE);

				PicModel ePicModel = suggestDetail.getePicModel();
				// Only a non-empty small URL is loaded, and it goes through loadBigPic; with no
				// URL the staff picture keeps its layout default.
				if (ePicModel != null
						&& !WarmhomeUtils.isEmpty(ePicModel.getSmallPicUrl())) {
					PicLoadTool.loadBigPic(
							ePicModel.getSmallPicUrl(), "Download",
							zhiyuanpic);
				}
			}
			name.setText(suggestDetail.getApplyName());
			phone.setText(suggestDetail.getContactPhone());
			eventDetail.setText(suggestDetail.getEventDetail2());
			// The appraise button depends only on status "03", whatever the complainType.
			if("03".equals(suggestDetail.getSelfStatusCode())){
				appraise.setVisibility(View.VISIBLE);
			}else{
				appraise.setVisibility(View.GONE);
			}
			PicModel[] picModels = suggestDetail.getPicModels();
			int picL = 0;
			if (picModels != null) {
				picL = picModels.length;
			}
			if(picL>0){
				iv_line4.setVisibility(View.VISIBLE);
			}else{
				iv_line4.setVisibility(View.GONE);
			}
			// ll_pic is made visible inside the loop, so it appears only when there is at least
			// one picture.
			for (int i = 0; i < picL; i++) {
				switch (i) {
				case 0:
					imageView1.setVisibility(View.VISIBLE);
					PicLoadTool.loadSmallPic(this, picModels[i].getSmallPicUrl(),
							picModels[i].getBigPicUrl(), "Download", imageView1,
							true);
					break;
				case 1:
					imageView2.setVisibility(View.VISIBLE);
					PicLoadTool.loadSmallPic(this, picModels[i].getSmallPicUrl(),
							picModels[i].getBigPicUrl(), "Download", imageView2,
							true);
					break;
				case 2:
					imageView3.setVisibility(View.VISIBLE);
					PicLoadTool.loadSmallPic(this, picModels[i].getSmallPicUrl(),
							picModels[i].getBigPicUrl(), "Download", imageView3,
							true);
					break;

				default:
					break;
				}
				ll_pic.setVisibility(View.VISIBLE);
			}
			
			//设置评论数据
			int communicateSize=suggestDetail.getCommunicateSize();
			// The adapter is created once and reused on later loads. Here the list shows only the
			// single entry from getCommunicateMap until the user expands it.
			if(communicateSize>0){
				if(reportDetailCommunicateListAdapter==null){
					reportDetailCommunicateListAdapter=new ReportDetailCommunicateListAdapter(context);
				}
				ll_morecommunicate.setOnClickListener(this);
				rl_communicatelist.setVisibility(View.VISIBLE);
				lv_communicatelist.setAdapter(reportDetailCommunicateListAdapter);
				//添加评论数据
				ArrayList<HashMap<String, String>> communicateList=new ArrayList<HashMap<String, String>>();
				// This local list hides the field of the same name, so the field stays empty and
				// the first expansion triggers loadCommunicateList.
				communicateList.add(suggestDetail.getCommunicateMap());
				reportDetailCommunicateListAdapter.setDatas(communicateList);
			}
			
		}
	}

	private void requestNetSuggestDetailData() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("flowInstanceId", flowInstanceId);
		// "03" uses requestNetSuggestDetail2 with requestHandler2, and every other type uses
		// requestNetSuggestDetail with requestHandler. The two handlers do the same thing, so only
		// the service call differs.
		if("03".equals(complainType)){
			suggestServices.requestNetSuggestDetail2(this, requestHandler2, pMap);
		}else{
			suggestServices.requestNetSuggestDetail(this, requestHandler, pMap);
		}
		WarmhomeUtils.showDialog("加载中..", SuggestDetailActivity.this);
	}

	/**
	 * A null map means the request failed and shows a toast; a map without "data" reaches
	 * loadFromLocal as null and shows nothing. The dialog closes in both cases.
	 */
	@SuppressWarnings("unchecked")
	Handler requestHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				SuggestModel suggestDetailModel = (SuggestModel) rMap
						.get("data");
				loadFromLocal(suggestDetailModel);
			} else {
				WarmhomeUtils.toast(SuggestDetailActivity.this, "请求网络失败！");
			}
			WarmhomeUtils.cancelDialog();
		};
	};
	/**
	 * Handles the complainType "03" response, the same way requestHandler handles the others.
	 */
	@SuppressWarnings("unchecked")
	Handler requestHandler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				SuggestModel suggestDetailModel = (SuggestModel) rMap
						.get("data");
				loadFromLocal(suggestDetailModel);
			} else {
				WarmhomeUtils.toast(SuggestDetailActivity.this, "请求网络失败！");
			}
			WarmhomeUtils.cancelDialog();
		};
	};
	
	/**
	 * This acts only when a child started with code 1 returns data. With notificationType 1 it
	 * opens MainActivity; otherwise it returns result 1 to its own caller and finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&data!=null){
			if(notificationType==1){
				WarmhomeUtils.startActivity(this, MainActivity.class, true, null);
			}else{
				setResult(1, new Intent());
				this.finish();
			}
		}
	}
}
