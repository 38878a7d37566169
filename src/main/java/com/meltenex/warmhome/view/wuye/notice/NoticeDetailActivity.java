package com.meltenex.warmhome.view.wuye.notice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.util.WarmhomeUtils;

/**
 * The built-in browser: shows the page of the "url" extra, titled by the "title" extra or else by the
 * page. For type "COMMUNITYACTIVITIES" the session goes with the url (access_token and userType, as the
 * community activities page takes them); for SystemSetActivity.ABOUTUS the url is loaded as it is.
 */
public class NoticeDetailActivity extends BaseActivity {
	private WebView wv_notice_detail;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice_detail);
		super.onCreate(savedInstanceState);
		final String pageTitle = getIntent().getStringExtra("title");
		title.setText(pageTitle);
		String url = getIntent().getStringExtra("url");
		if ("COMMUNITYACTIVITIES".equals(getIntent().getStringExtra("type"))) {
			url += (url.contains("?") ? "&" : "?") + "access_token=" + WarmhomeContants.token + "&userType="
					+ WarmhomeContants.userInfo.getCheckType();
		}
		wv_notice_detail = (WebView) findViewById(R.id.wv_notice_detail);
		wv_notice_detail.getSettings().setJavaScriptEnabled(true);
		wv_notice_detail.setWebViewClient(new WebViewClient());
		wv_notice_detail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String received) {
				if (WarmhomeUtils.isEmpty(pageTitle)) {
					title.setText(received);
				}
			}
		});
		wv_notice_detail.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_notice_detail.canGoBack()) {
			wv_notice_detail.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
