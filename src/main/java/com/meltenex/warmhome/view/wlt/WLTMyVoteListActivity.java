/*
 * Shows the user's votes under two tabs: the left button selects the votes the user started (type
 * "01") and the right selects the votes the user joined (type "02"). Each tab has its own list
 * fragment, created on first use and then cached. The data field holds the selected type. A click
 * restyles both buttons, updates data, then calls requestNetData, which picks or builds the
 * fragment. FragmentChange then hides the other tab's fragment and adds or shows the chosen one in
 * layout_wlt_fragment.
 */
package com.meltenex.warmhome.view.wlt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseFragment;
import com.meltenex.warmhome.common.module.FragmentBaseActivity;
import com.meltenex.warmhome.common.util.WarmhomeUtils;

/**
 * 我的投票
 *
 */
public class WLTMyVoteListActivity extends FragmentBaseActivity implements
		View.OnClickListener {

	private RelativeLayout ll_tab_top;
	private Button bt_wlt_create;
	private Button bt_wlt_attend;

	/** 传递给fragment 的type、获取数据的类型 **/
	public static final String type = "listType";
	/**
	 * Holds "01" for the started tab or "02" for the joined tab; FragmentChange reads this field,
	 * not its argument, to choose the fragment to hide.
	 */
	private String data = "01";// 当前 数据类型
	private Context context;
	/** 活动FRAGMENT 数据 **/
	private WLTMainListDataFragment mainListDataFragment4Create;
	/**
	 * Each fragment is built the first time its tab is chosen and kept for the life of the
	 * activity, so switching back reuses the same instance.
	 */
	private WLTMainListDataFragment mainListDataFragment4Attend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wlt_myvote_list);
		super.onCreate(savedInstanceState);
		// When the system recreates this activity from saved state, it closes itself instead of
		// rebuilding its tabs.
		if (savedInstanceState != null) {
			finish();
		} else {
			initView();
		}
	}

	private void initView() {
		context = this;
		ll_tab_top = (RelativeLayout) findViewById(R.id.ll_tab_top);
		ll_tab_top.setVisibility(View.VISIBLE);

		bt_wlt_create = (Button) findViewById(R.id.bt_left);
		bt_wlt_create.setText(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_myStart));
		bt_wlt_create.setOnClickListener(this);

		bt_wlt_attend = (Button) findViewById(R.id.bt_right);
		bt_wlt_attend.setText(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_myJoin));
		bt_wlt_attend.setOnClickListener(this);

		// 加载数据
		requestNetData(data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			// Clicking the tab that is already selected does nothing, so its fragment is not
			// re-shown or reloaded.
			if (!"01".equals(data)) {
				bt_wlt_create.setTextColor(getResources().getColor(
						R.color.juhuangse));
				bt_wlt_attend.setTextColor(getResources()
						.getColor(R.color.white));
				bt_wlt_create
						.setBackgroundResource(R.drawable.title_zufang01_down);
				bt_wlt_attend
						.setBackgroundResource(R.drawable.title_zufang02_down);
				// data is updated before requestNetData so that FragmentChange sees the new type
				// and hides the other tab's fragment.
				data = "01";
				requestNetData(data);
			}
			break;

		case R.id.bt_right:
			if (!"02".equals(data)) {
				bt_wlt_create
						.setTextColor(getResources().getColor(R.color.white));
				bt_wlt_attend.setTextColor(getResources().getColor(
						R.color.juhuangse));
				bt_wlt_create
						.setBackgroundResource(R.drawable.title_zufang01);
				bt_wlt_attend
						.setBackgroundResource(R.drawable.title_zufang02);
				data = "02";
				requestNetData(data);
			}
			break;
		}
	}

	/**
	 * 获取网络值
	 */
	private void requestNetData(String data) {
		// Any value other than "01" selects the joined list.
		if ("01".equals(data)) {
			if (mainListDataFragment4Create == null)
				mainListDataFragment4Create = new WLTMainListDataFragment(type,
						data, WarmhomeContants.myVoteList);
			FragmentChange(mainListDataFragment4Create);
		} else {
			if (mainListDataFragment4Attend == null)
				mainListDataFragment4Attend = new WLTMainListDataFragment(type,
						data, WarmhomeContants.myVoteList);
			FragmentChange(mainListDataFragment4Attend);
		}
	}

	// 切换fragment
	private void FragmentChange(BaseFragment fragment) {
		FragmentManager supportFragmentManager = ((FragmentActivity) context)
				.getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = supportFragmentManager
				.beginTransaction().setCustomAnimations(
						android.R.anim.fade_in, R.anim.fade_out);
		// The fragment to hide is the other tab's; on the first load with "01" the joined fragment
		// is still null, so the started fragment is simply added.
		Fragment preFragment = null;
		if ("01".equals(data))
			preFragment = mainListDataFragment4Attend;
		else if ("02".equals(data))
			preFragment = mainListDataFragment4Create;

		if (!fragment.isAdded()) { // 先判断是否被add过
			if (preFragment == null) {
				fragmentTransaction.add(R.id.layout_wlt_fragment, fragment)
						.commit(); // add下一个到Activity中
			} else {
				fragmentTransaction.hide(preFragment)
						.add(R.id.layout_wlt_fragment, fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
			}
		} else {
			if (preFragment != null)
				fragmentTransaction.hide(preFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
			// A fragment that is already added but still reports ifFirstLoad is asked to load its
			// data when it is shown again.
			if (fragment.ifFirstLoad) {
				fragment.requestData(); // 处理页面数据
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
