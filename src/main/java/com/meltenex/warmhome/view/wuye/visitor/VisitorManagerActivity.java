package com.meltenex.warmhome.view.wuye.visitor;

import android.os.Bundle;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/**
 * 访客管理: the resident's visitors (module 10011 of the property tab, which hands its title); in its
 * plainest form, its title bar only.
 */
public class VisitorManagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_title_only);
		super.onCreate(savedInstanceState);
		title.setText(getIntent().getStringExtra("title"));
	}
}
