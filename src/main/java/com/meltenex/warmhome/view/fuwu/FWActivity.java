package com.meltenex.warmhome.view.fuwu;

import android.os.Bundle;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/**
 * 服务: the services (module 20001 of the property tab); in its plainest form, its title bar only.
 */
public class FWActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_title_only);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_property_services);
	}
}
