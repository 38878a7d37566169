/*
 * Shows one vote list and pages through it with pull-to-refresh. Each request posts pageIndex "1",
 * the range key and code pair, and an optional moreTime cursor to uri; WLTMainListDataParser
 * parses the reply and myListHandler applies it. A pull-down sets isRefresh and replaces the list,
 * while a pull-up appends the next page from the last cursor; pull-up is enabled only after a
 * response with matches. The list is kept in step with vote detail results, which update one row
 * in place, and with delete broadcasts, which remove a row by voteId. The receiver is registered
 * in initView and unregistered in onDestroy.
 */
package com.meltenex.warmhome.view.wlt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.WLTMainListDataAdapter;
import com.meltenex.warmhome.common.module.BaseFragment;
import com.meltenex.warmhome.common.module.myview.PullToRefreshView;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.impl.WLTMainListDataParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WLTMainListDataFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {

	private View view;
	private ListView wlt_main_listView;
	private Context context;
	private PullToRefreshView mPullToRefreshView;
	private WLTMainListDataAdapter mainListDataAdapter;
	private String type;
	private String data;
	private String uri;
	/**
	 * Null until the first refresh response with matches; WLTMainFragment reads it to decide
	 * whether a reload is needed.
	 */
	ArrayList<HashMap<String, String>> wltList;
	/**
	 * Cursor for the next page taken from the last response; while empty, a pull-up only ends the
	 * spinners.
	 */
	private String moreTime = "";
	/**
	 * Chooses between replace and append in myListHandler; the initial load keeps the default true
	 * and replaces.
	 */
	private boolean isRefresh = true;
	public MyBReceiver myReceiver;
	public static final String TAG = "MainListDataFragment";
	public static final String RESULT_VOTE_DELETE = "1001";
	public static final int RESULT_VOTE_DETAIL_VOTE = 1002;

	/**
	 * When this constructor is used, type, data and uri stay null; onCreateView returns no view
	 * when saved state exists.
	 */
	public WLTMainListDataFragment() {
	}

	public WLTMainListDataFragment(String type, String data, String uri) {
		this.type = type;
		this.data = data;
		this.uri = uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning null skips initView, so no adapter, receiver or request is set up for a
		// restored instance.
		if (savedInstanceState != null)
			return null;
		view = inflater.inflate(R.layout.fragment_wlt_area_local, container, false);
		initView();
		return view;
	}

	private void initView() {
		context = getActivity();
		wlt_main_listView = (ListView) view.findViewById(R.id.wlt_main_listView);
		mainListDataAdapter = new WLTMainListDataAdapter(context, this);
		wlt_main_listView.setAdapter(mainListDataAdapter);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.wlt_PullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setPULLUPABLE(false);
		mPullToRefreshView.setMyAdapter(mainListDataAdapter);
		mPullToRefreshView.setShowTimeGone(false);
		registerMyReceiver();
		requestData();
	}

	@Override
	public void requestData() {
		requestData(null);
	}

	/**
	 * The parameter shadows the field: null means a first or refreshed page, and the field's value
	 * means the next page.
	 */
	private void requestData(String moreTime) {
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
		WarmhomeUtils.setCancelable(false);
		HashMap<String, String> hm = new HashMap<String, String>();
		// The page index is always "1"; paging depends only on moreTime.
		hm.put("pageIndex", "1");
		if (moreTime != null) {
			hm.put("moreTime", moreTime);
		}
		hm.put(type, data);
		
		HttpRequestUtils.postRequest(uri, hm, new WLTMainListDataParser(), myListHandler, context);
	}
	Handler myListHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WarmhomeUtils.cancelDialog();
			// A null map means the request failed; otherwise "matchTotal" must hold an Integer for
			// the unboxing below.
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				int matchTotal = (Integer) rMap.get("matchTotal");
				if (matchTotal > 0) {
					ifFirstLoad = false;
					// The cursor advances after every page with matches, whether it was a refresh
					// or an append.
					moreTime = (String) rMap.get("moreTime");
					mPullToRefreshView.setPULLUPABLE(true);
					// wltList is the adapter's list: a refresh replaces it, a further page is added to it.
					ArrayList<HashMap<String, String>> page = (ArrayList<HashMap<String, String>>) rMap.get("data");
					if(isRefresh){
						mainListDataAdapter.setDatas(wltList = page);
					}else{
						mainListDataAdapter.loadMoreDatas(page);
					}
					mainListDataAdapter.notifyDataSetChanged();
				} else {
					// An empty refresh clears the rows. An empty appended page changes nothing and
					// keeps the cursor, so the next pull-up repeats the same request.
					if (isRefresh) {
						mainListDataAdapter.clearDatas();
						mainListDataAdapter.notifyDataSetChanged();
					}
				}
			} else {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
			}
			// Both indicators are ended whichever gesture started the request.
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
		}
	};

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isRefresh = false;
		if (!WarmhomeUtils.isEmpty(moreTime)) {
			requestData(moreTime);
		} else {
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isRefresh = true;
		requestData(null);
	}
	@Override
	public void onDestroy() {
		unregisterMyReceiver();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情返回
		if(resultCode == RESULT_VOTE_DETAIL_VOTE){
			if(data!=null && wltList != null){
				// The row index comes from mainListDataAdapter.getDelPosition(); the map is
				// updated in place, so notifying the adapter redraws the changed counts.
				HashMap<String, String> hm = wltList.get(mainListDataAdapter.getDelPosition());
				hm.put("option1Count", data.getStringExtra("option1Count"));
				hm.put("option2Count", data.getStringExtra("option2Count"));
				hm.put("voteReplyCount", data.getStringExtra("voteReplyCount"));
				hm.put("voteOption", data.getStringExtra("voteOption"));
				hm.put("isVote", data.getStringExtra("isVote"));
				mainListDataAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void registerMyReceiver() {
		// 注册广播接收器
		myReceiver = new MyBReceiver();
		IntentFilter ifl = new IntentFilter();
		ifl.addAction(RESULT_VOTE_DELETE);
		// Registered on the activity context for action "1001"; unregisterMyReceiver must run on
		// the same context to release it.
		context.registerReceiver(myReceiver, ifl);
	}

	// 关闭广播接收器
	private void unregisterMyReceiver() {
		if (myReceiver != null)
			context.unregisterReceiver(myReceiver);
	}
	class MyBReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent it) {
			if (RESULT_VOTE_DELETE.equals(it.getAction())) {
				String voteId = it.getStringExtra("voteId");
				if (!WarmhomeUtils.isEmpty(voteId)&& wltList != null) {
					// Only the first row whose voteId matches is removed; breaking right away also
					// stops the loop from reading indexes that shifted after the removal.
					for(int i=0;i<wltList.size();i++){
						HashMap<String, String> hm = wltList.get(i);
						if(voteId.equals(hm.get("voteId"))){
							wltList.remove(i);
							mainListDataAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}
}
