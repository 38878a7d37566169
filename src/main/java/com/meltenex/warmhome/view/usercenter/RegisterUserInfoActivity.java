package com.meltenex.warmhome.view.usercenter;

import android.os.Bundle;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/**
 * 注册: where a visitor registers (opened from the visitor dialog of WarmhomeUtils.checkType);
 * in its plainest form, its title bar only.
 */
public class RegisterUserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_title_only);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_shared_registerUserInfo);
	}
}
