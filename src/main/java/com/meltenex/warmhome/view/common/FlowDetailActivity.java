package com.meltenex.warmhome.view.common;

import android.os.Bundle;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/** The flow of a complaint or report, opened with the extra flowInstanceId (its plainest form: the flow's number). */
public class FlowDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_flow_simple);
		super.onCreate(savedInstanceState);
		title.setText("流程详情");
		((TextView) findViewById(R.id.tv_flow))
				.setText(getString(R.string.suggest_flow_no, getIntent().getStringExtra("flowInstanceId")));
	}
}
