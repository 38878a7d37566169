/*
 * Lets the user drill down through up to four columns of dictionary entries of the type named by
 * the "type" intent extra, and returns the chosen leaf to the caller. On a fresh start it posts a
 * refresh request that carries the locally saved version number. The reply handler writes the
 * entries to the local database when the server marks them new and saves the version. It then
 * always fills the first column from the database, so a failed request still shows cached rows.
 * Each click loads the children of the clicked code from the database. If there are none, the
 * activity finishes and returns that code and value; otherwise the next column is shown and deeper
 * columns are hidden.
 */
package com.meltenex.warmhome.view.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.FirstTypeAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.DicServicesImpl;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.DicModel;
import com.meltenex.warmhome.parser.impl.DicListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReportAreaTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	Context context;

	ListView listView1;
	ListView listView2;
	ListView listView3;
	ListView listView4;

	FirstTypeAdapter adapter1;
	FirstTypeAdapter adapter2;
	FirstTypeAdapter adapter3;
	FirstTypeAdapter adapter4;

	View view1;
	View view2;
	View view3;

	String type;

	DicServicesImpl dicServices = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_quyu_choose_view);
		super.onCreate(savedInstanceState);

		// A recreated activity does not rebuild the columns; it goes to the main screen instead.
		if (savedInstanceState != null) {
			startMain();// 调到主界面
		} else {

			initView();
		}
	}

	private void initView() {
		context = this;
		dicServices = new DicServicesImpl();

		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		listView3 = (ListView) findViewById(R.id.listView3);
		listView4 = (ListView) findViewById(R.id.listView4);

		adapter1 = new FirstTypeAdapter(context);
		adapter2 = new FirstTypeAdapter(context);
		adapter3 = new FirstTypeAdapter(context);
		adapter4 = new FirstTypeAdapter(context);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);

		// Keys the request, the database queries and the saved version. Only "10001" and "10012"
		// set a title here; any other value leaves the title as it was.
		type = getIntent().getStringExtra("type");

		if (type.equals("10001")) {
			title.setText("投诉类型选择");
		} else if (type.equals("10012")) {
			title.setText("报修类型选择");
		}

		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		listView3.setAdapter(adapter3);
		listView4.setAdapter(adapter4);

		requestNetDicListData(1);

		listView1.setOnItemClickListener(this);
		listView2.setOnItemClickListener(this);
		listView3.setOnItemClickListener(this);
		listView4.setOnItemClickListener(this);

	}

	/**
	 * 请求字典数据
	 */
	private void requestNetDicListData(int version) {
		SharedPreferences warmHome = getSharedPreferences("warmHome",
				Context.MODE_PRIVATE);
		// The key joins type and community id, the same format `saveDicVersion` writes, so each
		// type and community keeps its own version. It is "" before the first save, and
		// `versionNo` is sent only when `isStringRule` accepts the value.
		String versionNo = warmHome.getString("dic_" + type + "_" + WarmhomeContants.userInfo.getCommunityId(), "");
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("dataType", type);
		if (WarmhomeUtils.isStringRule(versionNo)) {
			pMap.put("versionNo", versionNo);// 版本
		}
		HttpRequestUtils.postRequest("http://www.warmhome.example:8080/backend/ws/dictionary/refresh", pMap,
				new DicListParser(), requestHandler, context);
		// `requestHandler` dismisses this dialog once the reply arrives.
		WarmhomeUtils.showDialog("加载中...", this);
	}

	/**
	 * 加载本地字典数据
	 * 
	 * @param parentcode
	 */
	void loadFromLocal(String parentcode, String parentvalue, int viewId, int position) {

		// Reads the rows of this type and community whose parent is `parentcode`; the handler
		// passes "0" to fill the first column.
		ArrayList<DicModel> list = dicServices.loadFromLocal(this, "warmhome_01.db", null,
				3, type, parentcode, WarmhomeContants.userInfo.getCommunityId());

		// No children means the clicked entry is a leaf, so its code and value go back with result
		// code 0. If the database is empty after a failed request, the initial "0" load ends the
		// activity at once with code "0" and value "".
		if (list.size() == 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("code", parentcode);
			bundle.putString("value", parentvalue);
			intent.putExtras(bundle);
			setResult(0, intent);
			finish();
		} else {
			switch (viewId) {
			// A click in column 1 fills column 2 with the children and hides columns 3 and 4 with
			// their dividers. It also clears the selection in column 2 and highlights the clicked
			// row.
			case R.id.listView1:
				adapter1.setSelectedPosition(position);
				listView2.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				listView3.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
				listView4.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				adapter2.setDatas(list);
				adapter2.notifyDataSetChanged();

				adapter2.setSelectedPosition(-1);
				adapter1.notifyDataSetChanged();
				break;
			case R.id.listView2:
				adapter2.setSelectedPosition(position);
				listView3.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				listView4.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				adapter3.setDatas(list);
				adapter3.notifyDataSetChanged();
				adapter3.setSelectedPosition(-1);
				adapter2.notifyDataSetChanged();
				break;
			// Column 4 is the last column, so nothing deeper needs hiding here.
			case R.id.listView3:
				adapter3.setSelectedPosition(position);
				listView4.setVisibility(View.VISIBLE);
				view3.setVisibility(View.VISIBLE);
				adapter4.setDatas(list);
				adapter4.notifyDataSetChanged();
				adapter4.setSelectedPosition(-1);
				adapter3.notifyDataSetChanged();
				break;
			// The handler's viewId of -1 lands here, which fills column 1 with -1 as its selected
			// position.
			default:
				adapter1.setSelectedPosition(position);
				adapter1.setDatas(list);
				adapter1.notifyDataSetChanged();
				break;
			}

		}
	}

	private void saveDicVersion(String name, String version) {
		SharedPreferences warmHome = getSharedPreferences("warmHome",
				Context.MODE_PRIVATE);
		warmHome.edit().putString("dic_" + name + "_" + WarmhomeContants.userInfo.getCommunityId(), version).commit();
	}

	Handler requestHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			Map<String, Object> rMap = (Map<String, Object>) msg.obj;

			if (rMap != null) {
				// Downloaded entries are written to the database only when `isNew` is 1. The
				// version is saved in both cases.
				int isNew = (Integer) rMap.get("isNew");
				if (isNew == 1) {
					ArrayList<DicModel> dicList = (ArrayList<DicModel>) rMap.get("dicList");
					dicServices.saveDicList(ReportAreaTypeActivity.this, "warmhome_01.db", null,
							3, dicList, type, WarmhomeContants.userInfo.getCommunityId());
				}
				saveDicVersion(type, String.valueOf(rMap.get("versionNo")));

			} else {
				// After a failure the saved version is unchanged, and the cached rows still load
				// below.
				WarmhomeUtils.toast(ReportAreaTypeActivity.this, "请求网络失败！");
			}
			loadFromLocal("0", "", -1, -1);
			WarmhomeUtils.cancelDialog();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// The code and value come from the clicked row's own text views, not from the adapter's
		// data.
		String parentcode = ((TextView) itemView.findViewById(R.id.leftcode)).getText().toString();
		String parentvalue = ((TextView) itemView.findViewById(R.id.leftvalue)).getText().toString();
		loadFromLocal(parentcode, parentvalue, parent.getId(), position);
	}
}
