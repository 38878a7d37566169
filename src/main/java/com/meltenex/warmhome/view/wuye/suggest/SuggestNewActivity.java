/*
 * Screen for creating either a feedback suggestion or a complaint about an employee, with up to
 * three attached photos. The user first picks a type in ReportAreaTypeActivity; type code "100000"
 * switches locationType to complaint mode "03", which needs a chosen person, and any other code is
 * feedback mode "02", which can take an optional address. Photos come from the gallery (request
 * 1004) or the camera (1005), are saved as local copies, and fill the slots pic1 to pic3 in order,
 * with bigPicPaths kept in the same order. Submitting first uploads the photos through rsHandler,
 * which then calls submit2Server, and sumbitHandler shows the server's answer and closes the
 * screen.
 */
package com.meltenex.warmhome.view.wuye.suggest;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.file.FileUploadUtils;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.module.myview.MyImageView;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.parser.impl.CommonParser;
import com.meltenex.warmhome.view.common.BigPicActivity;
import com.meltenex.warmhome.view.main.ReportAreaTypeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <pre>
 * 功能简述: 新建反馈
 * </pre>
 */
public class SuggestNewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Three thumbnail slots, filled left to right; each has a matching delete icon, and pic4 is
	 * the add button.
	 */
	private MyImageView pic1, pic2, pic3;
	private Button pic4;
	private ImageView pic1_delete, pic2_delete, pic3_delete;

	private Button reportSubmit;
	ImageView back_report_new;
	private TextView report_new_describe, suggest_type, suggest_yuangong, userinfo, userinfo1, userinfo2, tv_hint_uploadfile, tv_userinfo;
	private RelativeLayout ll_address, rl_suggest_time, rl_suggest_xuanzeren; // 地址

	/**
	 * bigPicPath is the most recently added local photo copy. code holds the chosen type code, and
	 * in complaint mode it is overwritten by the chosen employee id.
	 */
	private String bigPicPath, code = null; // 类型
	/**
	 * Local copies of the attached photos, index 0 to 2 matching pic1 to pic3; it is created
	 * lazily in onActivityResult, so it stays null until the first result comes back.
	 */
	private ArrayList<String> bigPicPaths;
	String complainDepartId = null, complianEmployId = null;
	private String addressType = null, addressId = null;
	// "02" 反馈建议, "03" 投诉员工
	private String locationType = "02";
	private Dialog exitDialog;
	/**
	 * Request codes for the activities this screen starts; gallery and camera results use the
	 * literal codes 1004 and 1005 instead.
	 */
	int YUANGONG_BACK = 5, ADDRESS_BACK = 6, SUGGEST_TYPE_BACK = 0;
	/**
	 * Suffix for the saved copies' file names; it only grows, so a copy made after a delete never
	 * reuses an earlier name.
	 */
	int tempPicIndex = 0;

	@Override
	protected void onDestroy() {
		// A slot without a bitmap drawable makes its line throw; the catch lets super.onDestroy
		// still run.
		try {
			((BitmapDrawable) pic1.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) pic2.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) pic3.getDrawable()).getBitmap().recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report_suggest_new);
		super.onCreate(savedInstanceState);

		// When the activity is being recreated from saved state, startMain is called and this form
		// is not built.
		if (savedInstanceState != null) {
			startMain();
		} else {
			initView();
		}
	}

	private void initView() {
		rl_suggest_xuanzeren = (RelativeLayout) findViewById(R.id.rl_suggest_xuanzeren);
		ll_address = (RelativeLayout) findViewById(R.id.ll_address);
		// The address/person row and the time row start hidden; the address/person row appears
		// only after a type is chosen.
		ll_address.setVisibility(View.GONE);
		rl_suggest_xuanzeren.setVisibility(View.GONE);
		title.setText("新建");
		suggest_type = (TextView) findViewById(R.id.suggest_type);
		suggest_type.setVisibility(View.VISIBLE);
		suggest_yuangong = (TextView) findViewById(R.id.suggest_yuangong);
		tv_hint_uploadfile = (TextView) findViewById(R.id.tv_hint_uploadfile);
		report_new_describe = (TextView) findViewById(R.id.report_new_describe);
		userinfo = (TextView) findViewById(R.id.userinfo);
		tv_userinfo = (TextView) findViewById(R.id.tv_userinfo);
		tv_userinfo.setText("反馈人：");
		userinfo1 = (TextView) findViewById(R.id.userinfo1);
		userinfo2 = (TextView) findViewById(R.id.userinfo2);
		userinfo2.setVisibility(View.GONE);
		reportSubmit = (Button) findViewById(R.id.reportSubmit);
		pic1 = (MyImageView) findViewById(R.id.pic1);
		pic2 = (MyImageView) findViewById(R.id.pic2);
		pic3 = (MyImageView) findViewById(R.id.pic3);
		pic4 = (Button) findViewById(R.id.pic4);
		rl_suggest_time = (RelativeLayout) findViewById(R.id.rl_suggest_time);
		rl_suggest_time.setVisibility(View.GONE);
		pic4.setOnClickListener(this);
		pic1.setOnClickListener(this);
		pic2.setOnClickListener(this);
		pic3.setOnClickListener(this);
		reportSubmit.setOnClickListener(this);
		userinfo.setText(WarmhomeContants.userInfo.getUserName());
		userinfo1.setText(WarmhomeContants.userInfo.getLoginName());
		suggest_type.setOnClickListener(this);
		pic1_delete = (ImageView) findViewById(R.id.pic1_delete);
		pic2_delete = (ImageView) findViewById(R.id.pic2_delete);
		pic3_delete = (ImageView) findViewById(R.id.pic3_delete);
		pic1_delete.setOnClickListener(this);
		pic2_delete.setOnClickListener(this);
		pic3_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.suggest_type:
				Intent intent = new Intent(this, ReportAreaTypeActivity.class);
				// Forwards this screen's own "type" extra to the type picker, or "10001" when none
				// was passed.
				intent.putExtra("type", getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "10001");
				startActivityForResult(intent, SUGGEST_TYPE_BACK);
				break;
			case R.id.suggest_yuangong:
				// The same row picks a department or employee in complaint mode and an address in
				// feedback mode; its listener is only attached once a type has been chosen.
				if (locationType.equals("03")) { // 投诉
					Intent intentt = new Intent(this, DepartmentListActivity.class);
					Bundle bun = new Bundle();
					bun.putString("loginName", WarmhomeContants.userInfo.getLoginName());
					startActivityForResult(intentt, YUANGONG_BACK);
				} else { // 反馈
					Intent intentt = new Intent(this, ReportAddressChooseActivity.class);
					startActivityForResult(intentt, ADDRESS_BACK);
				}
				break;
			case R.id.pic1:
				Intent picIntent = new Intent(this, BigPicActivity.class);
				// Slot n shows bigPicPaths entry n-1 full size; this relies on the slots and the
				// list staying in step.
				picIntent.putExtra("localpath", bigPicPaths.get(0));
				startActivity(picIntent);
				break;
			case R.id.pic1_delete:
				deletePic(1);
				break;
			case R.id.pic2:
				Intent picIntent1 = new Intent(this, BigPicActivity.class);
				picIntent1.putExtra("localpath", bigPicPaths.get(1));
				startActivity(picIntent1);
				break;
			case R.id.pic2_delete:
				deletePic(2);
				break;
			case R.id.pic3:
				Intent picIntent2 = new Intent(this, BigPicActivity.class);
				picIntent2.putExtra("localpath", bigPicPaths.get(2));
				startActivity(picIntent2);
				break;
			case R.id.pic3_delete:
				deletePic(3);
				break;
			case R.id.pic4:
				WarmhomeUtils.choosePic(this);
				break;
			case R.id.reportSubmit:
				// Submission needs a type. In complaint mode code is still "100000" until a person
				// is picked, so the second check blocks sending without one.
				if (code == null) {
					WarmhomeUtils.toast(this, "请先选择投诉类型");
					return;
				}
				if (code.equals("100000")) {
					WarmhomeUtils.toast(this, "请先选择投诉人员");
					return;
				}
				WarmhomeUtils.showDialog("提交中...", this);
				WarmhomeUtils.setCancelable(false);
				// With no photos the form goes straight to the server without file ids; otherwise
				// the upload runs first and its handler continues the submission.
				if (bigPicPaths == null || bigPicPaths.size() == 0) {
					submit2Server(null);
				} else {
					picSubmit();
				}
				break;
		}
	}

	/**
	 * Reuses the choose-time dialog layout, shows only its exit section, and puts the server's
	 * message inside it.
	 */
	protected void showWarnDialog(final String content) {
		exitDialog = new Dialog(this, R.style.MyDialog);
		exitDialog.setContentView(R.layout.layout_dialog_choosetime);
		LinearLayout ll_exit = (LinearLayout) exitDialog.findViewById(R.id.ll_exit);
		LinearLayout ll_time = (LinearLayout) exitDialog.findViewById(R.id.ll_time);
		TextView tv_content = (TextView) exitDialog.findViewById(R.id.tv_content);
		tv_content.setText(content);
		ll_exit.setVisibility(View.VISIBLE);
		ll_time.setVisibility(View.GONE);

		Button bt_sure = (Button) exitDialog.findViewById(R.id.bt_sure);
		Button bt_cancel = (Button) exitDialog.findViewById(R.id.bt_cancel);
		bt_sure.setText("拨出");
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials only if a number extracted from the message passes isStringRule. Either
				// button then closes the screen with result 1.
				String tel = WarmhomeUtils.getTelnum(content);
				if (WarmhomeUtils.isStringRule(tel)) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				exitDialog.dismiss();
				setResult(1, new Intent());
				finish();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				setResult(1, new Intent());
				finish();
			}
		});
		// The dialog cannot be cancelled, so the user has to press one of the two buttons.
		exitDialog.setCancelable(false);
		exitDialog.show();
	}

	/**
	 * index is the 1-based slot. Later thumbnails move one slot forward so the remaining images
	 * stay contiguous. Example: with 3 images, deleting slot 1 removes entry 0, moves pic2 into
	 * pic1 and pic3 into pic2, and hides pic3. With 2 images, deleting slot 1 moves pic2 into pic1
	 * and hides pic2.
	 */
	void deletePic(int index) {
		// size is taken before the removal; the checks below compare against it to tell whether a
		// later slot was filled.
		int size = bigPicPaths.size();
		bigPicPaths.remove(index - 1);
		switch (index) {
			case 1:
				if (index < size) { //二个图以上
					// 图片向前挪
					pic1.setImageBitmap(((BitmapDrawable) pic2.getDrawable()).getBitmap());
					// After the removal, 1 < size means a third image existed and must also move
					// forward.
					if (index < bigPicPaths.size()) {
						pic2.setImageBitmap(((BitmapDrawable) pic3.getDrawable()).getBitmap());
						pic3.setImageBitmap(null);
						pic3.setVisibility(View.GONE);
						pic3_delete.setVisibility(View.GONE);
					} else {
						pic2.setImageBitmap(null);
						pic2.setVisibility(View.GONE);
						pic2_delete.setVisibility(View.GONE);
					}
				} else {
					pic1.setImageBitmap(null);
					pic1.setVisibility(View.GONE);
					pic1_delete.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (index < size) { //三个图以上
					pic2.setImageBitmap(((BitmapDrawable) pic3.getDrawable()).getBitmap());
					pic3.setImageBitmap(null);
					pic3.setVisibility(View.GONE);
					pic3_delete.setVisibility(View.GONE);
				} else {
					pic2.setImageBitmap(null);
					pic2.setVisibility(View.GONE);
					pic2_delete.setVisibility(View.GONE);
				}
				break;
			case 3:
				pic3.setImageBitmap(null);
				pic3.setVisibility(View.GONE);
				pic3_delete.setVisibility(View.GONE);
				break;
		}
		// At most two images remain after a delete, so the add button is shown again.
		pic4.setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Created here because a gallery or camera result is the first point where a photo can be
		// added.
		if (bigPicPaths == null) {
			bigPicPaths = new ArrayList<>();
		}
		if (requestCode == 1004) { // 相册选图
			if (data != null) {
				Uri uri = data.getData();
				try {
					String[] projection = { MediaStore.Images.Media.DATA };
					// Looks up the file path of the picked image in the MediaStore DATA column.
					// When no cursor comes back, the URI's own path is used instead.
					Cursor cursor = managedQuery(uri, projection, null, null, null);
					if (cursor != null) {
						int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						bigPicPath = cursor.getString(colunm_index);
						// matches() must cover the whole string, so the path has to end in jpg,
						// jpeg or png, in any letter case.
						if (!bigPicPath.matches("(?i).*(jpg|jpeg|png)")) {
							Toast.makeText(SuggestNewActivity.this, "文件格式错误！", Toast.LENGTH_SHORT).show();
							return;
						}
						File pic = new File(bigPicPath);
						// Integer division floors to whole megabytes, so a 10.9 MB file counts as
						// 10 and is accepted, while an 11 MB file is rejected.
						if ((pic.length() / 1024 / 1024) > 10) {
							Toast.makeText(SuggestNewActivity.this, "图片不能超过10M！", Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						bigPicPath = uri.getPath();
						if (!bigPicPath.matches("(?i).*(jpg|jpeg|png)")) {
							Toast.makeText(SuggestNewActivity.this, "文件格式错误！", Toast.LENGTH_SHORT).show();
							return;
						}
						File pic = new File(bigPicPath);
						if ((pic.length() / 1024 / 1024) > 10) {
							Toast.makeText(SuggestNewActivity.this, "图片不能超过10M！", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Works on a local copy named "temp" plus the counter, so later deletes and
					// uploads never touch the user's original file.
					bigPicPath = FileUploadUtils.savPic2Local(bigPicPath, null, 100, "Upload", "temp" + tempPicIndex);
					// The current list size picks the first empty slot. Filling the third slot
					// hides the add button, which limits the form to three photos.
					switch (bigPicPaths.size()) {
						case 0:
							pic1.setImageBitmap(FileUploadUtils.getImage(bigPicPath, 30));
							pic1.setVisibility(View.VISIBLE);
							pic1_delete.setVisibility(View.VISIBLE);
							break;
						case 1:
							pic2.setImageBitmap(FileUploadUtils.getImage(bigPicPath, 30));
							pic2.setVisibility(View.VISIBLE);
							pic2_delete.setVisibility(View.VISIBLE);
							break;
						case 2:
							pic3.setImageBitmap(FileUploadUtils.getImage(bigPicPath, 30));
							pic3.setVisibility(View.VISIBLE);
							pic4.setVisibility(View.INVISIBLE);
							pic3_delete.setVisibility(View.VISIBLE);
							break;
					}
					tempPicIndex++;
					tv_hint_uploadfile.setVisibility(View.GONE);
					// The path is added only after its thumbnail is set, so the list size still
					// points at the slot that was just filled.
					bigPicPaths.add(bigPicPath);
				} catch (Exception e) {
					e.printStackTrace();
					WarmhomeUtils.toast(SuggestNewActivity.this, "图片上传失败！");
				}
			}
		} else if (requestCode == SUGGEST_TYPE_BACK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				code = bundle.getString("code");
				String value = bundle.getString("value");
				String temp = locationType;
				// "100000" selects complaint mode; any other code selects feedback mode.
				if (code.equals("100000")) {//投诉员工
					locationType = "03";
					suggest_yuangong.setHint("请选择人员");
				} else {//反馈
					locationType = "02";
					suggest_yuangong.setHint("请选择地址");
				}
				// If the mode changed, the earlier person or address choice no longer applies, so
				// its text is cleared. Going back to feedback also drops the stored address.
				if (!temp.equals(locationType)) {//切换了类型
					suggest_yuangong.setText("");
					if (locationType.equals("02")) {//是公共属性
						addressType = null;
						addressId = null;
					}
				}
				rl_suggest_xuanzeren.setVisibility(View.VISIBLE);
				suggest_type.setText(value);
				suggest_yuangong.setOnClickListener(this);
			}
		} else if (requestCode == YUANGONG_BACK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				// Replaces the type code with the employee id, which submit2Server later sends as
				// complianEmployId.
				code = bundle.getString("complianEmployId");
				String value = bundle.getString("complianEmployName");
				suggest_yuangong.setText(value.replace("姓名：", ""));
			}
		} else if (requestCode == ADDRESS_BACK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				// The address picker returns both the parameter name (type) and its value (code);
				// submit2Server sends addressId under the key addressType.
				addressType = bundle.getString("type");
				addressId = bundle.getString("code");
				suggest_yuangong.setText(bundle.getString("value"));
			}
		} else if (requestCode == 1005 && resultCode == RESULT_OK) { // 拍照
			try {
				bigPicPath = FileUploadUtils.savPic2Local(WarmhomeUtils.myCaptureFile.getPath(), null, 200, "Upload", "temp" + tempPicIndex);
			} catch (Exception e) {
				return;
			} finally {
				// The capture file reference is cleared whether or not saving worked. A failed
				// save returns before any slot or list change.
				WarmhomeUtils.myCaptureFile = null;
			}
			switch (bigPicPaths.size()) {
				case 0:
					pic1.setImageBitmap(FileUploadUtils.getImage(bigPicPath, 30));
					pic1.setVisibility(View.VISIBLE);
					pic1_delete.setVisibility(View.VISIBLE);
					break;
				case 1:
					pic2.setImageBitmap(FileUploadUtils.getImage(bigPicPath, 30));
					pic2.setVisibility(View.VISIBLE);
					pic2_delete.setVisibility(View.VISIBLE);
					break;
				case 2:
					pic3.setImageBitmap(FileUploadUtils.getImage(bigPicPath, 30));
					pic3.setVisibility(View.VISIBLE);
					pic4.setVisibility(View.INVISIBLE);
					pic3_delete.setVisibility(View.VISIBLE);
					break;
			}
			tempPicIndex++;

			tv_hint_uploadfile.setVisibility(View.GONE);
			bigPicPaths.add(bigPicPath);
		}

	}

	/*************** 提交相关 start ******************/
	Handler rsHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// obj is the list of server file ids from the upload, or null when the upload failed.
			ArrayList<String> fileidList = (ArrayList<String>) msg.obj;
			if (fileidList != null) {
				StringBuilder fileIds = new StringBuilder();
				for (int i = 0; i < fileidList.size(); i++) {
					fileIds.append(fileidList.get(i) + ",");
				}
				String temp = fileIds.toString();
				// Drops the trailing comma, for example ids a and b build "a,b," and are sent as
				// "a,b".
				submit2Server(temp.substring(0, temp.length() - 1));
			} else {// 失败
				WarmhomeUtils.toast(SuggestNewActivity.this, "图片上传失败！");
				Log.i("uploadPic", "提交图片失败！");
				// On failure the progress dialog is closed and the form stays open, so it can be
				// submitted again.
				WarmhomeUtils.cancelDialog();
			}
		}
	};

	/**
	 * 
	 * <pre>
	 * 功能简述: 问题图片提交
	 * </pre>
	 */
	private void picSubmit() {
		// Uploads every attached local copy in one request, and the result is posted to rsHandler.
		HttpRequestUtils.postFile2Server("http://app.backend.example:8080/backend/ws/appUpload/appUploadFile", bigPicPaths, "1001", new CommonParser(), rsHandler);
	}

	Handler sumbitHandler = new Handler() {
		public void handleMessage(Message msg) {
			String text = "投诉成功！";
			// The default success text depends on the mode, complaint or feedback.
			if ("02".equals(locationType)) {
				text = "反馈建议成功！";
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				String createDescript = rMap.get("createDescript").toString();
				if (!WarmhomeUtils.isEmpty(createDescript)) {
					// When the server's description contains a phone number, a dialog offers to
					// dial it and closes the screen afterwards; any other text is shown as a toast
					// and the screen closes at once with result 1.
					if (!WarmhomeUtils.isEmpty(WarmhomeUtils.getTelnum(createDescript)))// 有电话
					{
						showWarnDialog(createDescript);
					} else {
						WarmhomeUtils.toast(SuggestNewActivity.this, createDescript);
						setResult(1, new Intent());
						finish();
					}

				} else {
					WarmhomeUtils.toast(SuggestNewActivity.this, text);
					setResult(1, new Intent());
					finish();
				}
			} else {
				// A null result keeps the screen open, so the user can retry.
				WarmhomeUtils.toast(SuggestNewActivity.this, "提交失败！");
			}
			// Closes the progress dialog in every case, including when the phone dialog has just
			// been shown.
			WarmhomeUtils.cancelDialog();
		}

	};

	private void submit2Server(String fileIds) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		if (fileIds != null) {
			pMap.put("fileIds", fileIds);
		}
		// In feedback mode code is sent as matterType and the optional address is added. In
		// complaint mode code holds the employee id. Both modes send the login name as
		// contactPhone.
		if ("02".equals(locationType)) {
			pMap.put("eventDetail", report_new_describe.getText().toString());
			pMap.put("contactPhone", WarmhomeContants.userInfo.getLoginName());
			pMap.put("matterType", code);
			if (!WarmhomeUtils.isEmpty(addressId)) {
				pMap.put(addressType, addressId);
			}
			HttpRequestUtils.postRequest("http://app.backend.example:8080/backend/ws/matter/createPublicCustomerMatter", pMap, new CommonParser(), sumbitHandler, this);
		} else {
			pMap.put("complainDetail", report_new_describe.getText().toString());
			pMap.put("contactPhone", WarmhomeContants.userInfo.getLoginName());
			pMap.put("complianEmployId", code);

			HttpRequestUtils.postRequest("http://app.backend.example:8080/backend/ws/complain/createCustomerCoplainEmployee", pMap, new CommonParser(), sumbitHandler, this);
		}
	}
	/***************
	 * 提交相关 end ******************/
}
