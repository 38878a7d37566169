package com.meltenex.warmhome.view.wuye.notice;

import android.os.Bundle;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/**
 * 社区公告: the community's notices (module 10007 of the property tab, which hands its title);
 * in its plainest form, its title bar only.
 */
public class NoticeListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_title_only);
		super.onCreate(savedInstanceState);
		title.setText(getIntent().getStringExtra("title"));
	}
}
