package com.meltenex.warmhome.view.wuye.zufang;

import android.os.Bundle;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/**
 * 租房: renting (module 10004 of the property tab, which hands its title); in its plainest form,
 * its title bar only.
 */
public class ZufangMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_title_only);
		super.onCreate(savedInstanceState);
		title.setText(getIntent().getStringExtra("title"));
	}
}
