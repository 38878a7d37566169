/*
 * Shows the user's complaint and suggestion list from a local database and syncs it with the
 * server through pull-to-refresh and load-more gestures. Start-up and pull-down request type 0
 * from the server. A pull-up either pages through the local table or requests type 1. Every server
 * answer reaches requestHandler, which saves the rows and redraws from the local table. The offset
 * ulimit, isRefresh and IFLOADFROMSERVEROVER link these paths, and the paging timestamps live in
 * SharedPreferences under keys built from community id and login name.
 */
package com.meltenex.warmhome.view.wuye.suggest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.SuggestListViewAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.SuggestServicesImpl;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.module.myview.PullToRefreshView;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.SuggestListModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 投诉建议主View
 */
public class SuggestMainActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener{
	
	public static int temp = 0;

	private ListView suggestlistview;
	private SuggestListViewAdapter suggestlistviewAdapter;		// 建议列表适配器
	private PullToRefreshView suggest_PullToRefreshView;		// 下拉刷新、上拉加载公共类
	/**
	 * Offset of the next local page, kept equal to the number of rows already shown;
	 * loadSuggestData and onHeaderRefresh reset it to 0.
	 */
	private int ulimit = 0;
	/**
	 * Page size for the local query and server paging; the server answer's handler compares matchTotal against the same 15.
	 */
	private int dlimit = 15;

	/**
	 * Created at the end of initView, and every loading method uses it, so none of them may run
	 * before initView.
	 */
	private SuggestServicesImpl suggestServices;
	private boolean IFLOADFROMSERVEROVER = true;	// 服务器数据是否已加载完（是则从本地加载更多）
	
	private boolean isRefresh = true;				// 是否是刷新（下拉刷新上拉加载标示）
	
	private RelativeLayout rl_czyd;		// 操作指引层
	private ImageView iv_czyd;			// 操作指引按钮
	
	/**
	 * 网络请求Handler
	 */
	Handler requestHandler = new Handler() {
		// Receives the server answer as a map, or null on failure; whatever the outcome, it closes
		// both refresh indicators and the dialog opened by requestNetSuggestListData.
		public void handleMessage(Message msg) {
			// Assumes the server has nothing older until the paging check below shows otherwise.
			IFLOADFROMSERVEROVER = true;
			Map<String, Object> rMap = null;
			rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				int matchTotal = (Integer) rMap.get("matchTotal");

				if (rMap.get("refreshTime") != null
						&& !"".equals(rMap.get("refreshTime"))) {
					saveRefreshTime((String) rMap.get("refreshTime"));
				}
				
				// The list is redrawn from the local table only when rows came back and were
				// saved: a refresh reloads the first page, and a load-more stores the new paging
				// time and reads the next page at the current offset.
				if (matchTotal > 0) {
					ArrayList<SuggestListModel> suggestList = (ArrayList<SuggestListModel>) rMap
							.get("data");
					if (suggestServices.saveSuggestList(
							SuggestMainActivity.this, "warmhome_01.db",
							null,
							3, suggestList)) {
						if (isRefresh) {
							loadSuggestData();
						} else {
							saveMoreTime((String) rMap.get("moreTime"));
							loadmoreSuggestData();
						}
						suggestlistviewAdapter.notifyDataSetChanged();
					}
				} else {
					// With no new rows, a refresh still redisplays the first local page; a
					// load-more leaves the list as it is.
					if (isRefresh) {
						loadSuggestData();
					}
				}
				// A full page of 15 rows (the same size as dlimit) together with a paging time
				// means the server may hold older rows, so the next pull-up asks the server
				// instead of the local table.
				if (matchTotal >= 15
						&& !"".equals(rMap.get("moreTime"))) {
					IFLOADFROMSERVEROVER = false;
					saveMoreTime((String) rMap.get("moreTime"));
				}
			}else{
				// A failed refresh also redisplays the first local page, so the offset that
				// onHeaderRefresh reset matches the rows shown.
				if (isRefresh) {
					loadSuggestData();
				}
				WarmhomeUtils.toast(SuggestMainActivity.this, "请求网络失败！");
			}
			// Runs after the list is settled, so the guide check sees the final offset.
			operationHint();
			suggest_PullToRefreshView.onHeaderRefreshComplete();
			suggest_PullToRefreshView.onFooterRefreshComplete();
			WarmhomeUtils.cancelDialog();
		};
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.activity_suggest_main);
		super.onCreate(savedInstanceState);
		// When the activity is recreated from saved state it calls startMain instead of building
		// the list; otherwise local rows appear at once and the type 0 request updates them when
		// the handler runs.
		if (savedInstanceState != null) {
			startMain();
		} else {
			initView();
			loadSuggestData();
			requestNetSuggestListData(0);
		}
	}

	private void initView() {
		// title and newReportOrSuggest are inherited from BaseActivity.
		title.setText(getIntent().getStringExtra("title"));
		newReportOrSuggest.setVisibility(View.VISIBLE);

		suggestlistview = (ListView) findViewById(R.id.report_main_listView);
		suggestlistviewAdapter = new SuggestListViewAdapter(this);
		suggestlistview.setAdapter(suggestlistviewAdapter);
		suggest_PullToRefreshView = (PullToRefreshView) findViewById(R.id.suggest_PullToRefreshView);
		suggest_PullToRefreshView.setOnHeaderRefreshListener(this);
		suggest_PullToRefreshView.setOnFooterRefreshListener(this);
		suggest_PullToRefreshView.setMyAdapter(suggestlistviewAdapter);

		suggestlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				Intent it = new Intent(SuggestMainActivity.this,
						SuggestDetailActivity.class);
				// Values are read from TextViews inside the tapped row, so the row layout must
				// contain these ids; request code 2 lets onActivityResult refresh on return.
				it.putExtra("flowInstanceId",
						((TextView) (view.findViewById(R.id.flowInstanceId)))
								.getText().toString());
				it.putExtra("complainType",
						((TextView) (view.findViewById(R.id.complainType)))
								.getText().toString());
				startActivityForResult(it, 2);
			}
		});

		newReportOrSuggest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only opens the new-suggestion screen when userInfo is set; request code 1
				// triggers a refresh on return.
				if (WarmhomeContants.userInfo != null) {
					Intent it = new Intent(SuggestMainActivity.this,
							SuggestNewActivity.class);
					startActivityForResult(it, 1);
				}
			}
		});
		suggestServices = new SuggestServicesImpl();
	}

	/**
	 * 从本地加载第一页数据
	 */
	private void loadSuggestData() {
		// 上次刷新时间
		suggest_PullToRefreshView.setLastUpdated("suggestrefreshTime_"
				+ WarmhomeContants.userInfo.getCommunityId()
				+ WarmhomeContants.userInfo.getLoginName());
		// Always restarts at offset 0, so the query limit is "0,15"; after 15 rows are shown,
		// ulimit becomes 15.
		ulimit = 0;
		ArrayList<SuggestListModel> suggestList = suggestServices
				.loadSuggestList(
						WarmhomeContants.userInfo.getLoginName(),
						this,
						"warmhome_01.db",
						null,
						3,
						new StringBuilder().append(ulimit).append(",")
								.append(dlimit).toString());
		suggestlistviewAdapter.setDatas(suggestList);
		suggestlistviewAdapter.notifyDataSetChanged();

		// A null result leaves the offset at 0.
		if (suggestList != null) {
			ulimit += suggestList.size();
		}
	}

	/**
	 * 上拉/加载更多数据
	 */
	private void loadmoreSuggestData() {
		// Reads the page at the current offset, for example "15,15" after a first page of 15 rows.
		ArrayList<SuggestListModel> suggestList = suggestServices
				.loadSuggestList(
						WarmhomeContants.userInfo.getLoginName(),
						this,
						"warmhome_01.db",
						null,
						3,
						new StringBuilder().append(ulimit).append(",")
								.append(dlimit).toString());
		// An empty local page falls back to the server only if a paging time has been saved;
		// otherwise the footer is simply closed.
		if (suggestList.size() < 1) {
			SharedPreferences warmHome = getSharedPreferences("warmHome",
					Context.MODE_PRIVATE);
			String moreTime = warmHome.getString("suggestmoreTime_"+WarmhomeContants.userInfo.getCommunityId()
					+ WarmhomeContants.userInfo.getLoginName(), null);
			if (moreTime == null || "".equals(moreTime)) {
				suggest_PullToRefreshView.onFooterRefreshComplete();
			} else {
				requestNetSuggestListData(1);
			}
		} else {
			suggestlistviewAdapter.loadMoreDatas(suggestList);
			suggestlistviewAdapter.notifyDataSetChanged();
			suggest_PullToRefreshView.onFooterRefreshComplete();
		}
		// Adding 0 after an empty page keeps the offset at the first row not yet shown, where the
		// handler's follow-up load-more reads.
		ulimit += suggestList.size();
	}

	/**
	 * 请求服务器端更新数据
	 */
	private void requestNetSuggestListData(int type) {
		// The dialog stays up until requestHandler cancels it; type 0 is used for refreshes and
		// type 1 for load-more.
		WarmhomeUtils.showDialog("加载中..", this);
		suggestServices.requestNetSuggestList(this, requestHandler, type);
	}

	/**
	 * 更新刷新时间
	 */
	private void saveRefreshTime(String refreshTime) {
		SharedPreferences warmHome = getSharedPreferences("warmHome",
				Context.MODE_PRIVATE);
		// The key matches the one passed to setLastUpdated in loadSuggestData.
		warmHome.edit().putString("suggestrefreshTime_"+WarmhomeContants.userInfo.getCommunityId()
				+ WarmhomeContants.userInfo.getLoginName(), refreshTime).commit();
	}

	/**
	 * 更新加载更多时间
	 */
	private void saveMoreTime(String moreTime) {
		SharedPreferences warmHome = getSharedPreferences("warmHome",
				Context.MODE_PRIVATE);
		// loadmoreSuggestData reads this back to decide whether an empty local page should trigger
		// a server request.
		warmHome.edit()
				.putString("suggestmoreTime_"+WarmhomeContants.userInfo.getCommunityId()
						+ WarmhomeContants.userInfo.getLoginName(), moreTime)
				.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results carrying an Intent refresh the list; a screen closed without one leaves it
		// untouched.
		if (data != null) {
			if (requestCode == 1 || requestCode == 2) {
				isRefresh = true;
				requestNetSuggestListData(0);
			}
		}
	}
	
	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Marks the coming answer as a load-more, so the handler reads the next page instead of
		// reloading the first.
		isRefresh = false;
		if(IFLOADFROMSERVEROVER){
			loadmoreSuggestData();
		}else{
			requestNetSuggestListData(1);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The offset is reset before the request because the handler reloads the first page after
		// a saved refresh, an empty refresh or a failed one.
		ulimit = 0;
		isRefresh = true;
		requestNetSuggestListData(0);
	}
	
	/**
	 * 操作指引
	 */
	private void operationHint() {
		// The guide appears only while no local rows are shown and the global hint flag is still
		// set; its views are looked up here, on first need.
		if (ulimit == 0) {
			if (WarmhomeContants.SUGGESTHINT) {
				rl_czyd = (RelativeLayout) findViewById(R.id.rl_czyd);
				iv_czyd = (ImageView) findViewById(R.id.iv_czyd);
				rl_czyd.setVisibility(View.VISIBLE);
				rl_czyd.setOnClickListener(this);
				iv_czyd.setOnClickListener(this);
			}
		}
	}
	
	/**
	 * 操作指引按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_czyd:
			// Clearing the static flag keeps the guide hidden on later loads too.
			WarmhomeContants.SUGGESTHINT = false;
			rl_czyd.setVisibility(View.GONE);
			break;
		// The button dismisses the guide and also opens the new-suggestion screen, like the header
		// button.
		case R.id.iv_czyd:
			WarmhomeContants.SUGGESTHINT = false;
			if (WarmhomeContants.userInfo != null) {
				Intent it = new Intent(SuggestMainActivity.this,
						SuggestNewActivity.class);
				startActivityForResult(it, 1);
			}
			rl_czyd.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
