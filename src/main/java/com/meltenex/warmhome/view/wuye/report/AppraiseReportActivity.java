/*
 * Lets the user rate a handled report ("01") or complaint ("02") identified by flowInstanceId and
 * submit the rating with a text remark. The five rating buttons are labeled from dictionary type
 * "10003" stored locally per community: loadFromLocal fills them and picks the first code as
 * default, then loadFromNet asks the server for a newer dictionary using the version kept in
 * SharedPreferences. requestHandler saves a new list, reloads the labels and stores the returned
 * version. Checking a button maps its position to a dictionary code in appraiseResult, and the
 * submit button posts to uri, whose reply handler reports success or failure and closes the
 * progress dialog.
 */
package com.meltenex.warmhome.view.wuye.report;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.DicServicesImpl;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.DicModel;
import com.meltenex.warmhome.parser.impl.CommonParser;
import com.meltenex.warmhome.parser.impl.DicListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/********** 评价 **************/
public class AppraiseReportActivity extends BaseActivity {
	RadioButton appraise1;
	RadioButton appraise2;
	RadioButton appraise3;
	RadioButton appraise4;
	RadioButton appraise5;

	private Button appraise_sure;
	private EditText appraise_desc;
	/**
	 * Code of the chosen rating; set to the first entry's code when the dictionary loads, updated
	 * on selection, and null while no dictionary is available.
	 */
	private String appraiseResult;
	private RadioGroup rg_appraise;

	private String flowInstanceId;
	/**
	 * Submission endpoint picked in initView from classType; any value other than "01" or "02"
	 * leaves it null.
	 */
	String uri;
	DicServicesImpl dicServices;
	String classType;
	/**
	 * Dictionary entries for type "10003", in the same order as appraise1 to appraise5.
	 */
	ArrayList<DicModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_report_appraise);
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			startMain();
		} else {

			initView();
			// Local data first so the buttons are labeled at once; the network refresh may then
			// replace them.
			loadFromLocal();
			loadFromNet();
		}
	}

	void initView() {
		appraise1 = (RadioButton) findViewById(R.id.appraise1);
		appraise2 = (RadioButton) findViewById(R.id.appraise2);
		appraise3 = (RadioButton) findViewById(R.id.appraise3);
		appraise4 = (RadioButton) findViewById(R.id.appraise4);
		appraise5 = (RadioButton) findViewById(R.id.appraise5);
		dicServices = new DicServicesImpl();

		title.setText("评价");
		flowInstanceId = getIntent().getStringExtra("flowInstanceId");
		classType = getIntent().getStringExtra("classType");
		if ("01".equals(classType)) {// 报事
			uri = "http://www.service.example:8080/backend/ws/matter/createMatterOpinion";
		} else if ("02".equals(classType)) {// 投诉
			uri = "http://www.service.example:8080/backend/ws/complain/createComplainOpinion";
		}
		appraise_desc = (EditText) findViewById(R.id.appraise_desc);
		appraise_sure = (Button) findViewById(R.id.appraise_sure);
		rg_appraise = (RadioGroup) findViewById(R.id.rg_appraise);
		appraise_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// appraiseResult is read at click time, so it carries the current selection or the
				// default. The dialog that follows cannot be cancelled and is closed by handler.
				HashMap<String, String> pMap = new HashMap<String, String>();
				pMap.put("flowInstanceId", flowInstanceId);
				pMap.put("appriaseDetail", appraise_desc.getText().toString());
				pMap.put("appraiseResult", appraiseResult);
				HttpRequestUtils.postRequest(uri, pMap, new CommonParser(),
						handler, AppraiseReportActivity.this);
				WarmhomeUtils.showDialog("正在提交...", AppraiseReportActivity.this);
				WarmhomeUtils.setCancelable(false);
			}
		});
		rg_appraise.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Index 0 to 4 follows the button position; with no dictionary loaded a selection
				// leaves appraiseResult unchanged.
				if (list != null && list.size() != 0) {
					switch (group.getCheckedRadioButtonId()) {
					case R.id.appraise1:
						appraiseResult = list.get(0).getCode();
						break;
					case R.id.appraise2:
						appraiseResult = list.get(1).getCode();
						break;
					case R.id.appraise3:
						appraiseResult = list.get(2).getCode();
						break;
					case R.id.appraise4:
						appraiseResult = list.get(3).getCode();
						break;
					case R.id.appraise5:
						appraiseResult = list.get(4).getCode();
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/** 从本地数据库加载 **/
	void loadFromLocal() {
		// Reads type "10003" entries for the current community, with the same database name and
		// arguments that saveDicList writes with.
		list = dicServices.loadFromLocal(this, "warmhome_01.db", null, 3,
				"10003", null, WarmhomeContants.userInfo.getCommunityId());
		// Labels come from getValue and sent codes from getCode; defaulting to the first code
		// means a submit without touching the buttons still sends a rating.
		if (list.size() != 0) {
			appraise1.setText(list.get(0).getValue());
			appraise2.setText(list.get(1).getValue());
			appraise3.setText(list.get(2).getValue());
			appraise4.setText(list.get(3).getValue());
			appraise5.setText(list.get(4).getValue());
			appraiseResult = list.get(0).getCode();
		}
	}

	/** 从网络加载 **/
	void loadFromNet() {
		SharedPreferences warmHome = getSharedPreferences("warmHome",
				MODE_PRIVATE);
		// Same key that saveDicVersion writes, "dic_10003_" plus community id; the empty default
		// means no version stored yet.
		String versionNo = warmHome.getString("dic_10003_"
				+ WarmhomeContants.userInfo.getCommunityId(), "");
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("dataType", "10003");
		// The version is only sent when it passes isStringRule; otherwise the request goes without
		// versionNo.
		if (WarmhomeUtils.isStringRule(versionNo)) {
			pMap.put("versionNo", versionNo);
		}
		HttpRequestUtils
				.postRequest("http://www.service.example:8080/backend/ws/dictionary/refresh", pMap,
						new DicListParser(), requestHandler,
						AppraiseReportActivity.this);
	}

	/** 字典请求回调hander类 */
	@SuppressWarnings("unchecked")
	Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				// 如果需要更新
				if (((Integer) rMap.get("isNew")).intValue() == 1) {
					ArrayList<DicModel> dicList = (ArrayList<DicModel>) rMap
							.get("dicList");
					dicServices.saveDicList(AppraiseReportActivity.this,
							"warmhome_01.db", null, 3, dicList, "10003",
							WarmhomeContants.userInfo.getCommunityId());
					loadFromLocal();
				}
				saveDicVersion("10003", String.valueOf(rMap.get("versionNo")));
			} else {
				WarmhomeUtils.toast(AppraiseReportActivity.this, "请求网络失败！");
			}
		}
	};

	/** 保存字典版本号 **/
	private void saveDicVersion(String name, String version) {
		SharedPreferences warmHome = getSharedPreferences("warmHome",
				MODE_PRIVATE);
		// commit writes the value synchronously before returning.
		warmHome.edit()
		.putString("dic_" + name + "_" + WarmhomeContants.userInfo.getCommunityId(), version).commit();;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			if (rMap != null) {
				// createResult 0 means success; any other value shows the server's createDescript
				// after the failure text.
				if (((Integer) rMap.get("createResult")).intValue() == 0) {
					WarmhomeUtils.toast(AppraiseReportActivity.this, "提交成功！");
					Intent it = new Intent();
					it.putExtra("yes", "yes");
					// Result code 1 with extra "yes" tells the calling screen the appraisal was
					// saved.
					AppraiseReportActivity.this.setResult(1, it);
					AppraiseReportActivity.this.finish();
				} else {
					WarmhomeUtils.toast(AppraiseReportActivity.this,
							"提交失败！" + rMap.get("createDescript").toString());

				}
			} else {
				WarmhomeUtils.toast(AppraiseReportActivity.this, "提交失败！");

			}
			// Runs on every path, so the dialog shown on submit always closes.
			WarmhomeUtils.cancelDialog();
		};
	};
}
