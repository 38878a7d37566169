/*
 * Lets the user compose a two-option vote: a title with an optional title image, two options given
 * either as text or as images, a range choice, optional mark tags from a dictionary, and a named
 * or anonymous send. Tapping submit or hidden runs checkSubmitInfo, then checkNickName (which may
 * open a nickname dialog), then submit. When images must be sent, submit goes to picSubmit, whose
 * upload result reaches rsHandler and then submit2Server. Otherwise submit calls submit2Server
 * directly, and sumbitHandler handles the reply. Picking an image sets REQUESTTYPE4PIC first, and
 * onActivityResult copies and crops the picture, then stores it in that slot's path field. All
 * steps share state through the activity's fields, and each network reply comes back through a
 * Handler.
 */
package com.meltenex.warmhome.view.wlt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.warmhome.R;
import com.meltenex.warmhome.adapter.ZFPublishAppliancesAdapter;
import com.meltenex.warmhome.common.WarmhomeContants;
import com.meltenex.warmhome.common.db.services.impl.DicServicesImpl;
import com.meltenex.warmhome.common.file.FileUploadUtils;
import com.meltenex.warmhome.common.module.BaseActivity;
import com.meltenex.warmhome.common.module.myview.WarmhomeGridView;
import com.meltenex.warmhome.common.util.HttpRequestUtils;
import com.meltenex.warmhome.common.util.LogUtil;
import com.meltenex.warmhome.common.util.WarmhomeUtils;
import com.meltenex.warmhome.model.DicModel;
import com.meltenex.warmhome.parser.impl.CommonParser;
import com.meltenex.warmhome.parser.impl.DicListParser;
import com.meltenex.warmhome.view.common.CropPicActivity;
import com.meltenex.warmhome.view.main.WarmhomeApp;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 文件：WLTNewActivity.java
 */
public class WLTNewActivity extends BaseActivity implements View.OnClickListener {
	private EditText ed_title,ed_option1,ed_option2;
	private ImageView iv_titleFile,iv_title1_line,iv_title2_line,iv_option1File,iv_option2File;
	private ImageView iv_rangeType1,iv_rangeType2;
	private TextView tv_title1,tv_title2;
	private Button bt_hidden,bt_submit;
	private Context context;
	/**
	 * title1, option1 and option2 hold the typed text: checkSubmitInfo fills them before sending,
	 * and the tab switch uses option1/option2 to keep typed text while image mode is shown. The
	 * *FilePath fields are local cropped image paths, and the *File fields are the ids that come
	 * back from the upload.
	 */
	private String title1,option1,option2,
	titleFile,option1File,option2File,
	titleFilePath,option1FilePath,option2FilePath;
	/**
	 * "01" means the options are text and "02" means they are images; the tv_title1/tv_title2 taps
	 * switch it, and validation, upload and the request body all branch on it.
	 */
	private String optionType = "01";
	/**
	 * Set only by the two range icons; it is sent as rangeType in the vote request.
	 */
	private String rangeType = "01";
	
	/**作用于亲密感设置部分*/
	private static final String dicType = "10019";
	/**
	 * Codes of the marks the user has selected, toggled in the grid's click listener and joined
	 * into markIds on submit.
	 */
	private ArrayList<String> appliancesList;
	private ZFPublishAppliancesAdapter markIdsAdapter;
	private WarmhomeGridView gv_markIds;
	/**
	 * Dictionary entries shown in the grid, replaced on each loadFromLocal; grid positions index
	 * into this list.
	 */
	private ArrayList<DicModel> marksList;
	private DicServicesImpl dicServices ;
	/**设置匿名标识flag*/
	private String hiddenFlag;
	
	/**
	 * Element 1 of the array from getWidthAndHeigh, used only to size the option area and the
	 * title image.
	 */
	private int width;
	RelativeLayout rl_option;
	EditText et_nickname;
	private Dialog nickDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class can already find its views
		// there (for example the title field used in initView).
		setContentView(R.layout.activity_wlt_new);
		super.onCreate(savedInstanceState);
		// A restored instance does not rebuild this screen; it calls startMain instead of
		// initView.
		if(savedInstanceState != null){
			startMain();
		}else{
			initView();
		}
	}
	
	private void initView() {
		WarmhomeApp.getInstance().addActivity(this);
		context = this;
		title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_vote));
		// The later sizing uses this value, so it must be read before the layout params are
		// changed.
		width = WarmhomeUtils.getWidthAndHeigh(context)[1];
		ed_title = (EditText) findViewById(R.id.ed_title);
		ed_option1 = (EditText) findViewById(R.id.ed_option1);
		ed_option2 = (EditText) findViewById(R.id.ed_option2);
		iv_titleFile = (ImageView) findViewById(R.id.iv_titleFile);
		iv_title1_line = (ImageView) findViewById(R.id.iv_title1_line);
		iv_title2_line = (ImageView) findViewById(R.id.iv_title2_line);
		iv_option1File = (ImageView) findViewById(R.id.iv_option1File);
		iv_option2File = (ImageView) findViewById(R.id.iv_option2File);
		iv_rangeType1 = (ImageView) findViewById(R.id.iv_rangeType1);
		iv_rangeType2 = (ImageView) findViewById(R.id.iv_rangeType2);
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_title2 = (TextView) findViewById(R.id.tv_title2);
		bt_hidden = (Button) findViewById(R.id.bt_hidden);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		gv_markIds = (WarmhomeGridView) findViewById(R.id.gv_markIds);
		
		iv_titleFile.setOnClickListener(this);
		tv_title1.setOnClickListener(this);
		tv_title2.setOnClickListener(this);
		iv_option1File.setOnClickListener(this);
		iv_option2File.setOnClickListener(this);
		iv_rangeType1.setOnClickListener(this);
		iv_rangeType2.setOnClickListener(this);
		bt_hidden.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		/**设置高度*/
		iv_option1File.setVisibility(View.GONE);
		iv_option2File.setVisibility(View.GONE);
		rl_option = (RelativeLayout) findViewById(R.id.rl_option);
		android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) rl_option.getLayoutParams();
		// Worked example: if width is 1080 and dip2px gives 60 for 20dp, the option area height is
		// (1080 - 60) * 0.375 = 382, and the title image below gets 382 * 1.5 = 573.
		lp.height = (int) ((width - WarmhomeUtils.dip2px(context, 20))*0.375);
		rl_option.setLayoutParams(lp);
		android.widget.RelativeLayout.LayoutParams lp2 = (android.widget.RelativeLayout.LayoutParams) iv_titleFile.getLayoutParams();
		lp2.height = (int) (lp.height * 1.5);
		iv_titleFile.setLayoutParams(lp2);
		
		// Runs last, because it needs context and gv_markIds to be set and it starts the
		// dictionary request.
		initMarks();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.bt_submit:
				
				// Submit sends as a named user; bt_hidden sets "Y" instead. checkNickName reads
				// this flag to decide whether a nickname is needed.
				hiddenFlag = "N";
				
				checkSubmitInfo();
				break;
			case R.id.iv_titleFile:
				// The slot is recorded before the picker opens, because cropPic and the crop
				// result read it later to pick the aspect ratio and the target field.
				REQUESTTYPE4PIC = REQUESTTYPE4TITLEPIC;
				WarmhomeUtils.choosePic(context);
				break;
			case R.id.tv_title1:
				// Tapping the tab that is already active does nothing; otherwise text mode is
				// shown again, the option image buttons are hidden, and the text saved on the last
				// switch to images is restored.
				if("01".equals(optionType)){
					
				}else{
					iv_title1_line.setBackgroundColor(getResources().getColor(R.color.juhuangse));
					iv_title2_line.setBackgroundColor(getResources().getColor(R.color.huise));
					iv_option1File.setVisibility(View.GONE);
					iv_option2File.setVisibility(View.GONE);
					ed_option1.setText(option1);
					ed_option2.setText(option2);
					ed_option1.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_item1Content));
					ed_option2.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_item2Content));
					optionType = "01";
				}
				break;
			case R.id.tv_title2:
				if("02".equals(optionType)){
					
				}else{
					iv_title1_line.setBackgroundColor(getResources().getColor(R.color.huise));
					iv_title2_line.setBackgroundColor(getResources().getColor(R.color.juhuangse));
					iv_option1File.setVisibility(View.VISIBLE);
					iv_option2File.setVisibility(View.VISIBLE);
					// Typed text is kept in option1/option2 before the fields are cleared, so the
					// fields can show image hints and the text comes back on a switch back to text
					// mode.
					option1 = ed_option1.getText().toString();
					option2 = ed_option2.getText().toString();
					ed_option1.setText("");
					ed_option2.setText("");
					ed_option1.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_item1image));
					ed_option2.setHint(WarmhomeUtils.getResourcesString(context, R.string.string_wlt_item2image));
					optionType = "02";
				}
				break;
			case R.id.iv_option1File:
				REQUESTTYPE4PIC = REQUESTTYPE4OPTION1PIC;
				WarmhomeUtils.choosePic(context);
				break;
			case R.id.iv_option2File:
				REQUESTTYPE4PIC = REQUESTTYPE4OPTION2PIC;
				WarmhomeUtils.choosePic(context);
				break;
			case R.id.iv_rangeType1:
				// Tapping the first range icon selects "02" and the second selects "01". Both taps
				// swap the two backgrounds, and a tap on the icon already chosen does nothing.
				if("02".equals(rangeType)){
					
				}else{
					iv_rangeType1.setBackgroundResource(R.drawable.fu_zhong);
					iv_rangeType2.setBackgroundResource(R.drawable.fu_zhong02);
					rangeType = "02";
				}
				break;
			case R.id.iv_rangeType2:
				if("01".equals(rangeType)){
					
				}else{
					iv_rangeType1.setBackgroundResource(R.drawable.fu_zhong02);
					iv_rangeType2.setBackgroundResource(R.drawable.fu_zhong);
					rangeType = "01";
				}
				break;
			case R.id.bt_hidden:
				hiddenFlag = "Y";
				checkSubmitInfo();
				break;
			// The three cases below are buttons inside the nickname dialog, which dialog() wires
			// to this same listener.
			case R.id.bt_change:
				getNickName();
				break;
			case R.id.bt_back:
				nickDialog.dismiss();
				break;
			case R.id.bt_nickname_sure:
				submitNickName();
				break;
		}
		
	}
	
	/**检测提交信息，是否为空，或者开始提交按钮*/
	private void checkSubmitInfo(){
		title1 = ed_title.getText().toString();
		option1 = ed_option1.getText().toString();
		option2 = ed_option2.getText().toString();
		// Checks run in order and stop at the first failure, all with the same toast: the title
		// first, then both option texts in text mode, or both cropped option images in image mode.
		// The title image is never required.
		if(WarmhomeUtils.isEmpty(title1)){
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_infoRemind));
		}else if(("01".equals(optionType))&&(WarmhomeUtils.isEmpty(option1)||WarmhomeUtils.isEmpty(option2))){
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_infoRemind));
		}else if(("02".equals(optionType))&&(WarmhomeUtils.isEmpty(option1FilePath)||WarmhomeUtils.isEmpty(option2FilePath))){
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_infoRemind));
		}else{
			checkNickName();;
		}
	}
	
	/**检查昵称是否存在，以及弹出昵称设置框*/
	private void checkNickName(){
		String nickName = WarmhomeContants.userInfo.getNickName();
		// A nickname is needed only for a named send; an anonymous send skips the dialog even when
		// no nickname is set.
		if((nickName == null || "".equals(nickName))  && "N".equals(hiddenFlag)){
			dialog();
		}else{
			submit();
		}
	}
	
	protected void dialog() {
		// A new dialog is built on each call, and et_nickname and nickDialog always point to the
		// latest one.
		nickDialog = new Dialog(context , R.style.MyDialog);
		nickDialog.setContentView(R.layout.layout_dialog_nickname);
		et_nickname = (EditText) nickDialog.findViewById(R.id.et_nickname);
		Button bt_nickname_sure = (Button) nickDialog.findViewById(R.id.bt_nickname_sure);
		Button bt_back = (Button) nickDialog.findViewById(R.id.bt_back);
		Button bt_change = (Button) nickDialog.findViewById(R.id.bt_change);
		
		et_nickname.setText("");
		
		bt_nickname_sure.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_change.setOnClickListener(this);
		nickDialog.show();
		// Starts by asking the server for a suggested nickname, which nicknameHandler writes into
		// the empty field.
		getNickName();
	}
	
	/**保存用户信息*/
	Handler submitNicknameHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				int createResult = (Integer) rMap.get("createResult");
				// On success the new nickname is stored on the shared user info, and the vote goes
				// out at once. The progress dialog is only cancelled on the failure paths here,
				// because submit shows its own dialog.
				if (createResult == 0) {
					WarmhomeContants.userInfo.setNickName(et_nickname.getText().toString());
					submit();
					nickDialog.dismiss();
				} else {
					WarmhomeUtils.cancelDialog();
					WarmhomeUtils.toast(context, rMap.get("createDescript").toString());
				}
			} else {
				WarmhomeUtils.cancelDialog();
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
			}
		}
	};
	
	private void submitNickName(){
		String nickName = et_nickname.getText().toString();
		// An empty nickname only shows a toast; nothing is sent, and the dialog stays open.
		if(WarmhomeUtils.isEmpty(nickName)){
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_wlt_pleaseSetNickname));
		}else{
			HashMap<String, String> pMap = new HashMap<String, String>();
			pMap.put("nickName", nickName);
			WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_submiting),this);
			WarmhomeUtils.setCancelable(false);
			HttpRequestUtils.postRequest(WarmhomeContants.updateNickName, pMap,
					new CommonParser(), submitNicknameHandler,context);
		}
	}
	
	/**
	 * Fallback sex sent when the user's own value is neither "01" nor "02"; getNickName swaps it
	 * after each use.
	 */
	String sex = "01";
	Handler nicknameHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				int createResult = (Integer) rMap.get("createResult");
				if (createResult == 0) {
					// Only fills the field; the user still has to confirm it with
					// bt_nickname_sure.
					et_nickname.setText(rMap.get("nickName").toString());
				} else {
					WarmhomeUtils.toast(context, rMap.get("createDescript").toString());
				}
			} else {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
			}
		}
	};
	
	private void getNickName() {
		HashMap<String, String> pMap = new HashMap<String, String>();
		if(WarmhomeContants.userInfo != null){
			String tempSex = WarmhomeContants.userInfo.getSex();
			// A valid user value is always sent. Otherwise the field value is sent and then
			// flipped, so repeated change taps alternate "01", "02", "01". With no user info, no
			// sex parameter is sent.
			if("01".equals(tempSex)||"02".equals(tempSex)){
				pMap.put("sex", tempSex);
			}else{
				pMap.put("sex", sex);
				if("01".equals(sex)){
					sex="02";
				}else{
					sex = "01";
				}
			}
		}
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading),this);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(WarmhomeContants.getNickName, pMap, new CommonParser(), nicknameHandler, context);
	}
	
	private void submit(){
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_submiting), context);
		WarmhomeUtils.setCancelable(false);
		// Images are uploaded when there is a title image, or when image mode has at least one
		// option image. Example: text mode with a title image goes to picSubmit, while text mode
		// with no title image goes straight to submit2Server. Option images left over from image
		// mode are ignored in text mode.
		if(WarmhomeUtils.isEmpty(titleFilePath)&&(WarmhomeUtils.isEmpty(option1FilePath)||(!"02".equals(optionType)))&&(WarmhomeUtils.isEmpty(option2FilePath)||(!"02".equals(optionType)))){
			submit2Server();
		}else{
			picSubmit();
		}
	}
	
	/**初始化亲密度标签*/
	private void initMarks(){
		dicServices = new DicServicesImpl();
		appliancesList = new ArrayList<String>();
		markIdsAdapter = new ZFPublishAppliancesAdapter(context);
		gv_markIds.setAdapter(markIdsAdapter);
		gv_markIds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps into marksList, so the grid data and marksList must come from the
				// same loadFromLocal call.
				String code = marksList.get(position).getCode();
				LinearLayout ll_appliance = (LinearLayout) view.findViewById(R.id.ll_appliance);
				// Each tap toggles the code in appliancesList and recolors that cell, so a code is
				// never added twice.
				if(appliancesList.contains(code)){
					appliancesList.remove(code);
					ll_appliance.setBackgroundColor(getResources().getColor(R.color.huise2));
				}else{
					appliancesList.add(code);
					ll_appliance.setBackgroundColor(getResources().getColor(R.color.juhuangse));
				}
			}
		});
		requestMarksDic();
	}
	
	/**查询亲密标签字典列表*/
	private void requestMarksDic(){
		SharedPreferences warmHome = getSharedPreferences("warmHome", MODE_PRIVATE);
		// The cached version is stored per dictionary type and community, under "dic_" + type +
		// "_" + communityId. It is sent only when isStringRule accepts it, so a first run asks
		// without a version.
		String versionNo = warmHome.getString("dic_"+dicType+"_"+WarmhomeContants.userInfo.getCommunityId(), "");
		HashMap<String,String> pMap = new HashMap<String, String>();
		pMap.put("dataType", dicType);
		if(WarmhomeUtils.isStringRule(versionNo)){
			pMap.put("versionNo",versionNo);
		}
		WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading),this);
		WarmhomeUtils.setCancelable(false);
		HttpRequestUtils.postRequest(WarmhomeContants.updateDicList, pMap, new DicListParser(), dicRequestHandler, context);
	}
	
	Handler dicRequestHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			WarmhomeUtils.cancelDialog();
			Map<String, Object> rMap = (Map<String, Object>) msg.obj;
			if (rMap != null) {
				int isNew = (Integer) rMap.get("isNew");
				// The list is written to the local database only when the server marks it as new.
				// The grid is still reloaded from the database either way, and the returned
				// version is saved for the next request.
				if(isNew == 1){
					ArrayList<DicModel> dicList = (ArrayList<DicModel>) rMap.get("dicList");
					dicServices.saveDicList(context,"warmhome_01.db",null,3,
							dicList,dicType, WarmhomeContants.userInfo.getCommunityId());
				}
				loadFromLocal();
				saveDicVersion(dicType,String.valueOf(rMap.get("versionNo")));
			}else{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequests));
			}
		}
	};
	
	private void saveDicVersion(String name,String version){
		SharedPreferences warmHome = getSharedPreferences("warmHome", MODE_PRIVATE);
		// Uses the same key format as requestMarksDic, so the next request sends this version.
		warmHome.edit().putString("dic_"+name+"_"+WarmhomeContants.userInfo.getCommunityId(), version).commit();
	}
	
	void loadFromLocal(){
		marksList = dicServices.loadFromLocal(this, "warmhome_01.db",null,3,
				dicType,null, WarmhomeContants.userInfo.getCommunityId());
		markIdsAdapter.setDatas(marksList);
		markIdsAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Slot of the pending image: 1 is the title, 2 is option 1 and 3 is option 2. cropPic and the
	 * result with code 200 both switch on it.
	 */
	private int REQUESTTYPE4PIC ;
	private int REQUESTTYPE4TITLEPIC = 1;
	private int REQUESTTYPE4OPTION1PIC = 2;
	private int REQUESTTYPE4OPTION2PIC = 3;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 相册返回图片
		if (requestCode == 1004) {
			if (data != null) {
				String bigPicPath = null;
				Uri uri = data.getData();
				try {
					String encodePath = uri.getEncodedPath();
					String path = URLDecoder.decode(encodePath, "utf-8");
					// A path with a colon is read as a document id: the part after the first colon
					// is looked up by _ID in external images. This branch applies no extension or
					// size check.
					if (path.contains(":")) {
						String id = path.split(":")[1];
						Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						String selection = MediaStore.Images.Media._ID + "=?";
						String[] selectionArgs = { id };
						bigPicPath = WarmhomeUtils.getDataColumn(
								WLTNewActivity.this, contentUri, selection,
								selectionArgs);
					} else {
						String[] projection = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(uri, projection, null, null, null);
						if (cursor != null) {
							int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String path_img = cursor.getString(colunm_index);
							// Only file names ending in jpg, jpeg or png (any case) are accepted. Other
							// extensions show a format toast and stop before any copy or crop.
							if (path_img.matches("(?i).*(jpg|jpeg|png)")) {
								// Whole megabytes, rounded down: a file of 10.9 MB counts as 10
								// and passes, and one of 11 MB is rejected.
								long size = new File(path_img).length() / 1024 / 1024;
								if (size > 10) {
									WarmhomeUtils.toast(WLTNewActivity.this,WarmhomeUtils.getResourcesString(context, R.string.string_text_pictureSizeRemind));
									return;
								}
							} else {
								WarmhomeUtils.toast(WLTNewActivity.this,WarmhomeUtils.getResourcesString(context, R.string.string_text_fileFontError));
								return;
							}
							bigPicPath = path_img;
						} else {
							// With no cursor, the path of the URI itself is used and gets the same
							// extension and 10 MB checks.
							path = uri.getPath();
							if (path.matches("(?i).*(jpg|jpeg|png)")) {
								long size = new File(path).length() / 1024 / 1024;
								if (size > 10) {
									WarmhomeUtils.toast(WLTNewActivity.this,WarmhomeUtils.getResourcesString(context, R.string.string_text_pictureSizeRemind));
									return;
								}
							} else {
								WarmhomeUtils.toast(WLTNewActivity.this,WarmhomeUtils.getResourcesString(context, R.string.string_text_fileFontError));
								return;
							}
							bigPicPath = path;
						}
					}
					// Each picked picture is copied into the app's Upload/temp location first, and
					// that copy is what goes to cropping.
					bigPicPath = FileUploadUtils.savPic2Local(bigPicPath, null,
							100, "Upload", "temp");
					cropPic(bigPicPath);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		}// 相机返回图片
		else if (requestCode == 1005 && resultCode == RESULT_OK) {
			String bigPicPath = null;
			try {
				bigPicPath = FileUploadUtils.savPic2Local(
						WarmhomeUtils.myCaptureFile.getPath(), null,
						100, "Upload", "temp");
			} catch (Exception e) {
				return;
			} finally {
				WarmhomeUtils.myCaptureFile = null;
			}
			cropPic(bigPicPath);
		} else if (requestCode == 200) {
			if (data != null) {
				String bigPicPath = data.getStringExtra("bigPicPath");
				switch (REQUESTTYPE4PIC) {
				case 1:
					iv_titleFile.setImageBitmap(FileUploadUtils.getImage(bigPicPath,100));
					titleFilePath = bigPicPath;
					break;
				case 2:
					iv_option1File.setImageBitmap(FileUploadUtils.getImage(bigPicPath,100));
					option1FilePath = bigPicPath;
					break;
				case 3:
					iv_option2File.setImageBitmap(FileUploadUtils.getImage(bigPicPath,100));
					option2FilePath = bigPicPath;
					break;
				default:
					break;
				}
			}
		}

	}
	
	private void cropPic(String path){
		int x = 0;
		int y = 0;
		String type = null;
		// Title images are cropped 16:9 and option images 4:3, and type repeats the slot number as
		// text. An unknown slot leaves x and y at 0 and type null.
		switch (REQUESTTYPE4PIC) {
		case 1:
			x = 16;
			y = 9;
			type = "1";
			break;
		case 2:
			x = 4;
			y = 3;
			type = "2";
			break;
		case 3:
			x = 4;
			y = 3;
			type = "3";
			break;
		default:
			break;
		}
		Intent it = new Intent(context, CropPicActivity.class);
		it.putExtra("type", type);
		it.putExtra("path", path);
		it.putExtra("x", x);
		it.putExtra("y", y);
		startActivityForResult(it, 200);
	}
	
	/**
	 * Slot number of each file in the current upload, in upload order, so that rsHandler can match
	 * returned ids by index.
	 */
	private ArrayList<Integer> PICTYPE = new ArrayList<Integer>();
	Handler rsHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<String> fileidList = (ArrayList<String>) msg.obj;
			// A null or empty id list counts as a failed upload: the progress dialog is closed,
			// and no vote is sent.
			if (fileidList == null || fileidList.size() <= 0) {
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_failPictureUpload));
				LogUtil.i("uploadPic", "提交图片失败！");
				WarmhomeUtils.cancelDialog();
			} else {
				// Ids are matched by index: in image mode with no title image, PICTYPE is [2, 3],
				// so fileidList[0] goes to option1File and fileidList[1] to option2File.
				for(int i=0 ;i<PICTYPE.size();i++){
					int type = PICTYPE.get(i);
					switch (type) {
					case 1:
						titleFile = fileidList.get(i);
						break;
					case 2:
						option1File = fileidList.get(i);
						break;
					case 3:
						option2File = fileidList.get(i);
						break;
					default:
						break;
					}
				}
				submit2Server();
			}
		}
	};
	
	Handler sumbitHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String,Object> rMap = (Map<String, Object>) msg.obj;
			if(rMap != null){
				int createResult = (Integer) rMap.get("createResult");
				// On success the activity returns result code 1 and closes. The progress dialog is
				// cancelled after every outcome.
				if(createResult == 0){
					WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_wlt_startSucceed));
					setResult(1, new Intent());
					finish();
				}else{
					WarmhomeUtils.toast(context, rMap.get("createDescript").toString());
				}
			}else{
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_wlt_startFailure));
			}
			WarmhomeUtils.cancelDialog();
		}
	};
	
	private void picSubmit(){
		ArrayList<String> bigPicPaths = new ArrayList<String>();
		ArrayList<String> fileTypes = new ArrayList<String>();
		PICTYPE.clear();
		// bigPicPaths, fileTypes and PICTYPE are filled together, so their indices line up; the
		// order is always title, option 1, option 2.
		if (!WarmhomeUtils.isEmpty(titleFilePath)) {
			bigPicPaths.add(titleFilePath);
			fileTypes.add("1024");
			PICTYPE.add(1);
		}
		//设置选择的类型
		if (!WarmhomeUtils.isEmpty(option1FilePath)&&"02".equals(optionType)) {
			bigPicPaths.add(option1FilePath);
			fileTypes.add("1025");
			PICTYPE.add(2);
		}
		if (!WarmhomeUtils.isEmpty(option2FilePath)&&"02".equals(optionType)) {
			bigPicPaths.add(option2FilePath);
			fileTypes.add("1026");
			PICTYPE.add(3);
		}
		// Repeats the choice made in submit, so a call with nothing to upload still sends the vote
		// without images.
		if (bigPicPaths.size() < 1) {
			submit2Server();
		} else {
			HttpRequestUtils.postFile2Server(
					WarmhomeContants.warmhomeuri_uploadpic, bigPicPaths,
					fileTypes, new CommonParser(), rsHandler);
		}
	}
	
	private void submit2Server(){
		HashMap<String,String> pMap = new HashMap<String, String>();
		pMap.put("title", title1);
		// The title image id is sent only if an upload set it; the field keeps a value from an
		// earlier upload in the same screen.
		if(!WarmhomeUtils.isEmpty(titleFile)){
			pMap.put("titleFile", titleFile);
		}
		pMap.put("optionType", optionType);
		if("01".equals(optionType)){
			pMap.put("option1", option1);
			pMap.put("option2", option2);
		}else{
			// In image mode both option ids must exist after the upload; if not, the progress
			// dialog closes, a start-failure toast shows and nothing is sent.
			if(WarmhomeUtils.isEmpty(option1File)||WarmhomeUtils.isEmpty(option2File)){
				WarmhomeUtils.cancelDialog();
				WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_wlt_startFail));
				return;
			}
			pMap.put("option1File", option1File);
			pMap.put("option2File", option2File);
			
		}
		pMap.put("rangeType", rangeType);
		pMap.put("hiddenFlag", hiddenFlag);
		// Selected codes are joined with commas and the trailing comma is cut off, so ["3", "7"]
		// becomes "3,7". With no selection, markIds is left out.
		if(appliancesList.size() > 0){
			StringBuilder appCodes = new StringBuilder();
			for(String code : appliancesList){
				appCodes.append(code+",");
			}
			String temp = appCodes.toString();
			pMap.put("markIds", temp.substring(0, temp.length()-1));
		}
		HttpRequestUtils.postRequest(WarmhomeContants.createVote, pMap, new CommonParser(), sumbitHandler, context);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The three previews are recycled in order inside one try, so an image view without a
		// BitmapDrawable throws, is logged, and skips the recycling of any later views.
		try{
			((BitmapDrawable) iv_titleFile.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) iv_option1File.getDrawable()).getBitmap().recycle();
			((BitmapDrawable) iv_option2File.getDrawable()).getBitmap().recycle();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
