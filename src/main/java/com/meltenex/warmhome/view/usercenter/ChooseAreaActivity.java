package com.meltenex.warmhome.view.usercenter;

import android.os.Bundle;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/**
 * 切换小区: where the user chooses another community, opened from the user centre (UMainFragment);
 * in its plainest form, its title bar only.
 */
public class ChooseAreaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_title_only);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_usercentre_changeArea);
	}
}
