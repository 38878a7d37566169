/*
 * Shows a web page for community activities in a WebView, loading the URL from the "uri" extra
 * with the stored token and the user's check type appended. onCreate calls initView, which wires
 * the back button and then calls requestData to set up the WebView and start the load. If no token
 * is held yet, autoLogin runs first and the page loads only after it succeeds. When the page asks
 * to upload a file, an image picker is launched and onActivityResult turns the chosen image into a
 * file Uri for the callback waiting in mWebViewMessage. onDestroy detaches and destroys the
 * WebView.
 */
package com.meltenex.warmhome.view.wuye.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.module.myinterface.AutoLoginReturnListener;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.view.main.MainActivity;

import java.io.File;

/********** 社区活动 **************/
public class CommunityActivitiesMainActivity2 extends BaseActivity {
	private WebView wv_notice_detail;
	private RelativeLayout ll_parent;
	private String uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_shequgou);
		super.onCreate(savedInstanceState);

		// A non-null saved state means the activity is being recreated, so it calls startMain
		// instead of rebuilding the page.
		if (savedInstanceState != null) {
			startMain();
		} else {

			initView();
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		ll_parent = (RelativeLayout) findViewById(R.id.ll_parent);
		// Used as a prefix: the token is appended directly, then "&userType=" and the check type,
		// so "...?token=" with token "abc" and type 2 gives "...?token=abc&userType=2".
		uri = getIntent().getStringExtra("uri");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WebView history is walked first; only with no history left does notificationType
				// decide: 0 finishes, 1 opens MainActivity, any other value does nothing.
				if (wv_notice_detail.canGoBack()) {
					wv_notice_detail.goBack();
				}else{
					switch (notificationType) {
					case 0:
						finish();
						break;
					case 1:
						WarmhomeUtils.startActivity(CommunityActivitiesMainActivity2.this, MainActivity.class,
								true, null);
						break;
					default:
						break;
					}
				}
			}
		});
		// Must run after uri is read, because requestData concatenates it into the load URL.
		requestData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void requestData() {

		wv_notice_detail = (WebView) findViewById(R.id.wv_notice_detail);

		wv_notice_detail.getSettings().setUseWideViewPort(true);
		wv_notice_detail.getSettings().setLoadWithOverviewMode(true);
		// 设置允许运行JS脚本
		wv_notice_detail.getSettings().setJavaScriptEnabled(true);
		// 设置禁止缩放页面
		wv_notice_detail.getSettings().setSupportZoom(false);
		wv_notice_detail.requestFocus();
		// Returning false keeps every link inside this WebView instead of handing it to another
		// app.
		wv_notice_detail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		wv_notice_detail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page's title replaces the activity's title text.
				CommunityActivitiesMainActivity2.this.title.setText(title);
			}
			// 网页中选择上传图片时的回调
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mWebViewMessage = uploadMsg;  
               Intent i = new Intent();  
               i.setType("image/*");  
               i.setAction(Intent.ACTION_GET_CONTENT);  
               startActivityForResult(i, REQUESTCODE);  
			}
			
			  // Both overloads ignore acceptType and capture and reuse the single-argument picker.
			  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {  
                  openFileChooser(uploadMsg);  
              }  
			  
  
              public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {  
                   
                  openFileChooser(uploadMsg);  
              } 

			// Android 5.0及以上网页选择上传图片时的回调
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// The Uri[] callback is adapted to a single-Uri one so the same picker path serves
				// it; returning true tells the WebView the app will answer the callback.
				openFileChooser(WarmhomeUtils.singleFile(filePathCallback));
				return true;
			}
		});
		LogUtil.i("CommunityActivitiesMainActivity2", String.valueOf(uri));
		// With no token, the load waits for autoLogin; on failure only a network toast is shown
		// and the WebView stays empty.
		if(WarmhomeUtils.isEmpty(WarmhomeContants.token)){
			WarmhomeUtils.autoLogin(CommunityActivitiesMainActivity2.this, new AutoLoginReturnListener() {
				@Override
				public void back(boolean loginSucessed) {
					if(loginSucessed){
						wv_notice_detail.loadUrl(uri + WarmhomeContants.token + "&userType=" + WarmhomeContants.userInfo.getCheckType());
					}else{
						WarmhomeUtils.toast(CommunityActivitiesMainActivity2.this, "请检查网络！");
					}
				}
			});
		}else{
			wv_notice_detail.loadUrl(uri + WarmhomeContants.token + "&userType=" + WarmhomeContants.userInfo.getCheckType());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back steps through WebView history first; other keys, and back with no history,
		// go to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_notice_detail.canGoBack()) {
			wv_notice_detail.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	  /**
	   * Pending upload callback between openFileChooser and onActivityResult; cleared after each
	   * answer so it is answered once.
	   */
	  private ValueCallback<Uri> mWebViewMessage;  
	  private final static int REQUESTCODE = 1004; 
	@Override  
	  public void onActivityResult(int requestCode, int resultCode, Intent intent)   
	  {   
	    super.onActivityResult(requestCode, resultCode, intent);  
	      
	    if (requestCode == REQUESTCODE)  
	    {  
	      // A null intent, as when the picker is closed without a choice, answers the page with
	      // null so its upload request ends.
	      if (null == intent) {  
	        mWebViewMessage.onReceiveValue(null);  
	        mWebViewMessage = null;  
	      } else {  
	        		Uri selectImage = intent.getData();  
				 	String imagePath = null;  
				    try {  
				            String[] proj = {MediaStore.Images.Media.DATA};  
				            // Queries the DATA column of the picked content Uri for a file path;
				            // with no cursor the Uri's own path is used, and an exception leaves
				            // imagePath null.
				            Cursor cursor = managedQuery(selectImage,proj,null,null,null);  
				            if(cursor!=null){  
				                int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
				                cursor.moveToFirst();  
				                imagePath = cursor.getString(colunm_index);  
				            }else{  
				                imagePath = selectImage.getPath();  
				            }  
				        } catch (Exception e) {  
				            e.printStackTrace();  
				        }  
	        // An empty or null path answers null; otherwise a file Uri built from the path is
	        // returned.
	        mWebViewMessage.onReceiveValue(WarmhomeUtils.isEmpty(imagePath) ? null : Uri.fromFile(new File(imagePath)));  
	        mWebViewMessage = null;  
	      }  
	    }  
	  }  
	@Override
	public void onDestroy() {
		if (wv_notice_detail != null) {
			// The WebView is removed from its parent and stopped before destroy() so it is no
			// longer attached when released.
			ll_parent.removeView(wv_notice_detail);
			wv_notice_detail.stopLoading();
			wv_notice_detail.removeAllViews();
			wv_notice_detail.destroy();
			wv_notice_detail = null;
		}
		this.setContentView(R.layout.activity_null);
		super.onDestroy();
	}
}
