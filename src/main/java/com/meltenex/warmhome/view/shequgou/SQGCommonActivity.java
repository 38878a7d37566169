/*
 * Shows a shop page in a WebView whose address comes from the "uri" intent extra, with an access
 * token appended once one is fetched. onCreate sets up the views, registers PayReceiver and calls
 * requestData. requestData configures the WebView and then calls ifTokenValid, which runs loadUser
 * either at once or after a successful autoLogin. loadUser sends the token request with Parser,
 * and handler turns the parsed map into the final page load. PayReceiver passes payment results
 * from broadcasts into page JavaScript, and onActivityResult returns a picked image to the file
 * callback that the chrome client left pending.
 */
package com.meltenex.warmhome.view.shequgou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.module.myinterface.AutoLoginReturnListener;
import com.meltenex.warmhome.common.module.myinterface.Interface4Js;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.MyParser;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SQGCommonActivity extends BaseActivity {

	private WebView wv_notice_detail;
	private RelativeLayout ll_parent;
	private ImageView iv_sqgcomclose;
	//接受H5照片
	private ValueCallback<Uri> mWebViewMessage;
	public String value;
	/**
	 * Set only in onCreate from the intent extra. handler appends the token directly after it, so
	 * it must end where the token value belongs.
	 */
	private String uri;
	private PayReceiver payReceiver;
	private Context context;

	/**
	 * Receives the result of loadUser's request and reads msg.obj as the map built by Parser. The
	 * map is null when parsing failed and has no "value" entry when the response had none.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				if (rMap.get("value") != null) {
					// The token is attached only when uri parses as http or https on the shop
					// host; for any other address nothing is loaded.
					if (!isShopUrl(uri)) {
						LogUtil.i("SQG", "uri not on shop host");
					} else if (WarmhomeContants.token != null && WarmhomeContants.userInfo != null && WarmhomeContants.userInfo.getCheckType() != null) {
						SQGCommonActivity.this.value = (String) rMap.get("value");
						// the access token itself is kept out of the log
						LogUtil.i("SQG", String.valueOf(uri));
						// the WebView is gone once the screen is destroyed before the token comes
						if (wv_notice_detail != null) {
							// Example: with uri ending in "?access_token=", value "abc" and check
							// type "2", the page loaded is that uri followed by "abc&userType=2".
							wv_notice_detail.loadUrl(uri + value + "&userType=" + WarmhomeContants.userInfo.getCheckType());
						}
					} 
				} else {
					LogUtil.i("access_token", "null");
				}
			} else {
				LogUtil.i("rMap_return", "null");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shequgou);
		super.onCreate(savedInstanceState);
		//app后台运行时
		if (savedInstanceState != null) {
			startMain();
		} else {
			context = this;
			uri = getIntent().getStringExtra("uri");
			ll_parent = (RelativeLayout) findViewById(R.id.ll_parent);
			iv_sqgcomclose = (ImageView) findViewById(R.id.iv_sqgcomclose);
			iv_sqgcomclose.setVisibility(View.VISIBLE);
			
			// PayReceiver stays registered until onDestroy unregisters it.
			registerReceiver();
			
			requestData();
		}
	}

	/**
	 * Returns true only for a scheme of http or https (case ignored) and a host equal to the shop
	 * host. Null or unparsable input gives false, and so does a relative URL, because its scheme
	 * is null.
	 */
	private static boolean isShopUrl(String url) {
		if (url == null) {
			return false;
		}
		try {
			URI parsed = new URI(url);
			String scheme = parsed.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& "www.shop-portal.example".equalsIgnoreCase(parsed.getHost());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	private void ifTokenValid() {
		// A token counts as fresh when it is non-empty and LASTREQUESTTIME is at most 90 minutes
		// (90*60*1000 = 5,400,000 ms) old. Otherwise autoLogin runs first and loadUser follows
		// only if it reports success, so a failed login leaves the page unloaded.
		if (!WarmhomeUtils.isEmpty(WarmhomeContants.token) && ((new Date()).getTime() - WarmhomeContants.LASTREQUESTTIME) <= 90 * 60 * 1000) {
			loadUser();
		} else {
			WarmhomeUtils.autoLogin(SQGCommonActivity.this, new AutoLoginReturnListener() {
				
				@Override
				public void back(boolean b) {
					if(b){
						loadUser();
					}
				}
			});
		}
	}
	
	/**
	 * Builds a password-grant token request for the logged-in user. It needs
	 * WarmhomeContants.userInfo to be non-null, because the login name is read directly; the
	 * response reaches handler through Parser.
	 */
	private void loadUser(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("password", "YOUR_PASSWORD");
		map.put("client_id", "YOUR_CLIENT_ID");
		map.put("client_secret", "YOUR_CLIENT_SECRET");
		map.put("grant_type", "password");
		map.put("username", WarmhomeContants.userInfo.getLoginName());
		HttpRequestUtils.getRequest4Https("https://www.shop-portal.example:7778/oauth/token", map, new Parser(), handler);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void requestData() {
		iv_sqgcomclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Steps back through the WebView history first and finishes the screen only when there is
		// no history left.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(wv_notice_detail.canGoBack()){
					wv_notice_detail.goBack();
				}else{
					finish();
				}
			}
		});
		wv_notice_detail = (WebView) findViewById(R.id.wv_notice_detail);
		wv_notice_detail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 设置加载进来的页面自适应手机屏幕
		wv_notice_detail.getSettings().setUseWideViewPort(true);
		wv_notice_detail.getSettings().setLoadWithOverviewMode(true);
		// 设置是否运行执行Js代码
		wv_notice_detail.getSettings().setJavaScriptEnabled(true);
		//本地存储localStorage
		wv_notice_detail.getSettings().setDomStorageEnabled(true);
		wv_notice_detail.getSettings().setSupportZoom(false);
		wv_notice_detail.addJavascriptInterface(new Interface4Js(context), "eaj");
		wv_notice_detail.requestFocus();
		wv_notice_detail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only tel: links are taken over and sent to the dialer. Returning false for every
				// other URL lets the WebView load it itself.
				boolean handled = false;
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					handled = true;
				} 
				return handled;
			}
			
			public void onPageFinished(WebView view, String url) {
				String titles = null;
				// Uses the page title, or a fixed heading when the page gives an empty one.
				if(!WarmhomeUtils.isEmpty(view.getTitle())){
					titles = view.getTitle();
				}else {
					titles = "我的订单";
				}
				title.setText(titles);
				// Closes the loading dialog that onPageStarted opened.
				WarmhomeUtils.cancelDialog();
				super.onPageFinished(view, url);
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				WarmhomeUtils.showDialog("加载中...", context);
				super.onPageStarted(view, url, favicon);
			}
		});
		wv_notice_detail.setWebChromeClient(new WebChromeClient() {
			
			// Keeps the callback for onActivityResult and opens an image picker under request code
			// 1004. The two overloads below take the same path and ignore their extra arguments.
			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				mWebViewMessage = uploadFile;
				
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(i, 1004);
			}
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType){
				openFileChooser(uploadFile);
			}
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture){
				openFileChooser(uploadFile);
			}
			// Android 5.0及以上网页选择上传图片时的回调
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Returning true tells the WebView its callback will be answered, which
				// onActivityResult does through the wrapped single-file callback.
				openFileChooser(WarmhomeUtils.singleFile(filePathCallback));
				return true;
			}
			
		});
		// Runs last, after the WebView is configured, because the token result ends in a load on
		// wv_notice_detail.
		ifTokenValid();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1004) {
			// When no result intent comes back, the callback still receives null so the page's
			// file input is released. Clearing the field afterwards means each callback is
			// answered once.
			if (null == data) {
				mWebViewMessage.onReceiveValue(null);
				mWebViewMessage = null;
			} else {
				Uri result = data.getData();
				String bigPicPath = null;
				try {
					String[] projection = {MediaStore.Images.Media.DATA};
					// Resolves the content URI to a file path through the MediaStore DATA column.
					// If the query gives no cursor, the URI's own path is used; any exception
					// leaves the path null.
					Cursor cursor = ((Activity) context).managedQuery(result, projection, null, null, null);
					if (cursor != null) {
						int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						bigPicPath = cursor.getString(colunm_index);
					} else {
						bigPicPath = result.getPath();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty or null path sends null to the page instead of a file URI.
				mWebViewMessage.onReceiveValue(WarmhomeUtils.isEmpty(bigPicPath) ? null : Uri.fromFile(new File(bigPicPath)));
				mWebViewMessage = null;
			}
		}
	}
	
	private void registerReceiver() {
		payReceiver = new PayReceiver();
		IntentFilter ifl = new IntentFilter();
		ifl.addAction(SQGFragment.fTag);
		ifl.addAction(SQGFragment.aliPayTag);
		registerReceiver(payReceiver, ifl);
	}

	@Override
	public void onDestroy() {
		// Detaches the WebView from its parent before stopping and destroying it. The field is
		// then nulled, so a token message that arrives later skips its load.
		if (wv_notice_detail != null) {
			ll_parent.removeView(wv_notice_detail);
			wv_notice_detail.stopLoading();
			wv_notice_detail.removeAllViews();
			wv_notice_detail.destroy();
			wv_notice_detail = null;
		}
		if(payReceiver != null){
			unregisterReceiver(payReceiver);
		}
		super.onDestroy();
	}

	private class Parser implements MyParser {
		/**
		 * Returns an empty map when "value" is missing or JSON null, which handler logs as a null
		 * token. Returns null on a JSONException, which handler logs as a null map.
		 */
		public Map<String, Object> parser(JSONObject json) {
			Map<String, Object> rMap = null;
			try {
				rMap = new HashMap<String, Object>();
				if (!json.isNull("value")) {
					rMap.put("value", json.getString("value"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				rMap = null;
			}
			return rMap;
		}
	}
	
	class PayReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(SQGFragment.fTag)) {
				// A missing "result" extra becomes the text "null" through String.valueOf, so the
				// page function always gets a string argument.
				String result = intent.getStringExtra("result");
				// quoted as a JS string literal so the broadcast cannot inject script
				wv_notice_detail.loadUrl("javascript:wxPayCallBack(" + JSONObject.quote(String.valueOf(result)) + ")");
			} else if (action.equals(SQGFragment.aliPayTag)) {
				String result = intent.getStringExtra("result");
				wv_notice_detail.loadUrl("javascript:aliPayCallBack(" + JSONObject.quote(String.valueOf(result)) + ")");
			}
		}
	}
}
