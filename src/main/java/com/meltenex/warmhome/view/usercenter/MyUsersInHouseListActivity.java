package com.meltenex.warmhome.view.usercenter;

import android.os.Bundle;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/**
 * 我的账户: the accounts in an owner's houses, opened from the user centre (UMainFragment);
 * in its plainest form, its title bar only.
 */
public class MyUsersInHouseListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_title_only);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_usercentre_myAccounts);
	}
}
