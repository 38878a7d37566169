package com.meltenex.warmhome.view.main;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseFragment;
import com.meltenex.warmhome.common.module.myinterface.AutoLoginReturnListener;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.view.shequgou.SQGFragment;
import com.meltenex.warmhome.view.shequgou.ShoppingFragment;
import com.meltenex.warmhome.view.usercenter.UMainFragment;
import com.meltenex.warmhome.view.wlt.WLTMainFragment;
import com.meltenex.warmhome.view.wuye.WYFragment;

/**
 * The launcher: signs in with the saved account, then shows the bottom tabs. Switching tabs hides
 * and shows the fragments and loads one the first time it is shown.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private static final int[] TAB_IDS = { R.id.tab_wy, R.id.tab_shop, R.id.tab_sqg, R.id.tab_wlt, R.id.tab_user };
	private final BaseFragment[] fragments = new BaseFragment[TAB_IDS.length];
	private int current = -1;
	private TextView mainTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null); // a recreated screen signs in and makes its tabs anew, so the old tabs are not restored beside them
		setContentView(R.layout.activity_main);
		WarmhomeApp.getInstance().addActivity(this);
		WarmhomeContants.APPSTART = 1;
		mainTitle = (TextView) findViewById(R.id.main_title);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // the door service, which the sign-in starts, scans for the door's lock and beacon
			requestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT }
					: new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
		}
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(this, R.string.string_main_signing_in), this);
		WarmhomeUtils.autoLogin(this, new AutoLoginReturnListener() {
			@Override
			public void back(boolean b) {
				WarmhomeUtils.cancelDialog();
				if (isFinishing()) {
					return;
				}
				if (b) {
					showTabs();
				} else {
					mainTitle.setText(R.string.string_main_signin_failed);
					WarmhomeUtils.toast(MainActivity.this,
							WarmhomeUtils.getResourcesString(MainActivity.this, R.string.string_main_signin_failed));
				}
			}
		});
	}

	/** The fragment of tab index (0 property, 1 shop, 2 web shop, 3 votes, 4 user centre). */
	private BaseFragment newTab(int index) {
		switch (index) {
		case 0:
			return new WYFragment();
		case 1:
			return new ShoppingFragment();
		case 2:
			SQGFragment sqg = new SQGFragment();
			sqg.setMainTop(findViewById(R.id.main_top));
			sqg.setMainBottom(findViewById(R.id.main_bottom));
			sqg.ifFirstLoad = false; // it loads itself in onCreateView
			return sqg;
		case 3:
			return new WLTMainFragment();
		case 4:
			return new UMainFragment();
		default:
			return null;
		}
	}

	private void showTabs() {
		mainTitle.setText(WarmhomeContants.userInfo.getCommunityName());
		int first = -1;
		for (int i = 0; i < TAB_IDS.length; i++) {
			fragments[i] = newTab(i);
			findViewById(TAB_IDS[i]).setVisibility(fragments[i] == null ? View.GONE : View.VISIBLE);
			if (first < 0 && fragments[i] != null) {
				first = i;
			}
		}
		if (first >= 0) {
			selectTab(first);
		}
	}

	/** Shows tab index, hiding the others, and loads it the first time. */
	public void selectTab(int index) {
		if (fragments[index] == null || index == current) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(R.id.main_content, fragments[index], "tab" + index);
		}
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		current = index;
		if (fragments[index].ifFirstLoad) {
			fragments[index].requestData();
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				selectTab(i);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the web shop tab goes back a page while it is deeper than its portal home
		if (keyCode == KeyEvent.KEYCODE_BACK && current >= 0 && fragments[current] instanceof SQGFragment
				&& ((SQGFragment) fragments[current]).pageDepth > 0) {
			((SQGFragment) fragments[current]).onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// a request that a fragment started itself was already handed to it (index in the high bits)
		if (current >= 0 && (requestCode >> 16) == 0) {
			fragments[current].onActivityResult(requestCode, resultCode, data);
		}
	}
}
