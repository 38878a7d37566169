/*
 * Hosts two vote lists, the "square" list and the "this village" list, and switches between them
 * with tab buttons that live in the host activity's layout. The field data holds the active tab
 * code, "01" or "02". Each code lazily creates its own WLTMainListDataFragment with the rangeType
 * key, the code and the homeVoteList address. FragmentChange adds or shows that fragment in
 * layout_wlt_fragment and hides the other one. The shared header buttons are shown while this
 * fragment is visible and hidden when it is hidden or destroyed. bt_sure opens the user's vote
 * list and bt_new opens vote creation for a result, both only when checkType passes.
 */
package com.meltenex.warmhome.view.wlt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseFragment;
import com.meltenex.warmhome.common.util.WarmhomeUtils;

public class WLTMainFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request parameter key; the list fragment sends it paired with the tab code, e.g.
	 * rangeType=02.
	 */
	public static final String type = "rangeType";
	private Button bt_sure;
	private Button bt_left, bt_right;
	private Context context;
	/**
	 * Starts at "01", so the first load shows the square list.
	 */
	private String data = "01";
	private RelativeLayout ll_tab_top;
	private Button bt_new;
	private WLTMainListDataFragment mainListDataFragment4All;
	private WLTMainListDataFragment mainListDataFragment4Local;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_wlt_main, container, false);
		initView();
		return view;
	}

	private void initView() {
		context = getActivity();
		// Looked up on the activity, not on this fragment's view, so the host layout must already
		// hold these views when onCreateView runs.
		bt_sure = (Button) ((Activity) context).findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(this);
		bt_sure.setText(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_me));
		bt_sure.setVisibility(View.VISIBLE);
		bt_new = (Button)view.findViewById(R.id.bt_new);
		bt_new.setOnClickListener(this);
		ll_tab_top = (RelativeLayout) ((Activity) context).findViewById(R.id.ll_tab_top);
		ll_tab_top.setVisibility(View.VISIBLE);
		bt_left = (Button) ((Activity) context).findViewById(R.id.bt_left);
		bt_left.setText(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_square));
		bt_left.setOnClickListener(this);
		bt_right = (Button) ((Activity) context).findViewById(R.id.bt_right);
		bt_right.setText(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_thisVillage));
		bt_right.setOnClickListener(this);
		// The first call reaches FragmentChange with data "01", where the other fragment is still
		// null, so the list fragment is simply added.
		requestData();
	}

	@Override
	public void requestData() {
		requestNetData(data);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The header views belong to the activity and would stay visible over other tabs unless
		// toggled here.
		if(hidden){
			bt_sure.setVisibility(View.GONE);
			ll_tab_top.setVisibility(View.GONE);
		}else{
			ll_tab_top.setVisibility(View.VISIBLE);
			bt_sure.setVisibility(View.VISIBLE);
		}
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {

		case R.id.bt_sure:
			if(WarmhomeUtils.checkType(context)){
				it = new Intent(context, WLTMyVoteListActivity.class);
				startActivity(it);
			}
			break;
		case R.id.bt_new:
			if(WarmhomeUtils.checkType(context)){
				it = new Intent(context, WLTNewActivity.class);
				startActivityForResult(it, 1);
			}
			break;
		case R.id.bt_left:
			// Tapping the active tab does nothing; otherwise data is updated before requestNetData
			// because FragmentChange reads the field to choose which fragment to hide.
			if (!"01".equals(data)) {
				bt_left.setTextColor(getResources().getColor(R.color.juhuangse));
				bt_right.setTextColor(getResources().getColor(R.color.white));
				bt_left.setBackgroundResource(R.drawable.title_zufang01_down);
				bt_right.setBackgroundResource(R.drawable.title_zufang02_down);
				data ="01";
				requestNetData(data);
			}
			break;
		case R.id.bt_right:
			if (!"02".equals(data)) {
				bt_left.setTextColor(getResources().getColor(R.color.white));
				bt_right.setTextColor(getResources().getColor(R.color.juhuangse));
				bt_left.setBackgroundResource(R.drawable.title_zufang01);
				bt_right.setBackgroundResource(R.drawable.title_zufang02);
				data = "02";
				requestNetData(data);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parameter shadows the field, but every caller passes the field itself.
	 */
	private void requestNetData(String data) {
		if ("02".equals(data)) {
			if (mainListDataFragment4Local == null) {
				mainListDataFragment4Local = new WLTMainListDataFragment(type, data, WarmhomeContants.homeVoteList);
			}
			FragmentChange(mainListDataFragment4Local);
		} else {
			if (mainListDataFragment4All == null) {
				mainListDataFragment4All = new WLTMainListDataFragment(type, data, WarmhomeContants.homeVoteList);
			}
			FragmentChange(mainListDataFragment4All);
		}
	}
	
	/**
	 * preFragment is always the fragment of the other tab: for "02" it is the square list, for
	 * "01" the village list.
	 */
	private void FragmentChange(BaseFragment myFragment){
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, R.anim.fade_out);
		// 隐藏其他Fragment
		Fragment preFragment = null;
		if("02".equals(data)){
			preFragment = mainListDataFragment4All;
		}else if("01".equals(data)){
			preFragment = mainListDataFragment4Local;
		}
		// 判断需要载入的Fragment是否已经创建
		if (!myFragment.isAdded()) {
			// With no other fragment created yet there is nothing to hide, so only an add is
			// committed.
			if (preFragment == null) {
				fragmentTransaction.add(R.id.layout_wlt_fragment, myFragment).commit();
			} else {
				fragmentTransaction.hide(preFragment).add(R.id.layout_wlt_fragment, myFragment)
						.commit();
			}
		} else {
			if (preFragment != null) {
				fragmentTransaction.hide(preFragment).show(myFragment).commit();
			}
			// 首次加载fragment获取数据
			if (myFragment.ifFirstLoad) {
				// ifFirstLoad is cleared only after a response with matches, so a list that came
				// back empty loads again each time it is shown.
				myFragment.requestData();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent it) {
		super.onActivityResult(requestCode, resultCode, it);
		if (it != null) {
			if("02".equals(data) && mainListDataFragment4Local != null){
				if (mainListDataFragment4Local.wltList == null
						|| mainListDataFragment4Local.wltList.size() < 1) {
					mainListDataFragment4Local.requestData();
				}
			}else if("01".equals(data) && mainListDataFragment4All != null){
				if (mainListDataFragment4All.wltList == null
						|| mainListDataFragment4All.wltList.size() < 1) {
					mainListDataFragment4All.requestData();
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Hides the activity-owned header so it does not remain on screen after this fragment is
		// gone.
		bt_sure.setVisibility(View.GONE);
		ll_tab_top.setVisibility(View.GONE);
		super.onDestroy();
	}
	
}
