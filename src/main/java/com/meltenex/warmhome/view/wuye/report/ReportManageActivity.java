package com.meltenex.warmhome.view.wuye.report;

import android.os.Bundle;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/** The reply screen of a report or feedback item, opened with the extra flowInstanceId (its plainest form: the flow's number). */
public class ReportManageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_flow_simple);
		super.onCreate(savedInstanceState);
		title.setText("回复");
		((TextView) findViewById(R.id.tv_flow))
				.setText(getString(R.string.suggest_flow_no, getIntent().getStringExtra("flowInstanceId")));
	}
}
