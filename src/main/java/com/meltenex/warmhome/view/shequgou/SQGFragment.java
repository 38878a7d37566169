/*
 * Hosts the shop home page in a WebView inside a larger screen. As the user goes deeper, it
 * switches between that screen's own top and bottom bars and this fragment's own header.
 * onCreateView finds the views and registers PayReceiver, then requestData configures the WebView
 * and starts the token flow: ifTokenValid, then loadUser, then Parser, then handler loads the shop
 * address with the token. pageDepth, which link clicks raise and back actions lower, decides the
 * layout in onPageStarted, while canPull lets the touch listener recolour the header by scroll
 * position. The host must supply mainTop and mainBottom.
 */
package com.meltenex.warmhome.view.shequgou;

import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseFragment;
import com.meltenex.warmhome.common.module.myinterface.AutoLoginReturnListener;
import com.meltenex.warmhome.common.module.myinterface.Interface4Js;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.MyParser;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SQGFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Broadcast actions that both this fragment and SQGCommonActivity filter on. Each receiver
	 * matches the action and hands the "result" extra to a page function.
	 */
	public static final String aliPayTag = "SQGFragment4ALiPayReceiver";
	public static final String fTag = "SQGFragment4WXReceiver";
	
	private View view;
	private WebView wv_notice_detail;
	private RelativeLayout ll_parent;
	//接受H5照片
	private ValueCallback<Uri> mWebViewMessage;
	/**
	 * Counts link navigations. shouldOverrideUrlLoading adds one for each non-tel URL without
	 * "t=m", the back actions subtract one, and iv_close resets it to 0. Below 2, the home layout
	 * is shown.
	 */
	public int pageDepth = 0;
	private String value;
	private PayReceiver payReceiver;
	
	private View rl_top;
	private RelativeLayout rl_mytop;
	private TextView myTitle;
	private ImageView myback;
	private ImageView iv_close;
	
	private View mainTop;
	private View mainBottom;
	/**
	 * True when the header colour should follow the scroll position. Only the last layout branch
	 * in onPageStarted sets it false.
	 */
	private boolean canPull = true;
	private final String TAG = "SQGFragment";

	/**
	 * Loads a fixed shop address with the fetched token. ifFirstLoad becomes false once a load is
	 * issued and true when the token or user info is absent. A response without "value" leaves
	 * ifFirstLoad unchanged.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				if (rMap.get("value") != null) {
					if (WarmhomeContants.token != null && WarmhomeContants.userInfo != null) {
						SQGFragment.this.value = (String) rMap.get("value");
						// the access token itself is kept out of the log
						LogUtil.i("SQG","http://www.shop-portal.example:7777/?access_token=");
						// the WebView is gone once the fragment is destroyed before the token comes
						if (wv_notice_detail != null) {
							// Example: with value "abc" and check type "2", the fixed address is
							// loaded ending in "access_token=abc&userType=2".
							wv_notice_detail.loadUrl("http://www.shop-portal.example:7777/?access_token=" + value + "&userType=" + WarmhomeContants.userInfo.getCheckType());
						}
						ifFirstLoad = false;
					} else {
						ifFirstLoad = true;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_shequgou, container, false);
		// initView must run before requestData, because the WebView callbacks set up there use
		// rl_mytop, myTitle, myback and iv_close.
		initView();
		requestData();
		return view;
	}
	
	/**
	 * Both views must be set before the first page starts, since onPageStarted changes their
	 * visibility.
	 */
	public void setMainTop(View mainTop) {
		this.mainTop = mainTop;
	}
	public void setMainBottom(View mainBottom) {
		this.mainBottom = mainBottom;
	}
	private void initView(){
		ll_parent = (RelativeLayout) view.findViewById(R.id.ll_parent);
		rl_mytop = (RelativeLayout) view.findViewById(R.id.rl_mytop);
		rl_top = view.findViewById(R.id.rl_top);
		// The layout's shared rl_top header is hidden. Header state here is shown through
		// rl_mytop, myTitle, myback and iv_close.
		rl_top.setVisibility(View.GONE);
		myTitle = (TextView) view.findViewById(R.id.myTitle);
		myback = (ImageView) view.findViewById(R.id.myback);
		iv_close = (ImageView) view.findViewById(R.id.iv_close);
		myback.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		
		// Registered on the host activity's context, so unregisterReceiver has to reach the same
		// activity through getActivity.
		registerReceiver();
	}
	
	private void ifTokenValid() {
		// Same 90-minute (5,400,000 ms) freshness test as SQGCommonActivity. A failed autoLogin
		// means no page is loaded.
		if (!WarmhomeUtils.isEmpty(WarmhomeContants.token) && ((new Date()).getTime() - WarmhomeContants.LASTREQUESTTIME) <= 90 * 60 * 1000) {
			loadUser();
		} else {
			WarmhomeUtils.autoLogin(SQGFragment.this.getActivity(), new AutoLoginReturnListener() {
				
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
	 * Needs WarmhomeContants.userInfo to be set. The response reaches handler through Parser.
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

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void requestData() {
		wv_notice_detail = (WebView) view.findViewById(R.id.wv_notice_detail);
		wv_notice_detail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 设置加载进来的页面自适应手机屏幕
		wv_notice_detail.getSettings().setUseWideViewPort(true);
		wv_notice_detail.getSettings().setLoadWithOverviewMode(true);
		// 设置是否运行执行Js代码
		wv_notice_detail.getSettings().setJavaScriptEnabled(true);
		wv_notice_detail.getSettings().setSupportZoom(false);
		wv_notice_detail.requestFocus();
		//本地存储localStorage
		wv_notice_detail.getSettings().setDomStorageEnabled(true);
		wv_notice_detail.addJavascriptInterface(new Interface4Js(getActivity()), "eaj");
		wv_notice_detail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					handled = true;
				} else{
					// Example: starting at depth 0, a link without "t=m" gives 1 and the home
					// layout stays. A second such link gives 2, after which onPageStarted picks
					// one of the deeper layouts.
					if (!url.contains("t=m"))
						{pageDepth++;}
				}
				return handled;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				WarmhomeUtils.cancelDialog();
				String title = view.getTitle();
				myTitle.setText(title);
				LogUtil.i(TAG, "endTitle = " + title);
				super.onPageFinished(view, url);
				
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				WarmhomeUtils.showDialog("加载中...", getActivity());
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wv_notice_detail.getLayoutParams();
				// Below depth 2, the host bars show and this fragment's controls hide. A "t=d" URL
				// hides the host bars, keeps no top margin and uses the empty header colour. Any
				// other deeper URL pushes the WebView down under a solid juhuangse header and
				// turns off the scroll-based recolouring.
				if(pageDepth < 2){
					params.topMargin = 0;
					canPull = true;
					rl_mytop.setBackgroundColor(getResources().getColor(R.color.empty));
					mainTop.setVisibility(View.VISIBLE);
					mainBottom.setVisibility(View.VISIBLE);
					myback.setVisibility(View.GONE);
					iv_close.setVisibility(View.GONE);
					myTitle.setVisibility(View.GONE);
				}else if(url.contains("t=d")){
					params.topMargin = 0;
					canPull = true;
					rl_mytop.setBackgroundColor(getResources().getColor(R.color.empty));
					mainTop.setVisibility(View.GONE);
					mainBottom.setVisibility(View.GONE);
					myback.setVisibility(View.VISIBLE);
					iv_close.setVisibility(View.VISIBLE);
					myTitle.setVisibility(View.VISIBLE);
				} else {
					// dip2px converts 50dp to pixels for the current screen density, leaving room
					// for the header above the page.
					params.topMargin = WarmhomeUtils.dip2px(getActivity(), 50);
					canPull = false;
					rl_mytop.setBackgroundColor(getResources().getColor(R.color.juhuangse));
					mainTop.setVisibility(View.GONE);
					mainBottom.setVisibility(View.GONE);
					myback.setVisibility(View.VISIBLE);
					iv_close.setVisibility(View.VISIBLE);
					myTitle.setVisibility(View.VISIBLE);
				}
				// The params object is changed in place and then set again, so the new margin
				// takes effect.
				wv_notice_detail.setLayoutParams(params);
				super.onPageStarted(view, url, favicon);
			}
		});
		wv_notice_detail.setWebChromeClient(new WebChromeClient() {
			
			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				mWebViewMessage = uploadFile;
				
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				SQGFragment.this.startActivityForResult(i, 1004);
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
				openFileChooser(WarmhomeUtils.singleFile(filePathCallback));
				return true;
			}
			
		});
		ifTokenValid();
		
		wv_notice_detail.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Applies only on deeper pages that allow it: the header takes the juhuangse
				// colour once the page is scrolled away from the top, and the empty colour at the
				// top. Returning false leaves the touch to the WebView for scrolling.
				if(pageDepth >= 2 && canPull){
					int y = wv_notice_detail.getScrollY();
					if(y != 0){
						rl_mytop.setBackgroundColor(getResources().getColor(R.color.juhuangse));
					}else{
						rl_mytop.setBackgroundColor(getResources().getColor(R.color.empty));
					}
				}
				return false;
			}
		});
	}
	/**
	 * Handles the image result the same way as SQGCommonActivity. The picker is started by the
	 * fragment, so the result arrives here under code 1004, and the path lookup goes through the
	 * host activity's managedQuery.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1004) {
			if (null == data) {
				mWebViewMessage.onReceiveValue(null);
				mWebViewMessage = null;
			} else {
				Uri result = data.getData();
				String bigPicPath = null;
				try {
					String[] projection = {MediaStore.Images.Media.DATA};
					Cursor cursor = getActivity().managedQuery(result, projection, null, null, null);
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
				mWebViewMessage.onReceiveValue(WarmhomeUtils.isEmpty(bigPicPath) ? null : Uri.fromFile(new File(bigPicPath)));
				mWebViewMessage = null;
			}
		}
	}
	
	private void registerReceiver() {
		payReceiver = new PayReceiver();
		IntentFilter ifl = new IntentFilter();
		ifl.addAction(fTag);
		ifl.addAction(aliPayTag);
		getActivity().registerReceiver(payReceiver, ifl);
	}
	
	 /**
	  * Nulls the field after unregistering, so a second call, such as the one from onDestroy, does
	  * nothing.
	  */
	 public void unregisterReceiver(){
	 	if(payReceiver != null){
	 		getActivity().unregisterReceiver(payReceiver);
	 		payReceiver = null;
	 	}
	 }

	@Override
	public void onDestroy() {
		// Tears down in the same order as SQGCommonActivity. Nulling the WebView makes a late
		// token response skip its load.
		if (wv_notice_detail != null) {
			ll_parent.removeView(wv_notice_detail);
			wv_notice_detail.stopLoading();
			wv_notice_detail.removeAllViews();
			wv_notice_detail.destroy();
			wv_notice_detail = null;
		}
		view = null;
		unregisterReceiver();
		super.onDestroy();
	}

	/**
	 * Steps back one page and lowers pageDepth to match the increment made when the link was
	 * followed.
	 */
	public void onKeyDown(int keyCode, KeyEvent event) {
		pageDepth --;
		wv_notice_detail.goBack();
	}

	private class Parser implements MyParser {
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
			// A missing "result" extra becomes the text "null" through String.valueOf, so the page
			// function always gets a string. The receiver stays on the activity context until
			// unregisterReceiver runs.
			String action = intent.getAction();
			if (action.equals(fTag)) {
				String result = intent.getStringExtra("result");
				// quoted as a JS string literal so the broadcast cannot inject script
				wv_notice_detail.loadUrl("javascript:wxPayCallBack(" + JSONObject.quote(String.valueOf(result)) + ")");
			} else if (action.equals(aliPayTag)) {
				String result = intent.getStringExtra("result");
				wv_notice_detail.loadUrl("javascript:aliPayCallBack(" + JSONObject.quote(String.valueOf(result)) + ")");
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.myback:
				// Same step back as onKeyDown.
				pageDepth --;
				wv_notice_detail.goBack();
				break;
			case R.id.iv_close:
				// Resets to depth 0 and reloads the home address with the token last stored by
				// handler, so the next onPageStarted restores the home layout and the host bars.
				pageDepth=0;
				rl_mytop.setBackgroundColor(getResources().getColor(R.color.empty));
				wv_notice_detail.loadUrl("http://www.shop-portal.example:7777/?access_token=" + value + "&userType=" + WarmhomeContants.userInfo.getCheckType());
				break;
			default:
				break;
		}
	}
}
