package com.meltenex.warmhome.view.usercenter;

import android.os.Bundle;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/**
 * 我的积分: the user's points, opened from the user centre (UMainFragment; its row is hidden);
 * in its plainest form, its title bar only.
 */
public class MyPointMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_title_only);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_usercentre_myPoint);
	}
}
