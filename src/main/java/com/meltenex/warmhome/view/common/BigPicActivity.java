package com.meltenex.warmhome.view.common;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.module.BaseActivity;

/** Shows the picture of the local file named by the extra localpath, as large as the screen allows. */
public class BigPicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_flow_simple);
		super.onCreate(savedInstanceState);
		title.setText("图片");
		((ImageView) findViewById(R.id.iv_bigpic))
				.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("localpath")));
	}
}
