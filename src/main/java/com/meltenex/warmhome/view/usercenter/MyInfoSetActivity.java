package com.meltenex.warmhome.view.usercenter;

import android.os.Bundle;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/**
 * 个人资料: the user's profile, opened from the user centre (UMainFragment, request 1007: the tab
 * reloads the stored user row on return);
 * in its plainest form, its title bar only.
 */
public class MyInfoSetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_title_only);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_usercentre_myInfo);
	}
}
