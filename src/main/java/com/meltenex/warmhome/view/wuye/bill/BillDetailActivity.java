/*
 * Shows fee details for one house. It first picks a house from the user's cached houses for the
 * current community, then posts that house's id to the server. A Handler receives the parsed
 * result and fills the summary fields and the fee list. Tapping the room text opens a house
 * picker; a returned house replaces roomId and reloads the data. Tapping a list row flips that
 * row's "type" value and redraws the list.
 */
package com.meltenex.warmhome.view.wuye.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.BillDetailListAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.HouseModel;
import com.meltenex.warmhome.parser.impl.BillDetailParser;
import com.meltenex.warmhome.view.usercenter.MyhouseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
  * @类名称：BillDetailActivity.java
  * @类描述：费用 明细
  *
 */
public class BillDetailActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ListView lv_termFeeList;
	private RelativeLayout rl_nodata;
	private TextView tv_room;
	private TextView tv_prestore;
	private TextView tv_receivableCount;
	private TextView tv_termBeforeDesc;
	private TextView tv_termBeforeMoney;
	/**
	 * Sent as propertyId. It stays null when no usable house is found, and then loadFromServer
	 * shows a prompt instead of making a request.
	 */
	private String roomId;
	/**
	 * Rows of the last response, shared with the adapter; row clicks change these maps in place.
	 */
	ArrayList<HashMap<String, Object>> myList;
	
	private BillDetailListAdapter termFeeListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bill_main);
		super.onCreate(savedInstanceState);
		// On recreation from saved state, startMain is called and neither the views nor the data
		// are set up.
		if (savedInstanceState != null) {
			startMain();
		} else {
			initView();
			loadFromServer();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void initView(){
		context = this;
		title.setText(getIntent().getStringExtra("title"));
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_prestore = (TextView) findViewById(R.id.tv_prestore);
		tv_termBeforeDesc = (TextView) findViewById(R.id.tv_termBeforeDesc);
		tv_receivableCount = (TextView) findViewById(R.id.tv_receivableCount);
		tv_termBeforeMoney = (TextView) findViewById(R.id.tv_termBeforeMoney);
		lv_termFeeList = (ListView) findViewById(R.id.lv_termFeeList);
		termFeeListAdapter = new BillDetailListAdapter(context);
		lv_termFeeList.setAdapter(termFeeListAdapter);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_notData);
		List<HouseModel> list = null;
		//获取缓存的小区信息
		List<HashMap<String, Object>> tempList = WarmhomeContants.userInfo
				.getHouseModels();
		// Looks for the cached entry whose communityId matches the user's current community and
		// takes its "list" as the houses.
		if (tempList != null){
			for (HashMap<String, Object> m : tempList) {
				if (((String) m.get("communityId")).equals(WarmhomeContants.userInfo
						.getCommunityId())) {
					list = (List<HouseModel>) m.get("list");
					break;
				}
			}
		}
		if (list != null) {
			// The room picker is only reachable when a house list was found.
			tv_room.setOnClickListener(this);
			// With exactly one house, it is used unless its certificate status is "02" or "04".
			// With several, the first house flagged "Y" as default and not in those statuses is
			// used. If none qualifies, roomId stays null.
			if (list.size() == 1) {
				if (!"02".equals(list.get(0).getCertificateStatus())
						&& !"04".equals(list.get(0).getCertificateStatus())) {
					tv_room.setText(list.get(0).getHouseDetail());
					roomId = list.get(0).getHouseId();
				}
			} else {
				// 取第一个可用的默认房屋
				for (HouseModel houseModel : list) {
					if ("Y".equals(houseModel.getIsDefault())
							&& !"02".equals(houseModel.getCertificateStatus())
							&& !"04".equals(houseModel.getCertificateStatus())) {
						tv_room.setText(houseModel.getHouseDetail());
						roomId = houseModel.getHouseId();
						break;
					}
				}
			}

		}
		lv_termFeeList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores clicks before any data has loaded. A row whose type is "0" becomes "1";
				// any other value becomes "0".
				if(myList==null||myList.size()<1)return;
				HashMap<String, Object> hm = myList.get(position);
				String type = hm.get("type").toString();
				if("0".equals(type)){
					hm.put("type", "1");
				}else{
					hm.put("type", "0");
				}
				termFeeListAdapter.notifyDataSetChanged();
			}});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_room:// 房屋选择
			Intent it1 = new Intent(BillDetailActivity.this,
					MyhouseListActivity.class);
			// Request code 1014 ties this launch to the matching check in onActivityResult.
			startActivityForResult(it1, 1014);
			break;
		}
	}
	
	private void loadFromServer(){
		// Without a selected house, only a prompt is shown and no request is sent.
		if(WarmhomeUtils.isEmpty(roomId)){
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_bill_selectEstateInfo));
			return;
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("propertyId", roomId);
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
			// The loading dialog cannot be dismissed by the user; the handler closes it when a
			// response arrives.
			WarmhomeUtils.setCancelable(false);
			HttpRequestUtils.postRequest(WarmhomeContants.findCustomerSelfBill, map, new BillDetailParser(), billDetailhandler, context);
		}
	}
	private Handler billDetailhandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			// Old values are cleared first, so an empty or failed response does not leave the
			// previous house's figures on screen.
			clearData();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if(rMap!=null){
				// A hasResult of "0" shows the no-data panel. Any other value fills the fields,
				// where a missing prestore is shown as "0".
				if(rMap.get("hasResult").toString().equals("0")){
					lv_termFeeList.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.VISIBLE);
				}else{
					lv_termFeeList.setVisibility(View.VISIBLE);
					rl_nodata.setVisibility(View.GONE);
					tv_prestore.setText(rMap.get("prestore")==null?"0":rMap.get("prestore").toString());
					tv_receivableCount.setText(rMap.get("receivableCount").toString());
					tv_termBeforeDesc.setText(rMap.get("termBeforeDesc").toString());
					tv_termBeforeMoney.setText(rMap.get("termBeforeMoney").toString());
					// The adapter gets the same list object that row clicks later change.
					myList =  (ArrayList<HashMap<String, Object>>) rMap.get("data");
					termFeeListAdapter.setDatas(myList);
					termFeeListAdapter.notifyDataSetChanged();
				}
			}else{
				// A null result shows a failure toast and hides the list without showing the
				// no-data panel.
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
				lv_termFeeList.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * 切换房屋时清除旧数据
	 */
	private void clearData(){
		termFeeListAdapter.clearData();
		tv_prestore.setText("0");
		tv_receivableCount.setText("0");
		tv_termBeforeDesc.setText("");
		tv_termBeforeMoney.setText("");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picker result that returns an Intent replaces the house; otherwise the current
		// house and figures stay as they are.
		if (requestCode == 1014 && data != null) {
			tv_room.setText(data.getStringExtra("houseDetail"));
			roomId = data.getStringExtra("houseId");
			loadFromServer();
		}
	}
}
