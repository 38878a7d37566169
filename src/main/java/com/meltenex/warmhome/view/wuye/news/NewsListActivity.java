package com.meltenex.warmhome.view.wuye.news;

import android.os.Bundle;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/**
 * 社区新闻: the community's news (module 10018 of the property tab); in its plainest form, its title
 * bar only.
 */
public class NewsListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_title_only);
		super.onCreate(savedInstanceState);
		title.setText(R.string.string_property_news);
	}
}
