package com.meltenex.warmhome.view.usercenter;

import android.os.Bundle;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/** 系统设置: the system settings; in its plainest form, its title bar only. */
public class SystemSetActivity extends BaseActivity {

	/** The built-in browser's type (NoticeDetailActivity's "type" extra) of a page opened as it is, without the session. */
	public static final String ABOUTUS = "ABOUTUS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_title_only);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_property_systemSet);
	}
}
