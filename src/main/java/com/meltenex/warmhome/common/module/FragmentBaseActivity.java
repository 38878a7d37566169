package com.meltenex.warmhome.common.module;

import android.support.v4.app.FragmentActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.view.main.MainActivity;
import com.meltenex.warmhome.view.main.WarmhomeApp;

/**
 * A FragmentActivity screen with the shared title bar. Subclasses call setContentView before super.onCreate, so the
 * bar's views are found in the content already set.
 */
public class FragmentBaseActivity extends FragmentActivity {

	protected TextView title;
	protected ImageView back;
	protected Button newReportOrSuggest;
	/** 1 when the screen was opened without the program's start (it then returns to MainActivity). */
	protected int notificationType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WarmhomeApp.getInstance().addActivity(this);
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		newReportOrSuggest = (Button) findViewById(R.id.newReportOrSuggest);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void setNotificationType(int notificationType) {
		this.notificationType = notificationType;
	}

	/** Goes to the program's main screen and closes this one. */
	protected void startMain() {
		WarmhomeUtils.startActivity(this, MainActivity.class, true, null);
	}
}
