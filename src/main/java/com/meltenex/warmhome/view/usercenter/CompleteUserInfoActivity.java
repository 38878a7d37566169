package com.meltenex.warmhome.view.usercenter;

import android.os.Bundle;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/**
 * 完善资料: where a user whose registration is not complete completes it (opened from
 * the "04" dialog of WarmhomeUtils.checkType); in its plainest form, its title bar only.
 */
public class CompleteUserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_title_only);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_shared_completeUserInfo);
	}
}
